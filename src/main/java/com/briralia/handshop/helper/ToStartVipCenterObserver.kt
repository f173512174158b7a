/*
 * Handles the reply to the member-center DIY page request and decides where to send the user. The
 * staffPaySwitch flag takes priority and routes straight to the VIP purchase page. Otherwise a
 * reply with a non-empty function list opens the DIY page titled 会员中心. Failing that, an account
 * that has held a VIP type opens YCMemberCenterActivity, and every other account goes to the
 * purchase page. On a request error the same choice is made, minus the DIY branch.
 */
package com.briralia.handshop.helper

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.activity.YCMemberCenterActivity
import com.briralia.handshop.fragment.HomeFragmentV2
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.Res.HomeDiyData
import com.briralia.handshop.modle.req.GetDiyPageReq
import com.briralia.handshop.utils.DataUtil

class ToStartVipCenterObserver(val activity: FragmentActivity) :
    RequestObserver<HomeDiyData>(activity, true, true) {


    override fun onSucceed(data: HomeDiyData?) {
        // This is checked before the reply is looked at, so with the switch on, even a reply that
        // has functions is ignored.
        if (AccountHelper.getGlobleDisplayInfo().staffPaySwitch.isTrue()) {
            VipHelper.toStart(activity)
            return
        }

        when {

            /**
             * 有功能列表时，才打开diy页面
             */
            data != null && !DataUtil.listIsNull(data.martrixFunctionList) -> {
                //打开会员中心
                val req = GetDiyPageReq.CREATOR.createReq(
                    AccountHelper.getUser().orgId,
                    3,
                    AccountHelper.getOwnInfo().vipType,
                    AppChannelConfig.getSource()
                )
                HomeFragmentV2.startWithActivity(activity, "会员中心", req)

            }

            AccountHelper.getOwnInfo().isVipType -> {
                activity.startActivity(Intent(activity, YCMemberCenterActivity::class.java))
            }
            else -> {
                VipHelper.toStart(activity)
            }
        }


    }

    override fun onError(code: Int, msg: String?) {
        when {
            AccountHelper.getOwnInfo().isVipType -> {
                activity.startActivity(Intent(activity, YCMemberCenterActivity::class.java))
            }
            else -> {
                VipHelper.toStart(activity)
            }
        }
    }
}
