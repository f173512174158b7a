package com.briralia.handshop.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.briralia.handshop.diy.DiyComprehensiveNavData;
import com.briralia.handshop.helper.DiyTabHelper;
import com.briralia.handshop.modle.DiyDisplayInfo;
import com.briralia.handshop.modle.dynamic.AllMomentReqData;
import com.briralia.handshop.mvp.IPresenter;

/**
 * A page of a shop's DIY (backend-configured) module: the module's display info
 * ("DISPLAY_INFO"), the list query ("reqData") and the DIY navigation bar's data
 * ("DIY_NAV_DATA") are read from its arguments when it is created; {@link #getTabHelper()} is the
 * tab bar a page sets up over its pages.
 */
public abstract class BaseDiyFragment extends BaseFragment<IPresenter> {

    private DiyDisplayInfo displayInfo;
    private AllMomentReqData reqData;
    private DiyComprehensiveNavData diyNavData;
    private DiyTabHelper tabHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.getSerializable("DISPLAY_INFO") instanceof DiyDisplayInfo) {
                displayInfo = (DiyDisplayInfo) args.getSerializable("DISPLAY_INFO");
            }
            if (args.getSerializable("reqData") instanceof AllMomentReqData) {
                reqData = (AllMomentReqData) args.getSerializable("reqData");
            }
            if (args.getSerializable("DIY_NAV_DATA") instanceof DiyComprehensiveNavData) {
                diyNavData = (DiyComprehensiveNavData) args.getSerializable("DIY_NAV_DATA");
            }
        }
    }

    public DiyDisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(DiyDisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }

    public AllMomentReqData getReqData() {
        return reqData;
    }

    public void setReqData(AllMomentReqData reqData) {
        this.reqData = reqData;
    }

    public DiyComprehensiveNavData getDiyNavData() {
        return diyNavData;
    }

    public DiyTabHelper getTabHelper() {
        return tabHelper;
    }

    public void setTabHelper(DiyTabHelper tabHelper) {
        this.tabHelper = tabHelper;
    }

    /** Whether the module shows its categories as tabs (its display info's showCategory is 1). */
    public boolean getShowCategory() {
        return displayInfo != null && displayInfo.getShowCategory() != null && displayInfo.getShowCategory() == 1;
    }
}
