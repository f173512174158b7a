/*
 * Shows statistics for one video moment: a header with cover, counts and rates, and a list of
 * per-platform play, like and comment counts. initView reads the ids passed in by start, then
 * getVideoStatisticsInfo starts two independent loads. One fills the header and sets the page
 * state; the other zips the account's platform authorization list with other-channel figures and
 * passes the result to the adapter. Staff accounts see a reduced page, with no staff columns, no
 * promote-more entry and no row clicks. Click handlers take momentId from the loaded info, so they
 * pass 0 until loading has finished.
 */
package com.briralia.youshi.fragment

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AccountHelperKt
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.AllNetPromoteFragment
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.AuthStatus
import com.briralia.handshop.modle.PlantFunModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.share.SharePlatform
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.youshi.modle.PlatformInfo
import com.briralia.youshi.modle.VideoStatisticsInfo
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_youshi_video_data.*

class VideoDataFragment : BaseFragment<IPresenter<*>>(), BaseQuickAdapter.OnItemClickListener {
    // Set only by a successful statistics request; it stays null after a failure, and
    // showVideoStatisticsInfo then draws nothing.
    private var videoStatisticsInfo: VideoStatisticsInfo? = null

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(activity: FragmentActivity, momentId: Long, orgId: Long, shopOrgId: Long? = null) {
            // The title string goes to the hosting activity; a null shopOrgId is still written
            // into the bundle, and initView turns it back into null.
            VideoDataFragment::class.java.startWithSampleAct(activity, "视频数据", bundleOf("momentId" to momentId, "orgId" to orgId, "shopOrgId" to shopOrgId))
        }
    }

    override fun layoutId() = R.layout.fragment_youshi_video_data
    private var momentId: Long = 0
    private var orgId: Long = 0
    private var shopOrgId: Long? = null


    // Each row shows this account's figures and, for non-staff accounts, the staff figures; a
    // missing promote object is drawn as three zero counts rather than left blank.
    private val mAdapter by lazy {
        object : BaseQuickAdapter<PlatformInfo, BaseViewHolder>(R.layout.item_youshi_video_data, null) {
            override fun convert(helper: BaseViewHolder, item: PlatformInfo?) {
                if (item != null) {
                    ImageProxy.loadOssTumbnail(item.icon, helper.getView<ImageView>(R.id.imgPlatformIcon), 30)
                    helper.setText(R.id.tvPlatFormName, item.platformName)
                    item.orgPromote?.let {
                        helper.setText(R.id.tvMyStatistics, "播放：${it.playCount}\n点赞：${it.diggCount}\n评论：${it.commentCount}")
                    } ?: helper.setText(R.id.tvMyStatistics, "播放：0\n点赞：0\n评论：0")
                    // setGone with true hides the view, so staff accounts lose the staff column
                    // and the details button, matching the heading hidden in initView.
                    helper.setGone(R.id.tvStaffStatistics, !AccountHelper.isFromStaff())
                    helper.setGone(R.id.btnLookDetails, !AccountHelper.isFromStaff())
                    if (!AccountHelper.isFromStaff()) {
                        item.staffPromote?.let {
                            helper.setText(R.id.tvStaffStatistics, "播放：${it.playCount}\n点赞：${it.diggCount}\n评论：${it.commentCount}")
                        } ?: helper.setText(R.id.tvStaffStatistics, "播放：0\n点赞：0\n评论：0")
                    }
                }
            }
        }.apply {
            setOnItemClickListener(this@VideoDataFragment)
        }
    }

    override fun initView() {
        momentId = arguments?.getLong("momentId") ?: 0
        orgId = arguments?.getLong("orgId") ?: 0
        // Bundle.getLong returns 0 for both a missing and a null value, so takeIf maps 0 back to
        // null: start(..., shopOrgId = null) yields null here, and a real id of 0 is treated the
        // same way.
        shopOrgId = arguments?.getLong("shopOrgId")?.takeIf { it != 0L }
        recyclerView.layoutManager = LinearLayoutManager(context)
        val itemDecoration = resources.getDimensionPixelOffset(R.dimen.dp_01)
        recyclerView.addItemDecoration(SpaceItemDecoration(0, 0, itemDecoration, itemDecoration))
        recyclerView.adapter = mAdapter
        // The request reads momentId and shopOrgId, so it must run after they are taken from the
        // arguments above.
        getVideoStatisticsInfo()
        if (AccountHelper.isFromStaff()) {
            flowSpreadMoreChannel.visibility = View.GONE
            tvStaffStatisticsStr.visibility = View.GONE
        }
        // The arrow is shown only when visitor access is enabled, the same check that gates the
        // WeChat visitor click below.
        ViewUtils.setVisible(arrow7, AccountHelperKt.visitorEnable())

    }

    @OnClick(R.id.tvSpreadDataDetail, R.id.flowWeChatVisitorInfo, R.id.flowSpreadMoreChannel)
    fun onClick(v: View) {
        when (v.id) {
            R.id.tvSpreadDataDetail -> {
                WebActivity.start(activity, WebUrlHelper.getYSVideoDataWeChatVisitorUrl(videoStatisticsInfo?.momentId ?: 0, shopOrgId), true)
            }
            R.id.flowWeChatVisitorInfo -> {
                if (AccountHelperKt.visitorEnable()) {
                    WebActivity.start(activity, WebUrlHelper.getCustomerUrl("moment", (videoStatisticsInfo?.momentId
                            ?: 0L).toString(), shopOrgId), true)
                }
            }

            R.id.flowSpreadMoreChannel -> {
                // The dialog's result is bound to the top activity's lifecycle rather than this
                // fragment's, and its emitted value is ignored.
                AllNetPromoteFragment.showDialog(requireActivity(), videoStatisticsInfo?.momentId ?: 0, orgId, shopOrgId)
                        .lifecycleNor(MApplication.getInstance().topAct.lifecycle).subscribe()


            }
        }
    }

    private fun showVideoStatisticsInfo() {
        videoStatisticsInfo?.let {
            ImageProxy.loadOssTumbnail(it.videoCoverImage, imgVideo, intArrayOf(110, 135), R.drawable.shape_type3)
            tvVideoTitle.text = it.videoName
            tvVideoDes.text = "时长${TimeUtil.getVideoTime(it.duration)} 发布于${TimeUtil.getMomentTime(it.publishTime)}"
            tvPlayCount.text = it.playCount.toString()
            tvVisitorCount.text = it.viewNum.toString()
            tvPlayComplete.text = it.finishRate + "%"
            tvForward.text = it.forwardRate + "%"
            layoutPlatformIcons.setNewData(it.avatarUrlList)
        }
    }

    override fun onClickRetryLoad() {
        super.onClickRetryLoad()
        getVideoStatisticsInfo()
    }

    private fun getVideoStatisticsInfo() {
        // The page state is set before loading and replaced on success or on error;
        // onClickRetryLoad enters here again to reload.
        setState(4)
        HttpApiService.createLifecycleRequest(HttpApiService.api.getVideoStatisticsInfo(momentId, shopOrgId), lifecycle)
                .subscribe(object : RequestObserver<VideoStatisticsInfo>() {
                    override fun onSucceed(data: VideoStatisticsInfo?) {
                        videoStatisticsInfo = data
                        showVideoStatisticsInfo()
                        setState(0)
                    }

                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        setState(2)
                    }
                })
        // A failed platform list becomes an empty list so the zip still emits. With no entries,
        // every firstOrNull lookup gives null, which differs from the SOON_AUTH value unless that
        // value is itself null, so all three platforms stay shown.
        val myChannelData = HttpApiService.api.wholeNetworkPlantGrass(momentId).composeData().onErrorReturn {
            Data<ArrayList<PlantFunModel>>().apply { data = arrayListOf() }
        }
        // This source has no fallback, so its failure ends the zip without a list and the adapter
        // keeps its previous data.
        val otherChannelData = HttpApiService.api.getVideoOtherChannelStatistics(momentId).composeData()
        Observable.zip(myChannelData, otherChannelData) { myChannelResult, otherChannelResult ->
            val plantFunModeList = myChannelResult.data
            // A platform whose first entry is in SOON_AUTH state is hidden
            val showDouyin = !(plantFunModeList.firstOrNull { it.enName == SharePlatform.Platform.DOUYIN.enName }?.authStatus == AuthStatus.SOON_AUTH.authStatus)
            val showKuaishou = !(plantFunModeList.firstOrNull { it.enName == SharePlatform.Platform.KUAISHOU.enName }?.authStatus == AuthStatus.SOON_AUTH.authStatus)
            val showXigua = !(plantFunModeList.firstOrNull { it.enName == SharePlatform.Platform.XIGUA.enName }?.authStatus == AuthStatus.SOON_AUTH.authStatus)
            // When all three platforms are hidden, the platform group and its related entries are
            // removed, on top of the row filtering below.
            if (!showDouyin && !showKuaishou && !showXigua) {
                group.visibility = View.GONE
                flowSpreadMoreChannel.visibility = View.GONE
                tvStaffStatisticsStr.visibility = View.GONE
            }
            // Keeps every row except those for a hidden platform; for example, if only Douyin is
            // in SOON_AUTH state, Douyin rows are dropped while Kuaishou, Xigua and any other
            // platform rows remain.
            otherChannelResult.data.filter {
                !(it.enName == SharePlatform.Platform.DOUYIN.enName && !showDouyin
                        || it.enName == SharePlatform.Platform.KUAISHOU.enName && !showKuaishou
                        || it.enName == SharePlatform.Platform.XIGUA.enName && !showXigua)
            }

        }.lifecycleNor(lifecycle).subscribe(object : BaseObserver<List<PlatformInfo>>() {
            override fun fire(value: List<PlatformInfo>?) {
                super.fire(value)
                mAdapter.setNewData(value)
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A position whose entry is null ends here, and staff accounts get no click action, in
        // line with their hidden details button.
        val platfromInfo = adapter?.data?.get(position) ?: return
        if (AccountHelper.isFromStaff()) return
        if (platfromInfo is PlatformInfo) {
            WebActivity.start(activity, WebUrlHelper.getYSOtherChannelMomentUrl(platfromInfo.platformName, platfromInfo.enName, platfromInfo.momentId), platfromInfo.platformName)

        }
    }

}
