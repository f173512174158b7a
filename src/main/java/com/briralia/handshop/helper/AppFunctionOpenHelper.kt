package com.briralia.handshop.helper

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.fragment.LiveNotifyFragment
import com.briralia.handshop.fragment.WechatAppManagerFragment
import com.briralia.handshop.utils.obtainIntentWithSampleAct
import com.briralia.handshop.utils.startCommon

/**
 * Opens the app functions that several entries share: the live notices (a message row, a push
 * on a team or upstream live) and the shop's own mini program (a workbench tile).
 */
object AppFunctionOpenHelper {

    /** The live notices list, for the account acting as [roleType]. */
    fun obtainLiveNotifyIntent(context: Context?, roleType: Int?): Intent =
        obtainIntentWithSampleAct(LiveNotifyFragment::class.java, context, bundle = bundleOf("roleType" to roleType))

    fun startLiveNotify(activity: FragmentActivity) {
        activity.startActivity(obtainLiveNotifyIntent(activity, AccountHelper.getUser().roleType))
    }

    /** The shop's independent mini program: its authorisation, shop and audit state. */
    fun toSmallProgramManager(activity: FragmentActivity) {
        WechatAppManagerFragment::class.java.startCommon(activity)
    }
}
