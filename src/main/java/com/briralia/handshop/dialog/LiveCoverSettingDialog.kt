package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.ViewGroup
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper

/**
 * The live's cover settings (cover, title, preview time, activity time) on the live's [liveHelper].
 */
class LiveCoverSettingDialog(private val liveHelper: LiveHelper) : BaseDialogFragment<Boolean>() {

    override fun getLayoutId(): Int = R.layout.dialog_live_cover_setting

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        liveHelper.initCover(view as? ViewGroup, lifecycleOwner = this)
        liveHelper.refreshLiveConfig()
        findViewById(R.id.tvCancel)?.setOnClickListener { dismiss() }
    }
}
