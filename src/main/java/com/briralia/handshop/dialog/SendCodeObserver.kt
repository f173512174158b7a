/*
 * Clears the in-flight flag set by SendCodeAction however the request ends. Only success also
 * disables the send button, so after a failure the user can retry at once.
 */
package com.briralia.handshop.dialog

import android.content.Context
import androidx.compose.runtime.MutableState
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.ViewUtils

class SendCodeObserver(
    context: Context,
    private val isGettingDelegate: MutableState<Boolean>,
    private val btnEnableDelegate: MutableState<Boolean>
) : RequestObserver<JsonNode>(context, true, true) {

    /**
     * 请求成功
     * @param jsonNode
     */
    public override fun onSucceed(jsonNode: JsonNode?) {
        ViewUtils.showToast("已申请登录授权验证码\n请耐心等候，大约20秒")
        isGettingDelegate.value = false
        // The check skips the write when the button is already disabled.
        if (btnEnableDelegate.value) {
            btnEnableDelegate.value = false
        }
    }

    /**
     * 请求失败
     * @param errorCode
     * @param msg
     */
    override fun onError(errorCode: Int, msg: String) {
        super.onError(errorCode, msg)
        isGettingDelegate.value = false
    }
}
