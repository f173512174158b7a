package com.briralia.handshop.helper

import android.app.Activity
import com.briralia.handshop.http.HttpApiService
import io.reactivex.Observable

/**
 * The verification code sent by SMS to a phone number, for signing in and changing the phone.
 */
object PhoneUpdateHelper {

    /** Asks the backend to send a code to [phoneNumber]. */
    fun getVerificationCode(phoneNumber: String, activity: Activity?): Observable<Any> =
        HttpApiService.createRequest(HttpApiService.api.sendVerificationCode(phoneNumber)).map { it as Any }

    /** Checks [verifyCode] against the code last sent to [phoneNumber]. */
    fun checkVerificationCode(phoneNumber: String, verifyCode: String): Observable<Boolean> =
        HttpApiService.createRequest(HttpApiService.api.checkVerificationCode(phoneNumber, verifyCode)).map { true }
}
