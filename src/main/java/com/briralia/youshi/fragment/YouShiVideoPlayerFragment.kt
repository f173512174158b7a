/*
 * Plays the list of video moments handed over by the list screen, and keeps fetching further pages
 * with the same request. initView takes the list, the start position and an optional
 * AllMomentReqData from the arguments. loadData reuses that request with a new page index and
 * reports failure when there is none. Each bound item reports a visit event, and playback events
 * hide the cover and drive the progress bar. Taps on the child views registered by
 * YouShiVideoPlayerAdapter are handled in onItemChildClick.
 */
package com.briralia.youshi.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.VideoPlayerFragment
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.req.ReportData
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.youshi.modle.YSAllMomentInfo
import org.json.JSONObject

class YouShiVideoPlayerFragment : BaseVideoPlayerFragment<YSAllMomentInfo>(),
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Filter state shared with the list screen. It is null when none was passed, and then no
     * further pages are requested.
     */
    public var dataReq: AllMomentReqData? = null

    override fun initView() {
        super.initView()
        arguments?.let {
            val list = it.getSerializable("videoList") as ArrayList<YSAllMomentInfo>
            val defPosition = it.getInt("defPosition")
            dataReq = it.getSerializable("dataReq") as? AllMomentReqData
            if (dataReq != null) {
                // Seeds the base paging counter with the page the list screen last requested.
                setPageIndex(dataReq?.pageIndex!!)
            } else {
                // Without a request there is nothing further to load.
                refreshLayout.finishRefreshWithNoMoreData()
            }

            refreshing(list)
            // The list is filled before showAt so that the default position exists.
            showAt(defPosition)
        }
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Copied to a local so the mutable nullable property can be smart-cast.
        val dataReq = dataReq
        if (dataReq != null) {
            dataReq.pageIndex = pageIndex
            HttpApiService.createLifecycleRequest(
                HttpApiService.api.getAllDynamicData(dataReq),
                lifecycle
            ).subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    val kt = data?.toString() ?: ""
                    val list = JacksonUtil.readCollectionValue(
                        JSONObject(kt).optString("data"),
                        ArrayList::class.java, YSAllMomentInfo::class.java
                    ) as ArrayList<YSAllMomentInfo>
                    refreshing(list)
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
        } else {
            refreshingFail()
        }
    }

    override fun setVH(holder: BaseViewHolder, videoInfo: AllMomentInfo) {
        super.setVH(holder, videoInfo)
        // A visit event is reported each time setVH runs for an item that has dynamicInfo.
        videoInfo.dynamicInfo?.let {
            ActionStatisticsHelper.reportVisitEvent(
                ReportData().obtainVideoVisitData(it)
            )
        }
    }

    override fun onPlayEvent(
        holder: BaseViewHolder,
        player: TXVodPlayer,
        event: Int,
        param: Bundle
    ) {
        super.onPlayEvent(holder, player, event, param)
        when (event) {
            // Once playback begins, the cover image and black layer are hidden and the txVideo tap
            // target is shown.
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                ViewUtils.setGone(holder.getView<View>(R.id.imgPreview))
                ViewUtils.setGone(holder.getView<View>(R.id.videoBlack))

                ViewUtils.setVisible(holder.getView<View>(R.id.txVideo))
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                // Progress and duration are read from the event bundle and set as the bar's
                // progress and maximum.
                holder.setProgress(
                    R.id.progressBar,
                    param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS),
                    param.getInt(TXLiveConstants.EVT_PLAY_DURATION)
                )
            }
        }
    }

    private val mAdapter by lazy {
        YouShiVideoPlayerAdapter().apply {
            setOnItemChildClickListener(this@YouShiVideoPlayerFragment)
        }
    }

    override fun getAdapter(): BaseQuickAdapter<YSAllMomentInfo, BaseViewHolder> {
        return mAdapter
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            // Opens the customer service page with its title text and from set to 2.
            R.id.layoutContactCustomer -> startWithSampleAct(
                CustomerPreSaleFragment::class.java,
                requireActivity(),
                "咨询客服",
                bundleOf("from" to 2)
            )
            R.id.layoutMakeVideo -> {
                WebActivity.start(activity, WebUrlHelper.getYSMakeVideoUrl(), true)
            }
            R.id.ibMore -> {
                val item = adapter?.data?.get(position)
                if (item is YSAllMomentInfo) {
                    VideoPlayerFragment.MoreDialog(item.dynamicInfo).show(activity)
                }
            }
            R.id.txVideo -> {
                // imgPlay is found through txVideo's parent, so both views must share a parent in
                // the item layout. It is hidden when togglePlay() returns true and shown
                // otherwise.
                val progress = (view.parent as ViewGroup).findViewById<View>(R.id.imgPlay)
                progress.visibility = if (togglePlay()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }
}
