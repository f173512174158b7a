/*
 * Extends the shared personal center with two extra entries, each of which opens its own list
 * screen through startCommon when tapped.
 */
package com.briralia.youshi.fragment

import android.view.View
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.fragment.YCPersonalCenterFragment
import com.briralia.handshop.utils.startCommon
import kotlinx.android.synthetic.main.fragment_ys_personal_center.*

class YSPersonalCenterFragment : YCPersonalCenterFragment() {

    override fun layoutId() = R.layout.fragment_ys_personal_center


    override fun initView() {
        super.initView()
        // Both entries are made visible only after super.initView has run, so they end up shown on
        // this screen.
        layoutYouShiMyBuyPackage.visibility = View.VISIBLE
        //提交视频需求
        layoutMakeVideoDemand.visibility = View.VISIBLE
    }

    @OnClick(R.id.layoutYouShiMyBuyPackage, R.id.layoutMakeVideoDemand)
    fun onClick(v: View) {
        when (v.id) {
            //套餐
            R.id.layoutYouShiMyBuyPackage -> {
                YouShiBuyPackageListFragment::class.java.startCommon(requireActivity())
            }
            //提交视频需求
            R.id.layoutMakeVideoDemand -> {
                YoushiVideoSubmitRecordFragment::class.java.startCommon(requireActivity())
            }
        }
    }

}
