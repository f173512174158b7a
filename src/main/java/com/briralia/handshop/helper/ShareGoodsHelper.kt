package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper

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
}
