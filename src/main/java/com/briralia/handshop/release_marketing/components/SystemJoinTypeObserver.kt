/*
 * Passes judge(value == 0, 1, 2) on each received Int to onValueChange.
 */
package com.briralia.handshop.release_marketing.components

import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.utils.judge

/**
 * 参团方式 OBSERVER
 *
 */
internal class SystemJoinTypeObserver(
    private val onValueChange: (Int) -> Unit
) : BaseObserver<Int>() {
    override fun fire(value: Int) {
        onValueChange(
            judge(value == 0, 1, 2)
        )
    }
}
