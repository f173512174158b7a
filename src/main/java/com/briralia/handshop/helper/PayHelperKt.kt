package com.briralia.handshop.helper

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.dialog.SelectPayModeDialog
import com.briralia.handshop.dialog.SetPayPasswordDialog
import com.briralia.handshop.dialog.VerificationPayPasswordDialog
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.PayResult
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable
import org.json.JSONObject

/**
 * The pay steps that the recharge and release screens share: the account's pay password (set,
 * checked), the choice of pay mode, and a recharge order that the backend issues and the WeChat
 * pay app pays.
 */
object PayHelperKt {

    /** Emits once the account has a pay password; an account without one is asked to set it first. */
    fun checkPayPasswordIsSetting(activity: FragmentActivity): Observable<Boolean> =
        HttpApiService.createRequest(HttpApiService.api.isSetPwd())
            .flatMap { if (it.data == true) Observable.just(true) else setPayPassword(activity).filter { set -> set } }

    /** The set-password dialog; emits true once the backend keeps the new password. */
    fun setPayPassword(activity: FragmentActivity): Observable<Boolean> =
        SetPayPasswordDialog().rxShow(activity)

    /** Emits true once the account's pay password is entered correctly (set first if there is none). */
    fun verificationPayPassword(activity: FragmentActivity): Observable<Boolean> =
        checkPayPasswordIsSetting(activity).flatMap { VerificationPayPasswordDialog().rxShow(activity) }

    /** Emits the pay mode picked (SelectPayModeDialog.PAY_MODE_BALANCE or PAY_MODE_WECHAT_PAY). */
    fun selectPayMode(activity: FragmentActivity, payAmount: Long, selectPayMode: Int): Observable<Int> =
        SelectPayModeDialog(payAmount, selectPayMode).rxShow(activity)

    /** Asks the backend for a recharge order of [amount] cents plus [fee]; its answer carries the pay sign. */
    fun recharge(context: Context, amount: Long, fee: Long): Observable<Data<JsonNode>> =
        HttpApiService.createRequest(HttpApiService.api.recharge(amount, fee))

    /** Pays an order whose answer [data] holds the WeChat pay sign ("sign": mchId, prepayId, ...). */
    fun recharge(context: Context, data: String): Observable<PayResult> {
        val sign = JSONObject(data).optJSONObject("sign") ?: JSONObject()
        return WeChatPayHelper.with(context).pay(
            sign.optString("mchId"),
            sign.optString("prepayId"),
            sign.optString("paySign"),
            sign.optString("nonceStr"),
            sign.optString("timeStamp")
        )
    }
}
