package com.briralia.handshop.mvp.contract;

import com.briralia.handshop.modle.ActivityDataReviewInfo;
import com.briralia.handshop.modle.Res.ActivityDataResp;

/**
 * An activity's data page: the promotion counts per source and the customers behind one count.
 */
public interface ActivityDataReviewContract {

    interface View extends ListViewContract.View<ActivityDataReviewInfo> {
        /** The counts of each promotion source. */
        void getActivityDataSuc(ActivityDataResp resp);
    }
}
