/*
 * Plain stand-in for the video platforms' open-platform authorisation SDKs (Douyin, Kuaishou, ...:
 * outside sign-in SDKs that are not rebuilt). No platform can be authorised on this device, so it
 * says so and the caller's follow-up (reloading the authorisation state) is not run.
 */
package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.utils.ViewUtils

object PlatformAuthHelper {

    /**
     * Starts the authorisation of the signed-in shop on platform [enName]; [onAuthorized] would run
     * when the platform hands the authorisation back ([fromManage]: started from the account
     * management screens).
     */
    fun toUstuiAuth(activity: FragmentActivity, enName: String, fromManage: Boolean, onAuthorized: () -> Unit) {
        ViewUtils.showToast("当前设备不支持${enName}授权")
    }
}
