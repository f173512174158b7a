package com.briralia.handshop.dialog

import android.view.Gravity
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper

/**
 * The audience of the live [liveId]: opens its audience page.
 */
class LiveUserDialog : BaseDialogFragment<Boolean>() {

    var liveId: Long = 0L

    /** 1 once the live has closed. */
    var liveStatus: Int? = null

    override fun getLayoutId(): Int = R.layout.dialog_live_user

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        findViewById(R.id.btnViewer)?.setOnClickListener {
            WebActivity.start(activity, WebUrlHelper.getLiveAudienceUrl(liveId, liveStatus), "直播观众")
            dismiss()
        }
    }
}
