package com.briralia.handshop.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.ReleaseShortVideoRedPacketFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startCommon
import com.fasterxml.jackson.databind.JsonNode

/** Follows a release page being opened from [ReleaseFissionActivityDialog]; a failure is shown as a toast. */
class OnClickObserver(activity: FragmentActivity) : BaseObserver<Any>(activity, false, true)

/**
 * Answers the short-video red packet activity status: while one is in progress (a true status)
 * no other is released; else the release page opens and [dialog] closes.
 */
class CheckProcessingActObserver(
    private val dialog: DialogFragment,
    private val activity: FragmentActivity?
) : RequestObserver<JsonNode>(activity, true) {
    override fun onSucceed(data: JsonNode?) {
        if (data?.asBoolean() == true) {
            showToast("已有进行中的短视频红包活动")
        } else {
            ReleaseShortVideoRedPacketFragment::class.java.startCommon(activity)
            dialog.dismiss()
        }
    }
}
