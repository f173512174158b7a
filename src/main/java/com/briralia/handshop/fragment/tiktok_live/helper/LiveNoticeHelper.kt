package com.briralia.handshop.fragment.tiktok_live.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.tiktok_live.model.LivePushInfo

/**
 * Stand-in for joining a Douyin live's message group through the instant-messaging SDK (the SDK is
 * not part of the build): the group is not joined, so no notice (such as code 101, the live closed
 * on Douyin) reaches [onNotice].
 */
object LiveNoticeHelper {

    @JvmStatic
    fun initIIM(
        activity: FragmentActivity,
        dyId: String?,
        sdkAppId: Int?,
        groupId: String?,
        onNotice: (LivePushInfo, Int) -> Unit,
    ) {
    }
}
