package com.briralia.handshop.fragment;

import android.os.Bundle;

import com.briralia.handshop.diy.DiyComprehensiveNavData;
import com.briralia.handshop.helper.OnlineProductListHelper;
import com.briralia.handshop.modle.DiyDisplayInfo;
import com.briralia.handshop.modle.Res.AllMomentInfo;

/**
 * The paged list of moments ({@link AllMomentInfo}) that the org, product and live lists extend.
 * {@link #productListHelper} does what a product row's buttons ask, for the lists of products.
 * In a DIY module, {@link #diyDisplayInfo} ("DISPLAY_INFO") and {@link #diyNavData}
 * ("DIY_NAV_DATA") come from the arguments.
 */
public abstract class MomentListFragment extends BaseMomentListFragment<AllMomentInfo> {

    public OnlineProductListHelper productListHelper;
    public DiyDisplayInfo diyDisplayInfo;
    public DiyComprehensiveNavData diyNavData;

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            if (diyDisplayInfo == null && args.getSerializable("DISPLAY_INFO") instanceof DiyDisplayInfo) {
                diyDisplayInfo = (DiyDisplayInfo) args.getSerializable("DISPLAY_INFO");
            }
            if (diyNavData == null && args.getSerializable("DIY_NAV_DATA") instanceof DiyComprehensiveNavData) {
                diyNavData = (DiyComprehensiveNavData) args.getSerializable("DIY_NAV_DATA");
            }
        }
        super.initView();
        productListHelper = new OnlineProductListHelper(adapter, getActivity());
        // A product row's buttons go to the helper (a subclass may set its own listener, or its
        // adapter later).
        if (adapter != null) adapter.setOnItemChildClickListener((a, view, position) -> productListHelper.onItemChildClick(
                a, view, position, ((AllMomentInfo) a.getItem(position)).getProductInfo()));
    }

    @Override
    protected Class<AllMomentInfo> obtainDClass() {
        return AllMomentInfo.class;
    }
}
