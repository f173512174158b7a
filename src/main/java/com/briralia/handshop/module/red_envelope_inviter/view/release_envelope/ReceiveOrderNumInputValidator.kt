/*
 * Text-change handler for the order count that runs input through matchNum with 1 and MAX (999)
 * and stores any number it yields in receiveOrderNum.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

import com.briralia.handshop.ext.matchNum

internal class ReceiveOrderNumInputValidator(
    private val receiveOrderNum: MutableState<Int>,
) : (String) -> Unit {

    override fun invoke(input: String) {
        input.matchNum(1, MAX, 0) { number ->
            receiveOrderNum.value = number
        }
    }

    companion object {
        private const val MAX = 999
    }
}
