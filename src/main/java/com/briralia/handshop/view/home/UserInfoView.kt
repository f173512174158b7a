/*
 * A header row that fills a user-info layout from AccountHelper's cached user and own-info data,
 * first at construction and again after loadData refreshes the org info. setUserInfo writes the
 * ID, avatar, name, VIP badge and one of three VIP status texts, then makes this view the click
 * listener for two areas. onClick sends the user area through a location permission request before
 * opening the store info web page, and sends the VIP area to the VIP center.
 */
package com.briralia.handshop.view.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AccountHelperKt
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.User
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.permission.PemissionClassify
import com.briralia.handshop.permission.PermissionActivity
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.lifecycleNor

import kotlinx.android.synthetic.main.view_user_center_diy_user_info.view.*

class UserInfoView(var activity: FragmentActivity, val diyModule: DiyModule) :
    LinearLayout(activity),
    View.OnClickListener,
    IDiyView {

    init {
        LayoutInflater.from(activity).inflate(R.layout.view_user_center_diy_user_info, this, true)
        setUserInfo()
    }


    fun setUserInfo() {
        // The literal "00001" is appended to loginOrgId, so a loginOrgId of 12 shows as "ID:
        // 1200001".
        tvUserID.text = "ID: ${AccountHelper.getUser().loginOrgId}00001"
        ImageProxy.loadAsCircleCrop(
            AccountHelper.getUser().logo, ivHeadIcon, R.drawable.def_head_icon_round
        )
        tvName.text = AccountHelper.getUserName()
        VipHelper.loadVipImage(labelVip, AccountHelper.getOwnInfo())

        val ownInfo = AccountHelper.getOwnInfo()
        // These are cleared because setUserInfo also runs after a refresh, so only the renew
        // branch below brings back the date and the divider.
        tvVipState.text = ""
        line_vertical.visibility = View.GONE

        // There are three cases: open VIP with staffPaySwitch set shows only the staff-seat text,
        // open VIP otherwise shows the expiry date, and no open VIP picks an expired or upgrade
        // prompt.
        if (ownInfo.isOpenVip) {
            if (AccountHelper.getGlobleDisplayInfo().staffPaySwitch.isTrue()) {
                tvSeeVip.text = "购买员工账号名额"
            } else {
                tvVipState.text = "会员有效期至 ${
                    TimeUtil.formatTime(
                        "yyyy.MM.dd", ownInfo.expire
                    )
                }"
                line_vertical.visibility = View.VISIBLE
                tvSeeVip.text = "续费享福利"
            }
        } else {
            // The expired prompt needs both isVipType and isOverTime, so a user who never had VIP
            // gets the upgrade prompt.
            tvSeeVip.text = if (ownInfo.isVipType && ownInfo.isOverTime) {
                "VIP已过期，续费享福利"
            } else {
                "升级VIP，尊享超级权益"
            }
        }

        layoutUserInfo.setOnClickListener(this)
        layoutVipInfo.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.briralia.beautiful.R.id.layoutUserInfo -> {
                ClickEventTrackerHelper.onEvent("my_store")
                // The store page opens only when the permission flow emits, and the subscription
                // is tied to the activity lifecycle. The emitted Boolean is not read.
                PermissionActivity.start(activity, PemissionClassify.location())
                    .`as`(HttpApiService.autoDisposable(activity.lifecycle))
                    .subscribe(object : BaseObserver<Boolean>() {
                        override fun fire(value: Boolean?) {
                            //店铺详情h5
                            val noStoreMode = AccountHelper.getUser().isOnlyStaff && TextUtils.isEmpty(
                                User.getCurrentRloeType()
                            )

                            WebActivity.start(
                                activity, WebUrlHelper.getStoreInfoUrl(noStoreMode), true
                            )
                        }
                    })
            }
            com.briralia.beautiful.R.id.layoutVipInfo -> {
                VipHelper.toStartVipCenter(activity)
            }
        }
    }

    override fun loadData() {
        // The refresh subscription is tied to the activity's lifecycle through lifecycleNor.
        AccountHelperKt.refreshOrgInfo().lifecycleNor(activity.lifecycle)
            .subscribe(object : BaseObserver<User>() {
                @Throws(Exception::class)
                override fun fire(value: User?) {
                    super.fire(value)
                    // setUserInfo reads AccountHelper rather than value, so it redraws from
                    // whatever the account cache holds after the refresh.
                    setUserInfo()
                }
            })
    }


}
