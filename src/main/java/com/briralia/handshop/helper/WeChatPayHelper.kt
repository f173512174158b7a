/*
 * Plain stand-in for the WeChat pay SDK (the pay request goes to the WeChat app on the phone, which
 * can't be had here). No WeChat app is installed on this device, so every pay request ends unpaid:
 * the result is not successful and carries the reason. Nothing is ever paid through it.
 */
package com.briralia.handshop.helper

import android.content.Context
import com.briralia.handshop.modle.PayResult
import io.reactivex.Observable

class WeChatPayHelper private constructor(private val context: Context?) {

    /** Sends the order's pay request to the WeChat app; emits its result once. */
    fun pay(partnerId: String?, prepayId: String?, sign: String?, nonceStr: String?, timeStamp: String?): Observable<PayResult> =
        Observable.fromCallable {
            PayResult().setSuccess(false).setData("未安装微信，无法支付订单 $prepayId")
        }

    companion object {
        @JvmStatic
        fun with(context: Context?): WeChatPayHelper = WeChatPayHelper(context)
    }
}
