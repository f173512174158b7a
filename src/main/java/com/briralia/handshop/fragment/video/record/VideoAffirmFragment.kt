/*
 * Presents a recorded video for confirmation before it is handed to the view model for generation.
 * The fragment is opened with a result Observable built by start. Its arguments are copied into
 * VideoAffirmVM, which also supplies the remaining-count limit and the chosen IP video count. The
 * Compose screen embeds an EmptyControlVideo through AndroidView and keeps a reference to it in
 * videoPlayer, so lifecycle callbacks can pause and release it. A number dialog writes the chosen
 * count back into the view model, and a re-record path confirms with a tips dialog before leaving
 * the screen.
 */
package com.briralia.handshop.fragment.video.record

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.compose.OnLifecycleEvent
import com.briralia.handshop.compose_component.CommonBtn
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.compose_component.MDialog
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.component.emptyClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.dialog.GeneraTipsDialog
import com.briralia.handshop.dialog.TextConfig
import com.briralia.handshop.ext.getParcelableClass
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lazyViewModel
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.view.video.EmptyControlVideo
import io.reactivex.Observable

/**
 * Host fragment for the confirm screen. It drives playback through the shared videoPlayer
 * reference and leaves the release and count logic to VideoAffirmVM.
 */
class VideoAffirmFragment : BaseComposeFragment() {

    /**
     * Holds the launch arguments copied in initView, plus videoRemainCount and the ipVideoCount
     * state read by the UI and the dialog.
     */
    private val viewModel: VideoAffirmVM by lazyViewModel()

    /**
     * Set from the AndroidView update block on every update pass. It stays null until the view
     * exists, which is why each use goes through a safe call.
     */
    var videoPlayer: EmptyControlVideo? = null

