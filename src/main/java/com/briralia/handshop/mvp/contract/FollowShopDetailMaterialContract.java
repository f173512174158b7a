package com.briralia.handshop.mvp.contract;

import com.briralia.handshop.modle.Res.AllMomentInfo;

/** The materials (moments) of a followed shop, a page at a time. */
public interface FollowShopDetailMaterialContract {

    interface View extends ListViewContract.View<AllMomentInfo> {
    }
}
