/*
 * Submits the account binding. It reads the phone, code and agreement states at call time and
 * stops with a toast at the first failed check. It then posts the request, and
 * PlatformAuthObserver reports its success to the dialog.
 */
package com.briralia.handshop.dialog

import androidx.compose.runtime.MutableState
import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.ext.isPhoneNum
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.ViewUtils

internal class SubmitBindAction(
    private val dialog: BindTrusteeshipDialog,
    private val phoneNumDelegate: MutableState<String>,
    private val smsVerifyCodeDelegate: MutableState<String>,
    private val checkedDelegate: MutableState<Boolean>
) : () -> Unit {


    override fun invoke() {
        if (!phoneNumDelegate.value.isPhoneNum) {
            ViewUtils.showToast("请输入正确的手机号")
            return
        }
        // The code must be exactly 6 characters; the input filter caps it at 6, so a shorter entry
        // such as 5 digits is stopped here.
        if (smsVerifyCodeDelegate.value.isEmpty() || smsVerifyCodeDelegate.value.length != 6) {
            ViewUtils.showToast("请填写正确的验证码")
            return
        }
        if (!checkedDelegate.value) {
            ViewUtils.showToast("请勾选同意后再确认")
            return
        }

        val observable = HttpApiService.createRequest(
            HttpApiService.api.platformAuth(
                AccountHelper.getUser().orgId,
                AccountHelper.getBossOrgId(),
                // maps the user's role type to the permission type sent to the server
                when (AccountHelper.getUser().roleType) {
                    // With roleType 6 the request carries 1, and roles outside the mapping carry
                    // null.
                    2 -> 3
                    4 -> 2
                    6 -> 1
                    else -> null
                },
                dialog.planId, phoneNumDelegate.value, smsVerifyCodeDelegate.value, 2
            )
        )

        observable.lifeOnMain(dialog)
            .subscribe(PlatformAuthObserver(dialog, dialog.context))
    }
}
