/*
 * Shows a list of capture items as vertically swiped pages, each hosted by a TemplatePlayFra,
 * opening at a chosen position. The static start method packs the list, the position and an
 * optional CaptureListReq into launch extras, and initView reads them back under the same keys.
 * When a request is present, the adapter's load-more callback calls getCaptureList, which appends
 * each fetched page and advances the request's page index. A one-time guide, or a fading tip on
 * later visits, hints at swiping when more than one item is shown.
 */
package com.briralia.handshop.fragment.video

import android.os.Parcelable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briralia.handshop.R
import com.briralia.handshop.composelib.smart.adapter.SmartViewPager2Adapter
import com.briralia.handshop.composelib.smart.adapter.interf.OnLoadMoreListener
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentTypeExEntity
import com.briralia.handshop.douyin_followed.entity.CaptureListReq
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.ui.template.TemplatePlayFra
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.PageInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable
import java.util.ArrayList

class SlidePlayFragment : NoPresenterFragment() {

    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var videoPlayPager: ViewPager2
    private lateinit var layoutGuide: View
    private lateinit var layoutTips: View
    private lateinit var tvGuideDesc: TextView
    private lateinit var tvTipsDesc: TextView
    override fun layoutId(): Int {
        return R.layout.act_slide_play
    }

    /**
     * The views must be bound before mAdapter is first read, because its lazy initializer passes
     * videoPlayPager to the adapter.
     */
    override fun initView() {
        val dataList = arrayListOf<SmartFragmentTypeExEntity>()
        refreshLayout = findViewById(R.id.refreshLayout)
        videoPlayPager = findViewById(R.id.videoPlayPager)
        layoutGuide = findViewById(R.id.layoutGuide)
        layoutTips = findViewById(R.id.layoutTips)
        tvGuideDesc = findViewById(R.id.tvGuideDesc)
        tvTipsDesc = findViewById(R.id.tvTipsDesc)

        tvGuideDesc.text = "可上滑查看其他模板"

        // Both overlays show the same hint text.
        tvTipsDesc.text = tvGuideDesc.text

        // Only the pull-up gesture is handled; pull-to-refresh is turned off.
        refreshLayout.setEnableRefresh(false)
        var defPos = 0
        arguments?.let {
            defPos = it.getInt("EXTRA_CUR_POSITION", 0)
            reqCapture = it.getParcelable<Parcelable>(CaptureListReq::class.java.name) as? CaptureListReq
            // The next request asks for the page after the stored index; for example, a stored
            // index of 1 makes the first getCaptureList call ask for page 2.
            reqCapture?.pageIndex = reqCapture!!.pageIndex + 1
            // The "data" key matches the extra written by start.
            dataList.addAll(it.getSerializable("data") as List<CaptureListResp>)
        }

        // Reading mAdapter here builds it, so videoPlayPager has already been assigned.
        videoPlayPager.adapter = mAdapter
        mAdapter.addData(dataList)

        // Passing false jumps straight to the start page without a scroll animation.
        videoPlayPager.setCurrentItem(defPos, false)

        // The hint only appears when there is another page to swipe to.
        if (dataList.size > 1) {
            tips()
        }
        // Without a request, no further pages can be fetched, so pull-up reports the end straight
        // away.
        if (reqCapture == null) {
            pageEmpty = true
        }
        mAdapter.setLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(smartAdapter: SmartViewPager2Adapter) {
                getCaptureList()
            }
        })

        // This listener loads nothing itself: it ends the loading state at once and clears the
        // no-more-data flag so the gesture can repeat, showing a toast once the list is exhausted.
        refreshLayout.setOnLoadMoreListener {

            if (pageEmpty) {
                ViewUtils.showToast("当前为最后一个")
            }
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore(true)
            refreshLayout.resetNoMoreData()

        }
    }

    val SP_TEMPLATE_FIRST_GUIDE = "SP_TEMPLATE_FIRST_GUIDE"
    /**
     * On the first call ever, the preference is set to false right away so the guide shows only
     * once; it hides on tap or after 2000 ms. On later calls, the tip stays up for 2000 ms, then
     * fades out and is hidden when the animation ends.
     */
    private fun tips() {
        val guide = PreferUtil.getInstance().getAppBooleanSetting(SP_TEMPLATE_FIRST_GUIDE, true)
        if (guide) {
            PreferUtil.getInstance().setAppBooleanSetting(SP_TEMPLATE_FIRST_GUIDE, false)
            layoutGuide.setVisible(true)
            layoutGuide.setOnClickListener {
                layoutGuide.setVisible(false)
            }

            layoutGuide.postDelayed({
                layoutGuide.setVisible(false)
            }, 2000)
        } else {
            layoutTips.setVisible(true)
            var anim = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_2s_out)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    layoutTips.setVisible(false)
                }

            })

            layoutTips.postDelayed({
                layoutTips.startAnimation(anim)
            }, 2000)

        }
    }


    /**
     * 待查看全部采集列表时请求
     *
     */
    var reqCapture: CaptureListReq? = null
    var pageEmpty = false
    /**
     * Returns at once without a request. An empty or null page sets pageEmpty. Otherwise the items
     * are appended after a 2500 ms delay, while the page index advances immediately, so a new call
     * could ask for the next page before the earlier items appear.
     */
    fun getCaptureList(loadMore: Boolean = false) {
        if (reqCapture == null) {
            return
        }
        HttpApiService.api.getCaptureList(reqCapture!!)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<PageInfo<List<CaptureListResp>>>() {
                override fun onSucceed(data: PageInfo<List<CaptureListResp>>) {

                    if (data.data.isNullOrEmpty()) {
                        pageEmpty = true
                    } else {
                        val dataList = arrayListOf<CaptureListResp>()
                        dataList.addAll(data.data)
                        videoPlayPager.postDelayed({
                            mAdapter.addData(dataList)
                        }, 2500)

                        // For example, an index of 2 becomes 3 for the next call.
                        reqCapture?.pageIndex = (reqCapture?.pageIndex ?: 0) + 1

                    }

                }

                // After the base handling, the server message is shown as a toast.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    ViewUtils.showToast(msg)
                }
            })
    }

    /**
     * Keeps three offscreen pages alive and maps item type 1 to TemplatePlayFra pages.
     */
    private val mAdapter: SmartViewPager2Adapter by lazy {
        return@lazy SmartViewPager2Adapter(this, videoPlayPager)
            .cancleOverScrollMode()
            .setOffscreenPageLimit(3)
            .addFragment(1, TemplatePlayFra::class.java)
    }


    companion object {
        /**
         * @param activity
         * @param defPos 默认展示视频的位置
         * @param reqCapture 待采集全部vi列表时用此参数
         * @param videoList 视频列表
         */
        fun start(
            activity: FragmentActivity,
            defPos: Int,
            reqCapture: CaptureListReq? = null,
            videoList: ArrayList<CaptureListResp>
        ): Observable<ActivityResultInfo> {
            // The extra keys must match those read in initView; the returned Observable carries
            // the launched screen's result.
            return startCommonResult(SlidePlayFragment::class.java, activity) {
                it.putExtra("data", videoList)
                it.putExtra("EXTRA_CUR_POSITION", defPos)
                it.putExtra(CaptureListReq::class.java.name, reqCapture)
            }
        }

    }
}
