/*
 * Shows one running popularity activity and offers actions on it. newInstance stores the activity
 * in the fragment arguments. initView reads it back into popularityActivity and fills in the
 * image, title, threshold and entry label. onClick then uses the same object to stop the activity,
 * open its web detail page, or show its display rules. Stopping asks the hosting
 * VideoDrainageTabActivity to reload.
 */
package com.briralia.handshop.fragment.drainage

import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.R
import com.briralia.handshop.activity.VideoDrainageTabActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.DrainageShowRuleDialog
import com.briralia.handshop.dialog.ExampleDescriptionDialog
import com.briralia.handshop.dialog.ExampleType
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.fragment.PopularityActivityHistoryFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.drainage.PopularityActivity
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startWithSampleAct

/**
 * 播放积攒人气
 */
class GatherPopularityDetailFragment : BaseFragment<IPresenter<*>>() {

    override fun initView() {
        val bundle = arguments
        // The cast targets a non-null type, so a missing or null "popularityActivity" argument
        // throws here instead of yielding null; create the fragment through newInstance.
        popularityActivity = bundle?.getSerializable("popularityActivity") as PopularityActivity
        ImageProxy.loadOssTumbnail(
            popularityActivity.prizeImageUrl,
            view!!.findViewById<QMUIRadiusImageView>(R.id.ivActivityIcon), 76
        )
        view!!.findViewById<TextView>(R.id.tvActivityTitle).text = popularityActivity.prizeName
        view!!.findViewById<TextView>(R.id.tvReceiveCondition).text =
            "领奖条件：邀请人数（人气值）达到 ${popularityActivity.popularityValue}"
        // Mirrors the add form: showType 1 is shown as all videos, and any other value as partial
        // videos.
        if (popularityActivity.showType == 1) {
            ViewUtils.setHtmlText(
                view!!.findViewById<TextView>(R.id.tvShowEntrance),
                "展示入口：<font color='#555555'>所有视频</font>"
            )
        } else {
            ViewUtils.setHtmlText(
                view!!.findViewById<TextView>(R.id.tvShowEntrance),
                "展示入口：<font color='#555555'>部分视频</font>"
            )

        }

    }

    override fun layoutId() = R.layout.fragment_drainage_enter_gather_popularity

    /**
     * Assigned only in initView; a click handled before initView would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var popularityActivity: PopularityActivity

    @OnClick(R.id.btnEndActivity, R.id.tvLookHistoryRecord, R.id.btnLookMore, R.id.btnExample,R.id.tvShowEntrance)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnEndActivity -> {
                // Only success is overridden, so a failed stop is handled by RequestObserver's
                // default handling. Success makes the host reload its popularity activity.
                HttpApiService.api.activityStop(popularityActivity.id).lifecycleRequest(lifecycle)
                    .subscribe(object : RequestObserver<JsonNode>(activity, true) {
                        override fun onSucceed(data: JsonNode?) {
                            (this@GatherPopularityDetailFragment.activity as VideoDrainageTabActivity).getPopularityActivity()
                        }
                    })
            }

            R.id.btnLookMore -> {
                // The detail page URL is built from both the activity id and its orgId.
                WebActivity.start(
                    activity,
                    WebUrlHelper.getPopularityActivityDetailUrl(popularityActivity.id, popularityActivity.orgId),
                    "详情"
                )
            }

            R.id.tvLookHistoryRecord -> {
                startWithSampleAct(PopularityActivityHistoryFragment::class.java, activity!!, "历史活动记录", null)
            }
            R.id.btnExample -> {
                ExampleDescriptionDialog(ExampleType.GATHER_POPULARITY).show(activity)
            }

            R.id.tvShowEntrance -> {
                // Rules exist only for partial scope, so the dialog opens just for showType 2;
                // taps on any other type do nothing.
                if(popularityActivity.showType == 2) DrainageShowRuleDialog().show(activity!!, popularityActivity)
            }
        }
    }


    companion object {
        fun newInstance(popularityActivity: PopularityActivity): GatherPopularityDetailFragment {
            val args = Bundle()
            // The key must match the one read in initView, and PopularityActivity must be
            // Serializable to fit in the Bundle.
            args.putSerializable("popularityActivity", popularityActivity)
            val fragment = GatherPopularityDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
