package com.briralia.handshop.dialog

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.req.CouponModel

/** Shares what a shop offers through its mini program, from the share panel. */
object SmallProgramShareDialog {

    /** Shares [coupon]: the share panel for a coupon, which the coupon sharer reads. */
    fun shareCoupon(activity: FragmentActivity?, coupon: CouponModel) {
        ShareMoreHelper.shareInfo()
            .setCouponInfo(coupon)
            .setShareId(ActionStatisticsHelper.createShareId())
            .setContentType(ShareMoreHelper.ContentType.COUPON)
            .setOrgId(coupon.orgId ?: AccountHelper.getUser().orgId)
            .setId(coupon.id ?: 0L)
            .setDesc(coupon.name)
            .helper()
            .startShare(activity)
    }

    /** Shares the shop [info] through its mini program; [needSunCode] adds the mini program's code to the pictures. */
    fun shareShop(activity: FragmentActivity?, info: OrgInfo, needSunCode: Boolean) {
        ShareMoreHelper.shareInfo()
            .setOrgInfo(info)
            .setNeedAddSunCode(needSunCode)
            .setShareId(ActionStatisticsHelper.createShareId())
            .setContentType(ShareMoreHelper.ContentType.SHOP_XCX)
            .setOrgId(info.orgId)
            .setId(info.orgId ?: 0L)
            .setDesc(info.orgName)
            .helper()
            .startShare(activity)
    }

    /** Shares the shop [info]'s video home page through its mini program. */
    fun shareShopVideoHome(activity: FragmentActivity?, info: OrgInfo) {
        ShareMoreHelper.shareInfo()
            .setOrgInfo(info)
            .setShareId(ActionStatisticsHelper.createShareId())
            .setContentType(ShareMoreHelper.ContentType.VIDEO_HOME)
            .setOrgId(info.orgId)
            .setId(info.orgId ?: 0L)
            .setDesc(info.orgName)
            .helper()
            .startShare(activity)
    }
}
