/*
 * Sends two separate requests, one to send a code and one to check one. Each reports back only to
 * a view still attached.
 */
package com.briralia.handshop.mvp.presenter

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.PhoneNumVerificationContract
import com.fasterxml.jackson.databind.JsonNode

/** Sends the code to a phone number and checks the code typed, telling the view either way. */
class PhoneNumVerificationPresenter : BasePresenter<PhoneNumVerificationContract.View>() {

    fun sendVerificationCode(phoneNumber: String, activity: FragmentActivity) {
        HttpApiService.createRequest(HttpApiService.api.sendVerificationCode(phoneNumber))
            .subscribe(object : RequestObserver<JsonNode>(activity, true, true) {
                // The view gets the same number the code was sent to.
                override fun onSucceed(data: JsonNode?) {
                    view?.sendVerificationCodeSuccess(phoneNumber)
                }

                // Both error paths call super.onError before telling the view, so the base
                // observer's handling runs first.
                override fun onError(res: Int, errorMsg: String?) {
                    super.onError(res, errorMsg)
                    view?.sendVerificationCodeFailed(res, errorMsg)
                }
            })
    }

    /** [type] says what the code proves (1: the pay password may be set again). */
    fun checkVerificationCode(type: Int, phoneNumber: String, code: String) {
        // Only the phone number and code go to checkVerificationCode.
        HttpApiService.createRequest(HttpApiService.api.checkVerificationCode(phoneNumber, code))
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    view?.verificationSuccess()
                }

                override fun onError(res: Int, errorMsg: String?) {
                    super.onError(res, errorMsg)
                    view?.verificationFailed(res, errorMsg)
                }
            })
    }
}
