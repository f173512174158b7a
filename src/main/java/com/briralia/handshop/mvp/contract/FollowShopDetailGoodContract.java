package com.briralia.handshop.mvp.contract;

import com.briralia.handshop.modle.Res.CategoryItem;
import com.briralia.handshop.modle.dynamic.OnlineProductInfo;

import java.util.List;

/** The products of a followed shop, a page at a time, filtered by the shop's own categories. */
public interface FollowShopDetailGoodContract {

    interface View extends ListViewContract.View<OnlineProductInfo> {
        /** The followed shop's product categories, for the filter. */
        void getCategoryListSuc(List<CategoryItem> categoryList);
    }
}
