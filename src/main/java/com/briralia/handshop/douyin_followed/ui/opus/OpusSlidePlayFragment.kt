/*
 * Shows a list of CaptureListResp items as OpusPreviewFra pages in a ViewPager2, opening at a
 * chosen position. The companion start method launches it with a position under "ID" and the list
 * under "data", and initView reads both back. initView then finds the views, fills the adapter and
 * jumps to the position. When there is more than one item, tips shows a one-time guide or a fading
 * hint, chosen by a stored flag.
 */
package com.briralia.handshop.douyin_followed.ui.opus

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briralia.handshop.R
import com.briralia.handshop.composelib.smart.adapter.SmartViewPager2Adapter
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentTypeExEntity
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startCommonResult

import io.reactivex.Observable

class OpusSlidePlayFragment : NoPresenterFragment() {

    private lateinit var layoutGuide: View
    private lateinit var layoutTips: View
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var videoPlayPager: ViewPager2
    private lateinit var tvGuideDesc: TextView
    private lateinit var tvTipsDesc: TextView

    var pageEmpty = false
    /**
     * Preference key for the guide flag. tips reads it with a default of true, so the guide shows
     * on the first run.
     */
    val SP_OPUS_SLIDE_FIRST_GUIDE = "SP_OPUS_SLIDE_FIRST_GUIDE"

    /**
     * Lazy, so videoPlayPager must be assigned before first access. initView assigns it before
     * setting the adapter. Items use page type 1, mapped to OpusPreviewFra.
     */
    private val mAdapter by lazy {
        SmartViewPager2Adapter(this, videoPlayPager)
            .cancleOverScrollMode()
            .setOffscreenPageLimit(3)
            .addFragment(1, OpusPreviewFra::class.java)
    }

    companion object {
        fun start(
            activity: FragmentActivity,
            defPos: Int,
            videoList: ArrayList<CaptureListResp>,
        ): Observable<ActivityResultInfo> {
            // The extra keys must match the ones initView reads from arguments.
            return OpusSlidePlayFragment::class.java.startCommonResult(activity) {
                it.putExtra("ID", defPos)
                it.putExtra("data", videoList)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.act_slide_play
    }

    override fun initView() {

        val videoData = arrayListOf<SmartFragmentTypeExEntity>()
        refreshLayout = findViewById(R.id.refreshLayout)
        videoPlayPager = findViewById(R.id.videoPlayPager)
        layoutGuide = findViewById(R.id.layoutGuide)
        layoutTips = findViewById(R.id.layoutTips)
        tvGuideDesc = findViewById(R.id.tvGuideDesc)
        tvTipsDesc = findViewById(R.id.tvTipsDesc)

        tvGuideDesc.setText("可上滑查看其他模板")
        tvTipsDesc.setText("可上滑查看其他模板")

        var curPos = 0
        // With no arguments, curPos stays 0 and the list stays empty. A missing "data" entry makes
        // the cast throw.
        arguments?.apply {
            curPos = getInt("ID")
            videoData.addAll(getParcelableArrayList<CaptureListResp>("data") as ArrayList<CaptureListResp>)
        }

        videoPlayPager.adapter = mAdapter
        mAdapter.addData(videoData)
        // Runs after addData so the target page exists. Passing false jumps without animating.
        videoPlayPager.setCurrentItem(curPos, false)
        // A single item has no other page to swipe to, so no hint is shown.
        if (videoData.size > 1) {
            tips()
        }

        refreshLayout.setEnableRefresh(false)
        // Refresh is disabled, and load-more only reports the end of the list. resetNoMoreData
        // lets the next pull show the toast again.
        refreshLayout.setOnLoadMoreListener {
            ViewUtils.showToast("当前为最后一个")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore(true)
            refreshLayout.resetNoMoreData()
        }
    }


    private fun tips() {

        val pref = PreferUtil.getInstance().getAppBooleanSetting(SP_OPUS_SLIDE_FIRST_GUIDE, true)

        if (pref) {
            // The flag is cleared before the guide is shown, so the guide appears once even if
            // dismissed at once.
            PreferUtil.getInstance().setAppBooleanSetting(SP_OPUS_SLIDE_FIRST_GUIDE, false)

            layoutGuide.setVisible(true)

            layoutGuide.setOnClickListener {
                layoutGuide.setVisible(false)
            }

            // Hides the guide after 2000 ms if it was not tapped.
            layoutGuide.postDelayed({
                layoutGuide.setVisible(false)
            }, 2000)

        } else {

            layoutTips.setVisible(true)

            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_2s_out)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    layoutTips.setVisible(false)

                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            // The hint stays fully shown for 2000 ms, then animates, and is hidden when the
            // animation ends.
            layoutTips.postDelayed({
                layoutTips.startAnimation(animation)
            }, 2000)
        }


    }
}
