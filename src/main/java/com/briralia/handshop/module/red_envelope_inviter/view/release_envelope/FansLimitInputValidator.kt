/*
 * Text-change handler that runs dialog input through matchNum with 1 and maxValueLimit and stores
 * any number it yields in the shared state.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

import com.briralia.handshop.ext.matchNum

internal class FansLimitInputValidator(
    private val maxValueLimit: Int,
    private val value: MutableState<Int>,
) : (String) -> Unit {

    override fun invoke(input: String) {
        input.matchNum(1, maxValueLimit, 0) { number ->
            value.value = number
        }
    }
}
