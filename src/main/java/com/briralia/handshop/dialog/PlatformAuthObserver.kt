/*
 * Observer for the bind request: on success it shows a toast and emits true through the dialog,
 * while errors are left to RequestObserver's handling.
 */
package com.briralia.handshop.dialog

import android.content.Context
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.ViewUtils

class PlatformAuthObserver(
    private val dialog: BindTrusteeshipDialog, context: Context?
) : RequestObserver<JsonNode>(context, true, true) {

    /**
     * 请求成功
     * @param node
     */
    public override fun onSucceed(node: JsonNode?) {
        ViewUtils.showToast("账号托管成功")
        dialog.onNext(true)
    }
}
