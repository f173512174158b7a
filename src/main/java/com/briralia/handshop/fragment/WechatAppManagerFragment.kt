/*
 * Mini program management screen that acts as the view side of MiniAppManagerContract for
 * MiniAppManagerPresenter. Each onResume asks the presenter to load data. The presenter reports
 * back through the contract methods, which fill the layout's synthetic views: icon and name, audit
 * record and status, and online versus latest template version. Clicks go through ButterKnife and
 * either open a web page, ask the presenter to submit the mini program for review, or refresh its
 * info. refreshEnabled lets the presenter turn the refresh button on or off. showShopInfo is part
 * of the contract but does nothing here.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.view.View
import butterknife.OnClick
import com.briralia.beautiful.R as BeautifulR
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.Res.AuditStatusData
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.mvp.contract.MiniAppManagerContract
import com.briralia.handshop.mvp.presenter.MiniAppManagerPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_wechat_app_manager.*

class WechatAppManagerFragment : BaseFragment<MiniAppManagerPresenter>(), MiniAppManagerContract.View {
    override fun layoutId() = R.layout.fragment_wechat_app_manager

    override fun initView() {
        titleBar.setTitle("小程序管理")
    }

    override fun getPresenter(): IPresenter<*> = MiniAppManagerPresenter()

    @OnClick(R.id.tvSeeDetail, R.id.btnSubmit, R.id.btnSubmitToWechatApprove, R.id.btnRefresh)
    fun onClick(v: View) {
        when (v.id) {
            R.id.tvSeeDetail -> {
                WebActivity.start(requireActivity(), WebUrlHelper.keZiFuFei(), true)
            }
            // Both submit buttons trigger the same presenter action.
            BeautifulR.id.btnSubmit, R.id.btnSubmitToWechatApprove -> {
                mPresenter.submitWeChatApp()
            }
            BeautifulR.id.btnRefresh -> {
                mPresenter.refreshXcxInfo()
            }
        }
    }

    override fun setAuthorizeInfo(
        expireTime: String?,
        upgradeTime: String?,
        xcxIcon: String?,
        xcxName: String?,
        isOpeningRenewal: Int,
        expireTimeStamp: Long,
        message: String?,
        reuseTopMiniProgram: Int
    ) {
        ImageProxy.load(xcxIcon, ivShopIcon, R.drawable.ic_default_color)
        // A null name shows as empty text.
        tvShopname.text = xcxName ?: ""
        // The hint is only ever hidden here, never shown again, so a false flag leaves it as the
        // layout set it.
        if (isTrue(reuseTopMiniProgram)) {
            layoutTopHint.visibility = View.GONE
        }

    }

    override fun showShopInfo(
        isCompleteDetailInfo: Int,
        uploadImgNum: Int,
        publishGoodsNum: Int,
        step: Int,
        isShowButton: Boolean,
        url: String?,
        isShowTask: Boolean
    ) {}

    override fun setAuditStatus(auditStatus: AuditStatusData) {
        layoutApproveInfo.visibility = View.VISIBLE
        tvLastSubmitTime.visibility = View.VISIBLE
        // checkStatus 2 labels the time as the submission time; any other value labels it as the
        // audit time.
        tvTimeDesc.text = if (auditStatus.checkStatus == 2) {
            "提交时间"
        } else {
            "审核时间"
        }
        tvTime.text = auditStatus.auditTime.formatDateTime()
        tvSubmitId.text = auditStatus.auditId
        // Finishes by calling the overload that sets the status text, the button and the remark.
        setAuditStatus(auditStatus.status, auditStatus.failReason)
    }

    override fun refreshEnabled(enabled: Boolean) {
        btnRefresh.isEnabled = enabled
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the screen after returning from the web page or any
        // other screen.
        mPresenter.initData()
    }

    override fun showVersionInfo(currentTemplateId: Int, currentVersion: String?, defaultTemplateId: Int, defaultVersion: String?) {
        tvOnLineVer.text = currentVersion
        // A newer version is detected by comparing template ids, not version strings. For example,
        // default 12 against current 10 shows the orange hint naming defaultVersion, while equal
        // ids show the grey "latest" label.
        if (defaultTemplateId > currentTemplateId) {
            tvWeChatAppNewVersion.setTextColor(Color.parseColor("#ff7800"))
            tvWeChatAppNewVersion.text = "（发现新版本${defaultVersion}，建议立即提审）"
        } else {
            tvWeChatAppNewVersion.setTextColor(Color.parseColor("#333333"))
            tvWeChatAppNewVersion.text = "（已是最新版）"
        }
    }

    override fun setAuditStatus(status: Int, failReason: String) {
        // Status 0 shows success, 1 shows failure, and both render failReason as HTML with a
        // visible resubmit button. Status 2 hides the button and shows a fixed waiting notice. Any
        // other value leaves these views unchanged.
        when (status) {
            0 -> {
                tvSubmitStatus.text = "审核成功"
                btnSubmit.text = "手动提审"
                btnSubmit.visibility = View.VISIBLE
                ViewUtils.setHtmlText(tvRemarkContent, failReason)
            }
            1 -> {
                tvSubmitStatus.text = "审核失败"
                btnSubmit.text = "重新提交"
                btnSubmit.visibility = View.VISIBLE
                ViewUtils.setHtmlText(tvRemarkContent, failReason)
            }
            2 -> {
                tvSubmitStatus.text = "审核中"
                btnSubmit.visibility = View.GONE
                ViewUtils.setHtmlText(tvRemarkContent, "微信审核中，请耐心等待。一般审核周期为 1-7 个工作日。")
            }
        }
    }
}
