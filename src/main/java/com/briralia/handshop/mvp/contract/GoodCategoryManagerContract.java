package com.briralia.handshop.mvp.contract;

import com.briralia.handshop.modle.Res.CategoryItem;

import java.util.List;

/**
 * Managing the first-level categories of one kind (MaterialCMContentFra): the view says which kind
 * (category type, material type), the presenter lists, deletes and reorders them and tells the view.
 */
public interface GoodCategoryManagerContract {

    interface View {
        int getCategoryType();

        Long materialTypeId();

        void getCategoryList(List<CategoryItem> list);

        void delCategorySuccess(int position);

        void delCategoryFailed(int code, String msg);

        void addCategorySuccess();

        void updateCategorySuccess(CategoryItem param);

        void updateOrderBySuc();
    }
}
