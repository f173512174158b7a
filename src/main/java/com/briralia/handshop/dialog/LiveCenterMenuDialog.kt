package com.briralia.handshop.dialog

import android.view.Gravity
import com.briralia.handshop.R
import com.briralia.handshop.modle.live.LiveShopInfo

/**
 * The more-menu of a live in the live centre's lists ([type]: 0 all lives, 1 recordings, 2
 * replays) for [liveInfo]; choosing 删除 reports true, and the list then asks to confirm.
 */
class LiveCenterMenuDialog(val type: Int) : BaseDialogFragment<Boolean>() {

    /** The live relays another live (it has a source live and org). */
    var hasSource = false
    var liveId: Long? = null
    var liveInfo: LiveShopInfo? = null

    override fun getLayoutId(): Int = R.layout.dialog_live_center_menu

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        findViewById(R.id.btnDelete).setOnClickListener { onObserverDataChange(true) }
        findViewById(R.id.btnCancel).setOnClickListener { dismiss() }
    }
}
