package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.group_purchasing.GroupPurchasingActivityInfo

/** Shares of the shop's goods through the share panel. */
object ShareGoodsHelper {

    /**
     * Opens the share panel for the goods [goodsId], shared for the shop [bossOrgId] (the signed-in
     * account's shop when none is given).
     */
    fun showGoodsShareDialog(activity: FragmentActivity, goodsId: Long?, bossOrgId: Long?) {
        ShareMoreHelper.shareInfo()
            .setShareId(ActionStatisticsHelper.createShareId())
            .setContentType(ShareMoreHelper.ContentType.GOODS)
            .setOrgId(bossOrgId ?: AccountHelper.getUser().orgId)
            .setId(goodsId ?: 0L)
            .helper()
            .startShare(activity)
    }

    /**
     * The share of the goods [goodsId] of the shop [orgId], begun afresh; the caller adds the rest
     * and shares it.
     */
    fun shareGoods(goodsId: Long?, orgId: Long?): ShareInfo =
        ShareMoreHelper.shareInfo()
            .setContentType(ShareMoreHelper.ContentType.GOODS)
            .setOrgId(orgId)
            .setId(goodsId ?: 0L)

    /** Opens the share panel for the shop's group purchase activity [activityInfo]. */
    fun shareGroupPurchaseGoods(activity: FragmentActivity, activityInfo: GroupPurchasingActivityInfo) {
        ShareMoreHelper.shareInfo()
            .setShareId(ActionStatisticsHelper.createShareId())
            .setContentType(ShareMoreHelper.ContentType.GROUP_PURCHASE)
            .setOrgId(AccountHelper.getUser().orgId)
            .setId(activityInfo.id ?: 0L)
            .helper()
            .startShare(activity)
    }
}
