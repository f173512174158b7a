/*
 * Text-change handler for the praise count that runs input through matchNum with 1 and MAX
 * (999999) and stores any number it yields in praiseValue.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

import com.briralia.handshop.ext.matchNum

internal class PraiseValueInputValidator(
    private val praiseValue: MutableState<Int>,
) : (String) -> Unit {

    override fun invoke(input: String) {
        input.matchNum(1, MAX, 0) { number ->
            praiseValue.value = number
        }
    }

    companion object {
        private const val MAX = 999999
    }
}
