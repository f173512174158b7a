/*
 * When the sync switch changes, this first stores the new value as an int in the dialog's uiState.
 * It then calls verifyVip with show set to false and success and failure callbacks tied to this
 * change.
 */
package com.briralia.handshop.moment_center.view

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.modle.getIntValue

/**
 * desc : 同步开关改变时的监听
 */
class SyncCheckChangeListener(private val dialog: HeaderSyncDialog, private val act: FragmentActivity) : (Boolean) -> Unit {
    override fun invoke(check: Boolean) {
        dialog.uiState.momentSyncCheck = check.getIntValue()
        dialog.verifyVip(act, show = false, check = check,
            success = HeaderSyncVipSuccess(dialog, check),
            failure = HeaderSyncVipFailure(dialog)
        )
    }
}
