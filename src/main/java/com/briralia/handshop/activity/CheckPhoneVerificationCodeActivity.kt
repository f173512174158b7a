package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.briralia.handshop.fragment.CheckPhoneVerifyCodeFragment

/**
 * Checks the code sent by SMS to a phone number ([CheckPhoneVerifyCodeFragment]); [EXTRA_TYPE] says
 * what the code confirms (5: a bank card), and a given fragment class opens once the code is right.
 */
class CheckPhoneVerificationCodeActivity : CommonAct() {

    companion object {
        const val EXTRA_TYPE = "type"

        @JvmStatic
        fun start(activity: Activity, phone: String?, type: Int, targetFragmentClass: Class<out Fragment>?) {
            val intent = Intent(activity, CheckPhoneVerificationCodeActivity::class.java)
            CommonAct.obtainIntent(
                intent,
                CheckPhoneVerifyCodeFragment::class.java,
                bundleOf("PHONE" to phone, "targetFragmentClass" to targetFragmentClass, EXTRA_TYPE to type),
                null
            )
            activity.startActivity(intent)
        }
    }
}
