/*
 * Callbacks the presenter uses to fill the mini program management page with authorization, shop
 * setup, review status and version details. The view only receives data here and offers no query
 * methods.
 */
package com.briralia.handshop.mvp.contract;

import com.briralia.handshop.modle.Res.AuditStatusData;

/**
 * The mini program management page: authorization, version and review state.
 */
public interface MiniAppManagerContract {

    interface View {
        void setAuthorizeInfo(String expireTime, String upgradeTime, String xcxIcon, String xcxName,
                              int isOpeningRenewal, long expireTimeStamp, String message,
                              int reuseTopMiniProgram);

        void showShopInfo(int isCompleteDetailInfo, int uploadImgNum, int publishGoodsNum, int step,
                          boolean isShowButton, String url, boolean isShowTask);

        /**
         * Two setAuditStatus overloads exist: one takes the whole status object, the other only a
         * status code and a failure reason.
         */
        void setAuditStatus(AuditStatusData auditStatus);

        /** 0 success, 1 failed (with the reason), 2 in review. */
        void setAuditStatus(int status, String failReason);

        void refreshEnabled(boolean enabled);

        void showVersionInfo(int currentTemplateId, String currentVersion, int defaultTemplateId,
                             String defaultVersion);
    }
}