    companion object {
        /**
         * Opens this fragment with the given values under fixed bundle keys, which initView reads
         * back by the same names. The returned Observable emits true only when the result code is
         * RESULT_OK, and false for any other code, such as a plain back press.
         */
        fun start(
            fragmentActivity: FragmentActivity,
            localPath: String,
            productId: Long,
            videoId: Long,
            promotionId: String,
            asideInfo: VideoDraftVM.AsideInfo?,
            asideId: Long?
        ): Observable<Boolean> = VideoAffirmFragment::class.java.startCommonResult(
            fragmentActivity,
            bundleOf(
                "localPath" to localPath,
                "productId" to productId,
                "videoId" to videoId,
                "promotionId" to promotionId,
                "asideInfo" to asideInfo,
                "asideId" to asideId
            )
        ).flatMap {
            // Maps the result to a Boolean, so callers never see the raw result object.
            if (it.resultCode == Activity.RESULT_OK) Observable.just(true) else Observable.just(false)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StatusBarUtil.setTransparentForImageViewInFragment(requireActivity(), null)
        // Copies values into the view model only when the bundle is non-null; a null bundle leaves
        // the view model fields untouched. Missing keys fall back to "" or 0, so an absent
        // productId reads as 0.
        savedInstanceState?.let { arg ->
            viewModel.localPath = arg.getString("localPath", "")
            viewModel.productId = arg.getLong("productId", 0)
            viewModel.videoId = arg.getLong("videoId", 0)
            viewModel.promotionId = arg.getString("promotionId", "")
            viewModel.asideInfo = arg.getParcelableClass("asideInfo", VideoDraftVM.AsideInfo::class.java)
            // A null asideId stored by start reads back here as 0, not null.
            viewModel.asideId = arg.getLong("asideId", 0)
        }

        // Fetches the remaining count; the edit icon and the dialog placeholder depend on it.
        viewModel.getVideoRemainCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVidoe()
    }

    /**
     * Detaches the state listener before releasing, so later player state changes can no longer
     * write into showPlay. It can run twice, from onDestroy and from the ON_DESTROY event, and the
     * safe calls tolerate a player that was never created.
     */
    fun releaseVidoe() {
        videoPlayer?.setGSYStateUiListener(null)
        videoPlayer?.release()
    }

    @Composable
    override fun setContentView() {
        // Starts true, so the play icon is visible until the player reports a state.
        val showPlay = remember { mutableStateOf(true) }
        // Guards the one-time setup in the AndroidView update block, which can run again on later
        // recompositions; without it, setUp and startPlayLogic would restart playback each time.
        val hasSetData = remember { mutableStateOf(false) }
        // Controls whether IpVideoCountDialog is in the composition.
        val ipVideoCountDialog = remember { mutableStateOf(false) }
        // Pauses playback when the screen loses focus. It does not resume on ON_RESUME; the user
        // must tap the overlay to resume.
        OnLifecycleEvent { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    videoPlayer?.onVideoPause()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    releaseVidoe()
                }

                else -> {}
            }
        }

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    modifier = Modifier
                        .padding(start = 15.dp, end = 20.dp)
                        .height(50.dp)
                        .noRippleClick { finish() },
                    painter = painterResource(id = R.drawable.shoukuanma_back),
                    contentDescription = ""
                )


                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .padding(horizontal = 47.dp), contentAlignment = Alignment.TopStart
                ) {
                    // The factory only builds the view with match-parent layout params; all player
                    // configuration happens in update, where the composed state is available.
                    AndroidView(factory = {
                        EmptyControlVideo(context, true).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        }
                    }, modifier = Modifier.fillMaxSize(), update = {
                        videoPlayer = it
                        if (!hasSetData.value && viewModel.localPath.isNotEmpty()) {
                            // Setup runs only once and only when localPath is non-empty. An empty
                            // path leaves the player unconfigured and the play icon showing.
                            val player: EmptyControlVideo = it

                            // the play icon is shown while the player is in state 5 or 6
                            player.setGSYStateUiListener { state ->
                                showPlay.value = state == 5 || state == 6
                            }
                            // Set before playback starts, so a recomposition caused by the
                            // listener's own state writes skips this block.
                            hasSetData.value = true

                            player.playTag = "VideoAffirmFragment"
                            player.playPosition = 10
                            player.isLooping = true

                            // Calls setUp only when the current player is not already playing.
                            // startPlayLogic still runs either way.
                            if (!player.currentPlayer.isInPlayingState) {
                                player.setUp(viewModel.localPath, true, "")
                            }
                            player.startPlayLogic()
                        }
                    })
                    // A transparent layer drawn above the AndroidView, so it receives the taps and
                    // toggles playback through clickStart.
                    Box(modifier = Modifier.fillMaxSize().clickable { videoPlayer?.clickStart() })
                    // Drawn last in the Box, so the icon sits on top of both the video and the tap
                    // layer.
                    if (showPlay.value) {
                        Image(modifier = Modifier.align(Alignment.Center), painter = painterResource(id = R.drawable.img_video_player), contentDescription = "")
                    }
                }

                Spacer(modifier = Modifier.height(40.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Reads the Compose state in the view model, so the label recomposes when the
                    // dialog's onOK changes it.
                    Text(
                        text = "生成IP视频数量:${viewModel.ipVideoCount.value}",
                        color = Color.White,
                        fontSize = 14.sp
                    )

                    Image(
                        painter = composePaint(id = R.drawable.bianji),
                        contentDescription = "", modifier = Modifier
                            .padding(start = 5.dp, end = 5.dp)
                            .noRippleClick {
                                // A zero or negative remaining count blocks the dialog. Otherwise
                                // the dialog opens and shows the count as its upper bound.
                                if (viewModel.videoRemainCount <= 0) {
                                    ViewUtils.showToast("批量可生成数为0不支持设置")
                                } else {
                                    ipVideoCountDialog.value = true
                                }
                            }
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                Box(
                    modifier = Modifier
                        .padding(horizontal = 47.dp)
                        .fillMaxWidth()
                        .height(40.dp)
                        .noRippleClick {
                            // The click area sits inside the 47dp horizontal padding, since
                            // noRippleClick comes after padding in the chain. The gradient
                            // background is applied after the click and does not change that area.
                            viewModel.release(requireActivity())
                        }
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(Color(0xFFF23F44), Color(0xFFFC6B3F)),
                            ), shape = RoundedCornerShape(20.dp)
                        ), contentAlignment = Alignment.Center
                ) {
                    Text(text = "使用该录像,智能生成", color = Color.White, fontSize = 14.sp)
                }

                Spacer(modifier = Modifier.height(20.dp))

                Text(
                    text = "重新录像",
                    modifier = Modifier
                        .fillMaxWidth()
                        .noRippleClick {
                            // Asks for confirmation first. Only a true emission acts; cancelling
                            // does nothing.
                            GeneraTipsDialog(
                                "取消",
                                "确认",
                                TextConfig("确认重新拍摄?", Color(0xFF222222), 15.sp)
                            ).dataShow(requireActivity().supportFragmentManager)
                                .lifecycleNor(lifecycle)
                                .subscribe {
                                    if (it) {
                                        // A remote (http) or empty path goes to
                                        // VideoDraftFragment, and this screen closes only when
                                        // that fragment's callback fires. A local file path just
                                        // finishes this screen.
                                        if (viewModel.localPath.startsWith("http") || viewModel.localPath.isEmpty()) {
                                            VideoDraftFragment.start(
                                                requireActivity(),
                                                viewModel.productId,
                                                viewModel.videoId,
                                                viewModel.promotionId,
                                                viewModel.asideId,
                                                viewModel.asideInfo
                                            ) {
                                                // Runs from the VideoDraftFragment callback, not
                                                // right away, so this screen stays until that flow
                                                // reports back.
                                                finish()
                                            }
                                        } else {
                                            finish()
                                        }
                                    }
                                }
                        },
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(30.dp))
            }

            // Placed after the Column inside the outer Box, so the dialog draws over the whole
            // screen. Setting the flag to false removes it, and its text state goes with it.
            if (ipVideoCountDialog.value) {
                // onOK stores the typed text unchanged as the new ipVideoCount value. onDismiss
                // always receives false, which closes the dialog.
                IpVideoCountDialog(
                    onOK = { viewModel.ipVideoCount.value = it },
                    onDismiss = { ipVideoCountDialog.value = it }
                )
            }
        }
    }

    /**
     * Number-entry dialog for the batch count. It reports the raw input through onOK and closing
     * through onDismiss; the caller owns the visibility flag.
     */
    @Composable
    fun IpVideoCountDialog(onOK: (ipVideoCount: String) -> Unit = {}, onDismiss: (Boolean) -> Unit = {}) {
        // Starts empty each time the dialog enters the composition, because the caller removes the
        // dialog on every dismiss.
        val content = remember { mutableStateOf("") }
        // A dismiss from MDialog itself reports false, the same as the cancel button, so every
        // exit path clears the caller's flag.
        MDialog(onDismiss = { onDismiss(false) }) {
            Column(
                Modifier
                    .padding(horizontal = 47.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(composeColor(id = R.color.white), RoundedCornerShape(8.dp))
                    //消费点击防止穿透
                    .emptyClick()
                    .padding(horizontal = 25.dp)
                    .padding(top = 30.5.dp, bottom = 25.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "批量生成原创IP视频", color = composeColor(id = R.color.black_222222), fontSize = 15.sp)
                // The numeric keyboard only limits which keys are shown. The value here is not
                // parsed or checked against videoRemainCount, which the placeholder shows as the
                // maximum.
                MTextFieldObject.MTextField(
                    value = content.value,
                    modifier = Modifier
                        .padding(top = 19.5.dp)
                        .background(composeColor(id = R.color.back_ground_f8f8f8), RoundedCornerShape(3.dp))
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                    placeholder = "请输入，最多可生成${viewModel.videoRemainCount}个".span(
                        SpanStyle(
                            color = composeColor(id = R.color.gray_aaaaaa),
                            fontSize = 14.sp
                        )
                    ).toAnnotatedString(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                ) {
                    // Every edit replaces the stored text, so the field is driven entirely by
                    // content.
                    content.value = it
                }

                Spacer(modifier = Modifier.height(17.dp))

                Text(text = "1 使用批量生成需托管抖音号", modifier = Modifier.fillMaxWidth(), color = Color(0xFF555555), fontSize = 13.sp)

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(text = "2 ", color = Color(0xFF555555), fontSize = 13.sp)
                    Text(
                        text = "可批量生成数 = 托管抖音号数 - 已生成视频数",
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        color = Color(0xFF555555), fontSize = 13.sp
                    )
                }

                Row(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .height(36.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The cancel button closes the dialog without calling onOK, so ipVideoCount
                    // keeps its previous value.
                    CommonBtn(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(composeColor(id = R.color.white))
                            .border(
                                width = 0.5.dp,
                                color = composeColor(id = R.color.gray_dddddd),
                                shape = RoundedCornerShape(22.5.dp)
                            )
                            .noRippleClick { onDismiss(false) }
                    ) {
                        Text(text = "取消")
                    }

                    Spacer(modifier = Modifier.width(14.5.dp))
                    GradientBtn(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .noRippleClick {
                                // Reports the text first, then closes. Reversing the order would
                                // still deliver the value, because content is read before
                                // dismissal takes effect in the next composition.
                                onOK(content.value)
                                onDismiss(false)
                            }
                    ) {
                        Text(text = "确认")
                    }
                }
            }

        }

    }
}
