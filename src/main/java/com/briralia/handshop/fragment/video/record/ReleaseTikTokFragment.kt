/*
 * Shows a full-screen, looping preview of one product video, with the product name and description
 * over it. For publishStatus 1 it also shows a watermark and delete and publish buttons. The
 * companion start() first requests the org info and then the video info by id, and opens the
 * fragment with that info in a bundle. initView copies the info into the view model, and
 * setContentView reads it to build the player and overlays. The player view is kept in videoPlayer
 * so that taps, onPause and the destroy callbacks can reach it, and GSYVideoManager is paused or
 * released alongside it.
 */
package com.briralia.handshop.fragment.video.record

import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.ext.getParcelableClass
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.helper.DouYinVideoRecShareHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.video.EmptyControlVideo
import com.briralia.handshop.view.watermark.WatermarkView
import androidx.core.os.bundleOf
import kotlin.collections.listOf

/**
 * Compose-based fragment whose view model holds the GoodsVideoInfo that initView, the composable
 * UI and the publish actions all read.
 */
class ReleaseTikTokFragment : BaseComposeFragment() {

    /**
     * Scoped to this fragment, so the info set in initView is the same object setContentView and
     * the click handlers see.
     */
    private val viewModel: ReleaseTikTokVM by viewModels()
    /**
     * Null until the AndroidView update block runs for the first time; taps, onPause and the
     * destroy callbacks all go through it with safe calls.
     */
    var videoPlayer: EmptyControlVideo? = null

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        StatusBarUtil.setTransparentForImageViewInFragment(requireActivity(), null)
        // With no bundle the view model keeps its own default info; with a bundle that lacks the
        // key, an empty GoodsVideoInfo is used instead.
        if (bundle != null) {
            viewModel.goodsVideoInfo = bundle.getParcelableClass(
                "goodsVideoInfo",
                ReleaseTikTokVM.GoodsVideoInfo::class.java
            ) ?: ReleaseTikTokVM.GoodsVideoInfo()
        }
    }

    @Composable
    override fun setContentView() {
        // The AndroidView update block can run again on recomposition, and this flag keeps the
        // listener, flags and start logic to a single run.
        val inited = remember { false.mutableStateOf() }
        // Starts true, so the play icon shows until the state listener reports a state other than
        // 5 or 6.
        val showPlay = remember { true.mutableStateOf() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .statusBarsPadding()
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                AndroidView(
                    factory = {
                        EmptyControlVideo(context, true).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { emptyControlVieo ->
                        this@ReleaseTikTokFragment.videoPlayer = emptyControlVieo
                        if (!inited.value && viewModel.goodsVideoInfo.videoUrl.isNotEmpty()) {
                            emptyControlVieo.setGSYStateUiListener {
                                // show the play icon when paused (5) or completed (6)
                                showPlay.value = it == 5 || it == 6
                            }
                            inited.value = true
                            emptyControlVieo.playTag = "ReleaseTikTokFragment"
                            emptyControlVieo.playPosition = 10
                            emptyControlVieo.isLooping = true
                            // setUp is skipped when the player is already playing, but
                            // startPlayLogic is called either way.
                            if (!emptyControlVieo.currentPlayer.isInPlayingState) {
                                emptyControlVieo.setUp(viewModel.goodsVideoInfo.videoUrl, true, "")
                            }
                            emptyControlVieo.startPlayLogic()
                        }
                    }
                )
                // The watermark is shown under the same publishStatus == 1 condition as the delete
                // and publish buttons below. Its text is the org name read from AccountHelper at
                // creation time.
                if (viewModel.goodsVideoInfo.publishStatus == 1) {
                    AndroidView(factory = {
                        WatermarkView(requireContext(), null).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            horSpace = DesityUtil.dp2px(requireContext(), 70f)
                            verSpace = DesityUtil.dp2px(requireContext(), 70f)
                            textSize = DesityUtil.sp2px(requireContext(), 20f)
                            watermarkText = AccountHelper.getOrgInfo().orgName.toString()
                        }
                    })
                }

                // This transparent box is declared after the video and watermark, so it sits above
                // them and takes every tap on the video area, passing it to clickStart.
                Box(modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        videoPlayer?.clickStart()
                    })

                // Drawn above the tap box; showPlay changes only through the GSY state listener.
                if (showPlay.value) {
                    Image(
                        painter = painterResource(id = R.drawable.img_video_player),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
            // Pinned to the bottom of the outer Box. The vertical gradient darkens the area behind
            // the white text.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color(0xff00000000), Color(0xffcc000000)),
                        ),
                    )
                    .padding(15.dp)
                    .align(Alignment.BottomCenter)

            ) {

                Row(modifier = Modifier
                    .background(
                        color = Color(0xff33000000),
                        RoundedCornerShape(4.dp)
                    )
                    .padding(3.dp)
                ) {
                    Image(painter = R.drawable.buy_cart.composePaint(), contentDescription = "")
                    Text(
                        text = viewModel.goodsVideoInfo.productName,
                        modifier = Modifier.padding(start = 6.dp, end = 3.dp),
                        color = Color.White,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }

                Text(
                    text = viewModel.goodsVideoInfo.description,
                    modifier = Modifier.padding(vertical = 14.dp),
                    color = Color.White,
                    fontSize = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 6,
                )

                // Delete and publish are offered only for publishStatus 1.
                if (viewModel.goodsVideoInfo.publishStatus == 1) {
                    Row(modifier = Modifier.fillMaxWidth()) {

                        Row(
                            modifier = Modifier
                                .width(100.dp)
                                .height(40.dp)
                                .background(
                                    Color.White,
                                    shape = RoundedCornerShape(20.dp)
                                )
                                .noRippleClick {
                                    // The activity is passed to the view model, which carries out
                                    // the deletion.
                                    viewModel.deleteVideo(requireActivity())
                                },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(
                                painter = R.drawable.del_video.composePaint(),
                                contentDescription = ""
                            )
                            Text(text = " 删除", color = Color(0xfff0142d))
                        }
                        Spacer(modifier = Modifier.width(10.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .height(40.dp)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(Color(0xfff23f44), Color(0xfffc6b3f)),
                                    ),
                                    shape = RoundedCornerShape(20.dp)
                                )
                                .noRippleClick {
                                    toDouYinPulish()
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "一键发布抖音", color = Color.White, fontSize = 14.sp)
                        }
                    }
                }

            }

            // Declared last inside the outer Box, so this back button draws above the video at the
            // top-start corner. Tapping it calls finish().
            Image(
                painter = painterResource(id = R.drawable.shoukuanma_back),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 15.dp, end = 20.dp)
                    .height(50.dp)
                    .noRippleClick { finish() }
            )

        }
    }

    /**
     * Releases the manager and then the player. onDestroy does the same in the reverse order, and
     * videoPlayer is not cleared, so release can run twice.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        GSYVideoManager.releaseAllVideos()
        videoPlayer?.release()
    }

    /**
     * Pauses both the view and the shared manager, so the looping video stops while the fragment
     * is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        videoPlayer?.onVideoPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }


    /**
     * When enableDyMmallAutoSend is true, the user picks a publish mode from a bottom list.
     * Otherwise the copy-link dialog opens at once, which is the same result as picking index 0.
     */
    fun toDouYinPulish() {
        if (AccountHelper.getUser().enableDyMmallAutoSend.isTrue()) {
            val list = listOf(
                KeyValue("打开抖音APP发布", "打开抖音APP发布"),
                KeyValue("选择托管抖音号发布", "选择托管抖音号发布")
            )

            // rxShow emits the index of the chosen entry. autoDisposable ties the subscription to
            // this fragment's lifecycle, so a pick after destruction is dropped.
            BottomFunctionListDialog()
                .rxShow(requireActivity(), list)
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<Int>() {
                    override fun fire(value: Int) {
                        // Waits 1000 ms before opening the next dialog. The when block matches
                        // only 0 and 1, so any other index does nothing.
                        mainHandler.postDelayed({
                            when (value) {
                                // Index 0 is the first list entry. The dialog's callback calls
                                // DouYinVideoRecShareHelper.release with the video id, the
                                // description and 5.
                                0 -> PulishDouYinCopyProductLinkDialog.show(
                                    requireActivity(),
                                    viewModel.goodsVideoInfo
                                ) {
                                    DouYinVideoRecShareHelper.release(
                                        requireActivity(),
                                        viewModel.goodsVideoInfo.id,
                                        viewModel.goodsVideoInfo.description,
                                        5
                                    )
                                }

                                // Index 1 is the second entry; it opens the account selection
                                // dialog with the video id and an empty callback.
                                1 -> SelectAccountPulishDialog.show(
                                    requireActivity(),
                                    viewModel.goodsVideoInfo.id
                                ) { }
                            }
                        }, 1000)
                    }
                })
        } else {
            // Same dialog and callback as index 0, but with no list and no delay.
            PulishDouYinCopyProductLinkDialog.show(
                requireActivity(),
                viewModel.goodsVideoInfo
            ) {
                DouYinVideoRecShareHelper.release(
                    requireActivity(),
                    viewModel.goodsVideoInfo.id,
                    viewModel.goodsVideoInfo.description,
                    5
                )
            }
        }
    }

    companion object {
        /**
         * Chains the org info request into the video info request by flatMap. Both are tied to the
         * activity lifecycle, and RequestObserver is built with true.
         */
        fun start(activity: FragmentActivity, voideId: Long) {
            AccountHelper.getOrgInfo(AccountHelper.getUser().orgId)
                .observerIO()
                .flatMap { HttpApiService.api.goodsVideoInfo(voideId) }
                .lifecycleRequest(activity.lifecycle)
                .subscribe(object : RequestObserver<ReleaseTikTokVM.GoodsVideoInfo>(activity, true) {
                    override fun onSucceed(data: ReleaseTikTokVM.GoodsVideoInfo?) {
                        // A null response shows a toast and opens nothing.
                        if (data != null) {
                            // Uses the same "goodsVideoInfo" key that initView reads back.
                            startCommon(
                                ReleaseTikTokFragment::class.java, activity,
                                bundleOf("goodsVideoInfo" to data)
                            )
                        } else {
                            ViewUtils.showToast("视频不存在")
                        }
                    }
                })
        }
    }

}
