package com.briralia.handshop.fragment

import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.modle.Res.BindStatusResp
import com.briralia.handshop.mvp.IPresenter

/**
 * A step that starts from the account's bind state (argument "data", a [BindStatusResp]): it shows
 * the bound phone partly hidden and hands the state to [setListener].
 */
abstract class PhoneInfoFragment : BaseGhostFragment<IPresenter<*>>() {

    /** Wires the page's buttons for the bind state [data]. */
    abstract fun setListener(data: BindStatusResp)

    override fun setActivityTitle(): String? = "验证手机号"

    override fun initView() {
        super.initView()
        @Suppress("DEPRECATION")
        val data = arguments?.getSerializable("data") as? BindStatusResp ?: BindStatusResp()
        val phone = data.phone ?: ""
        requireView().findViewById<TextView>(R.id.tvCurPhoneNum)?.text =
            if (phone.length == 11) "当前绑定手机号：${phone.substring(0, 3)}****${phone.substring(7)}" else ""
        setListener(data)
    }
}
