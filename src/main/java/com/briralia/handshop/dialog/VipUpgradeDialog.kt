package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.VipHelper

/**
 * Told to an account without VIP that the function needs it: "open VIP" leads to the purchase
 * page, the other button closes.
 */
class VipUpgradeDialog : BaseDialogFragment<Boolean>() {

    /** True when the function asked for is live streaming. */
    private var toLive = false

    fun setToLive(toLive: Boolean): VipUpgradeDialog {
        this.toLive = toLive
        return this
    }

    override fun getLayoutId(): Int = R.layout.dialog_vip_upgrade

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        (findViewById(R.id.tvVipUpgradeContent) as TextView).text =
            if (toLive) "开通直播会员后即可开启直播" else "该功能为会员专享，开通会员后即可使用"
        findViewById(R.id.btnVipUpgradeCancel).setOnClickListener {
            onObserverDataChange(false)
            dismiss()
        }
        findViewById(R.id.btnVipUpgradeOk).setOnClickListener {
            onObserverDataChange(true)
            (activity as? FragmentActivity)?.let { VipHelper.toStart(it) }
            dismiss()
        }
    }
}
