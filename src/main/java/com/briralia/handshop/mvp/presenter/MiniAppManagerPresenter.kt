package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AuditStatusData
import com.briralia.handshop.modle.Res.XcxAuthorizeInfo
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.MiniAppManagerContract
import com.briralia.handshop.utils.ViewUtils
import com.fasterxml.jackson.databind.JsonNode

/**
 * The mini program management page: loads the authorisation and versions and the latest WeChat
 * review, submits the code for review and refreshes on demand.
 */
class MiniAppManagerPresenter : BasePresenter<MiniAppManagerContract.View>() {

    fun initData() {
        loadAuthorizeInfo()
        loadAuditStatus()
    }

    /** Submits the mini program for WeChat's review; the page then shows the review. */
    fun submitWeChatApp() {
        HttpApiService.createRequest(HttpApiService.api.submitXcxAudit())
            .subscribe(object : RequestObserver<JsonNode?>() {
                override fun onSucceed(data: JsonNode?) {
                    ViewUtils.showToast("已提交微信审核")
                    loadAuditStatus()
                }
            })
    }

    /** Reloads the page's data; the refresh button is off until the answer is in. */
    fun refreshXcxInfo() {
        view?.refreshEnabled(false)
        HttpApiService.createRequest(HttpApiService.api.xcxAuthorizeInfo())
            .subscribe(object : RequestObserver<XcxAuthorizeInfo?>() {
                override fun onSucceed(data: XcxAuthorizeInfo?) {
                    showAuthorizeInfo(data)
                    loadAuditStatus()
                    view?.refreshEnabled(true)
                }

                override fun onError(res: Int, errorMsg: String?) {
                    super.onError(res, errorMsg)
                    view?.refreshEnabled(true)
                }
            })
    }

    private fun loadAuthorizeInfo() {
        HttpApiService.createRequest(HttpApiService.api.xcxAuthorizeInfo())
            .subscribe(object : RequestObserver<XcxAuthorizeInfo?>() {
                override fun onSucceed(data: XcxAuthorizeInfo?) {
                    showAuthorizeInfo(data)
                }
            })
    }

    private fun showAuthorizeInfo(info: XcxAuthorizeInfo?) {
        info ?: return
        view?.setAuthorizeInfo(
            info.expireTime, info.upgradeTime, info.xcxIcon, info.xcxName, info.isOpeningRenewal,
            info.expireTimeStamp, info.message, info.reuseTopMiniProgram
        )
        view?.showVersionInfo(info.currentTemplateId, info.currentVersion, info.defaultTemplateId, info.defaultVersion)
    }

    /** Shows the latest review; a mini program never submitted has none to show. */
    private fun loadAuditStatus() {
        HttpApiService.createRequest(HttpApiService.api.xcxAuditInfo())
            .subscribe(object : RequestObserver<AuditStatusData?>() {
                override fun onSucceed(data: AuditStatusData?) {
                    if (data?.auditId != null && data.status != null) view?.setAuditStatus(data)
                }
            })
    }
}
