package com.briralia.handshop.fragment;

import com.briralia.handshop.modle.Res.AllMomentInfo;

/**
 * The paged list of moments ({@link AllMomentInfo}) that the org, product and live lists extend.
 */
public abstract class MomentListFragment extends BaseMomentListFragment<AllMomentInfo> {

    @Override
    protected Class<AllMomentInfo> obtainDClass() {
        return AllMomentInfo.class;
    }
}
