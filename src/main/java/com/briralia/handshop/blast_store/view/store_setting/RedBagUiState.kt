package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.briralia.handshop.blast_store.model.RedBagData
import java.math.BigDecimal

/**
 * The red bag form being edited: the hand-out [mode] (a [Mode] value), the budget and the single
 * amount as typed and in cents, the count, the receive limit (limitCount times in limitDay days)
 * and the receive condition in hours (below 0: not set). Each field is state, so the form redraws
 * on every edit.
 */
class RedBagUiState {
    var mode by mutableStateOf(Mode.RANDOM.value)
    var budgetStr by mutableStateOf("")
    var budgetNum by mutableStateOf(0L)
    var budgetSingleStr by mutableStateOf("")
    var budgetSingleNum by mutableStateOf(0L)
    var count by mutableStateOf(0)
    var limitCount by mutableStateOf(0)
    var limitDay by mutableStateOf(0)
    var receiveCondition by mutableStateOf(-1)

    @get:JvmName("randomMode")
    val isRandomMode: Boolean
        get() = mode == Mode.RANDOM.value

    fun isRandomMode(): Boolean = isRandomMode

    enum class Mode(val value: Int) {
        /** Each receiver gets a random share of the budget. */
        RANDOM(1),

        /** Each receiver gets the same single amount. */
        AVERAGE(2),
    }

    companion object {
        /** The form filled from a red bag already set (e.g. after paying for it). */
        fun uiState(data: RedBagData): MutableState<RedBagUiState> = mutableStateOf(RedBagUiState().apply {
            budgetNum = data.budgetNum
            budgetStr = BigDecimal.valueOf(data.budgetNum, 2).stripTrailingZeros().toPlainString()
            count = data.totalCount
            limitDay = data.limitDays
            limitCount = data.limitReceiveNum
            receiveCondition = data.redCondition
        })
    }
}
