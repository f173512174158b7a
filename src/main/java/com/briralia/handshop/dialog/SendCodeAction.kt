/*
 * Sends the SMS code request for the bind dialog. It checks the button and in-flight flags,
 * validates the phone and marks the request in flight. The response then goes to SendCodeObserver,
 * which clears that flag.
 */
package com.briralia.handshop.dialog

import android.content.Context
import androidx.compose.runtime.MutableState
import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.ext.isPhoneNum
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.ViewUtils

/**
 * phone is captured when the action is built, so later edits to the field are not seen unless the
 * action is rebuilt.
 */
internal class SendCodeAction(
    private val phone: String,
    private val dialog: BindTrusteeshipDialog,
    private val btnEnableDelegate: MutableState<Boolean>,
    private val isGettingDelegate: MutableState<Boolean>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Returning here while a request is in flight or the button is disabled stops duplicate
        // sends.
        if (!btnEnableDelegate.value || isGettingDelegate.value) {
            return
        }
        if (!phone.isPhoneNum) {
            ViewUtils.showToast("请输入正确的手机号码")
            return
        }

        isGettingDelegate.value = true
        val observable = HttpApiService.createRequest(
            HttpApiService.api.sendTikTokSMS(
                phone,
                // maps the user's role type to the permission type sent to the server
                when (AccountHelper.getUser().roleType) {
                    // For example, roleType 4 sends 2, and an unmapped role sends null.
                    2 -> 3
                    4 -> 2
                    6 -> 1
                    else -> null
                }, dialog.planId, 2
            )
        )

        observable
            .lifeOnMain(dialog)
            .subscribe(SendCodeObserver(context, isGettingDelegate, btnEnableDelegate))
    }
}
