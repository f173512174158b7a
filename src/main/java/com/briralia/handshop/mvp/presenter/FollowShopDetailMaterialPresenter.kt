package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.modle.Res.AllMomentInfo

/** The materials (moments) of the followed shop: material types; [sync] 2 forwarded, 1 not, null any. */
class FollowShopDetailMaterialPresenter : FollowShopDetailListPresenter<AllMomentInfo>() {

    var sync: Int?
        get() = reqData.sync
        set(value) {
            reqData.sync = value
        }

    override fun rowsOf(rows: List<AllMomentInfo>): List<AllMomentInfo> = rows
}
