package com.briralia.handshop.fragment;

import com.briralia.handshop.helper.OnlineProductListHelper;
import com.briralia.handshop.modle.Res.AllMomentInfo;

/**
 * The paged list of moments ({@link AllMomentInfo}) that the org, product and live lists extend.
 * {@link #productListHelper} does what a product row's buttons ask, for the lists of products.
 */
public abstract class MomentListFragment extends BaseMomentListFragment<AllMomentInfo> {

    public OnlineProductListHelper productListHelper;

    @Override
    protected void initView() {
        super.initView();
        productListHelper = new OnlineProductListHelper(adapter, getActivity());
    }

    @Override
    protected Class<AllMomentInfo> obtainDClass() {
        return AllMomentInfo.class;
    }
}
