/*
 * Shows a full-screen review page for a submitted video work. It plays the work's video on a loop
 * with its cover as the thumbnail, overlays the submitter's avatar, name and description, and
 * offers refuse and approve buttons. The ClerkReviewResp is placed in the fragment arguments by
 * start and read back in setContentView. From there it drives both the player setup and the
 * overlay text. Either decision goes through verifyOpus, which sends the status to the server and,
 * on success, closes the screen with RESULT_OK for the caller of start.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.compose.OnLifecycleEvent
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.ext.getParcelableClass
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.module.red_envelope_inviter.dialog.RefuseVideoDialog
import com.briralia.handshop.module.red_envelope_inviter.dialog.VideoDataDialog
import com.briralia.handshop.module.red_envelope_inviter.model.ClerkOpusType
import com.briralia.handshop.module.red_envelope_inviter.model.ClerkReviewResp
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.view.video.EmptyControlVideo
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

/**
 * Fragment hosting the Compose review screen; callers open it through the companion start method
 * so they can observe the result.
 */
class AuditVideoFra : BaseComposeFragment() {
    /**
     * Review data for this page; it stays null when the argument is absent, in which case the
     * description shows empty and no video is set up.
     */
    var clerkReviewResp: ClerkReviewResp? = null

    @Composable
    override fun setContentView() {
        // Remembered across recompositions so the player is configured once; it turns true only
        // after a non-empty video URL has been found.
        var inited by remember { false.mutableStateOf() }
        // Starts true so the play icon is visible until the player's state listener reports its
        // first state.
        var showPlay by remember { true.mutableStateOf() }
        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null)
        // Status bar height converted from pixels to dp and used to keep the back button below the
        // translucent status bar; for a 24 dp bar the back row gets 36 dp of vertical padding.
        val height = DesityUtil.px2dp(context, StatusBarUtil.getStatusBarHeight(requireContext().applicationContext))
        arguments?.let {
            // The key is the class name, matching what start writes into the bundle.
            clerkReviewResp = it.getParcelableClass(ClerkReviewResp::class.java.name, ClerkReviewResp::class.java)
        }

        // Plain holder shared by the lifecycle observer, the tap handlers and the AndroidView
        // update block; only the update block fills it, so before that every call through it is
        // skipped by the safe call.
        val videoView = Ref.ObjectRef<EmptyControlVideo>()

        OnLifecycleEvent { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Frees the player together with the fragment.
                videoView.element?.release()
            }
        }

        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black)
                .noRippleClick {
                    // State 5 is the value the state listener treats as paused, so a tap resumes a
                    // paused video and pauses it in any other state.
                    if (videoView.element?.currentState == 5) {
                        videoView.element?.onVideoResume(false)
                    } else {
                        videoView.element?.onVideoPause()
                    }

                }
        ) {
            // Hosts the view-based player inside Compose; the factory builds it filling its
            // parent, and the update block wires it into the holder and runs the one-time setup.
            AndroidView(
                factory = { c ->
                    EmptyControlVideo(context, true).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                }, modifier = Modifier.align(Alignment.Center),
                update = {
                    videoView.element = it
                    if (!inited) {
                        // Setup is gated on a non-empty URL, so with no URL the player stays empty
                        // and this check repeats on each update pass.
                        if (clerkReviewResp?.opusInfo?.videoUrl.isNotEmpty()) {
                            // 5: paused, 6: playback completed
                            it.setGSYStateUiListener { state ->
                                showPlay = state == 5 || state == 6
                            }
                            // Marked before playback starts so later update passes skip this
                            // block.
                            inited = true
                            it.setUp(clerkReviewResp?.opusInfo?.videoUrl ?: "", true, "")
                            it.isLooping = true
                            // Cover image loaded by Glide into a center-cropped ImageView that
                            // becomes the player's thumbnail.
                            val ivGlide = ImageView(context)
                            ivGlide.scaleType = ImageView.ScaleType.CENTER_CROP
                            Glide.with(requireActivity()).load(clerkReviewResp?.opusInfo?.coverUrl)
                                .into(ivGlide)
                            it.thumbImageView = ivGlide
                            // Playback starts right after setup, looping as set above.
                            it.startPlayLogic()
                        }
                    }

                }
            )
            // Overlay covering the player that receives taps and applies the same pause and resume
            // toggle as the outer box.
            Box(Modifier
                .fillMaxSize()
                .clickable {
                    if (videoView.element?.currentState == 5) {
                        videoView.element?.onVideoResume(false)
                    } else {
                        videoView.element?.onVideoPause()
                    }
                })
            // Play icon drawn while showPlay is true, that is at first and whenever the listener
            // reports state 5 or 6.
            if (showPlay) {
                Image(painter = painterResource(id = R.drawable.img_video_player), "", Modifier.align(Alignment.Center))
            }

            // Back row offset by the status bar height; tapping it goes through the activity's
            // back handling.
            Row(
                Modifier
                    .padding(horizontal = 12.dp, vertical = (height + 12).dp)
                    .noRippleClick { requireActivity().onBackPressed() }, Arrangement.Start, Alignment.CenterVertically
            ) {
                Image(
                    painterResource(id = R.drawable.shoukuanma_back),
                    "",
                    modifier = Modifier
                        .size(22.dp)
                )
            }

            // Bottom panel with a gradient from transparent to dark behind the white text, keeping
            // it readable over bright frames; the 30 dp top padding leaves room for the fade.
            Box(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 1.5.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                Color(0x00000000),
                                Color(0xCC000000)
                            )
                        )
                    )
                    .padding(top = 30.dp)
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        Modifier
                            .wrapContentSize()
                            .padding(start = 15.dp, end = 15.dp)
                            .noRippleClick {
                                // The data dialog opens only when isAuthDy is true and userInfo is
                                // non-null; isAuthDy true with null userInfo does nothing, and any
                                // other case shows a toast.
                                if (clerkReviewResp?.isAuthDy.isTrue()) {
                                    clerkReviewResp?.userInfo?.let {
                                        VideoDataDialog.show(requireActivity(), it)
                                    }
                                } else {
                                    ViewUtils.showToast("非达人接单，未绑定抖音信息")
                                }
                            },
                        Arrangement.Start,
                        Alignment.CenterVertically
                    ) {
                        // Avatar loaded at 36 dp to match the displayed size and clipped to a
                        // circle below.
                        val glideAvatar =
                            clerkReviewResp?.userInfo?.avatarUrl.rememberGlidePainter(36.dp, 36.dp)
                        Image(
                            glideAvatar, "",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(36.dp)
                                .clip(CircleShape)
                        )
                        Text(
                            text = "  ${clerkReviewResp?.userInfo?.nickName} ",
                            color = composeColor(R.color.white),
                            fontSize = 16.sp
                        )

                        Image(
                            painter = painterResource(R.drawable.video_arrow_right),
                            "",
                            modifier = Modifier.wrapContentSize(),
                            contentScale = ContentScale.Inside
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // Description capped at three lines with an ellipsis, and empty when missing.
                    Text(
                        text = clerkReviewResp?.opusInfo?.describeText ?: "",
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 15.dp, end = 15.dp),
                        color = composeColor(R.color.white),
                        fontSize = 15.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(composeColor(R.color.color_161616))
                            .padding(start = 15.dp, top = 20.dp, end = 15.dp, bottom = 36.dp),
                        Arrangement.Center,
                        Alignment.CenterVertically
                    ) {
                        // One weight modifier shared by both buttons gives the refuse box and the
                        // approve button equal widths of the space left after the 20 dp spacer.
                        val modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                        Box(
                            modifier
                                .height(40.dp)
                                .background(composeColor(R.color.white), RoundedCornerShape(20.dp))
                                .noRippleClick {
                                    // The dialog's callback passes the entered reason, which is
                                    // sent as overruleContent with the refuse status; a missing
                                    // order id is sent as 0.
                                    RefuseVideoDialog.show(requireActivity()) {
                                        verifyOpus(
                                            ClerkOpusType.REFUSE.type,
                                            it,
                                            clerkReviewResp?.orderRecordId ?: 0L
                                        )
                                    }
                                }, Alignment.Center
                        ) {
                            Text(
                                text = "拒绝",
                                color = composeColor(R.color.black_222222),
                                fontSize = 14.sp
                            )
                        }
                        Spacer(modifier = Modifier.width(20.dp))
                        // Approval first asks for confirmation; the dialog's Boolean result is
                        // bound to the fragment lifecycle before it is observed.
                        GradientButton(
                            "通过", modifier.height(40.dp), textColor = Color.White, gradientBrush = arrayListOf(
                                composeColor(R.color.moment_btn_start_color),
                                composeColor(R.color.moment_btn_end_color)
                            ), shape = RoundedCornerShape(20.dp), onClick = {
                                CommonConfirmDialog.build(
                                    requireActivity(), "确认通过", "取消"
                                )
                                    .setAlertStr("确认作品内容合适，可以让达人发布抖音？").rxShow().lifecycleNor(lifecycle)
                                    .subscribe(object : BaseObserver<Boolean>() {
                                        override fun fire(data: Boolean) {
                                            // Only a confirmed true sends the agree status, with
                                            // no reason and a missing order id sent as 0.
                                            if (data) {
                                                verifyOpus(
                                                    ClerkOpusType.AGREE.type,
                                                    orderRecordId = clerkReviewResp?.orderRecordId ?: 0L
                                                )
                                            }
                                        }
                                    })
                            })

                    }
                }
            }
        }
    }

    /**
     * 达人接单-审核抖音作品
     *
     * @param status
     * @param overruleContent
     * @param orderRecordId
     */
    fun verifyOpus(status: Int, overruleContent: String? = null, orderRecordId: Long) {
        // Sends the decision for orderRecordId, bound to the fragment lifecycle; this code closes
        // the screen only in onSucceed, so any other outcome leaves the page open for another
        // attempt.
        HttpApiService.api.verifyOpus(status, overruleContent, orderRecordId)
            .lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>(requireContext(), true) {
                override fun onSucceed(data: JsonNode?) {
                    val intent = Intent()
                    // An empty intent with RESULT_OK is what the caller of start receives to learn
                    // the review was submitted, and finish then closes the screen.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })

    }

    companion object {
        /**
         * Opens the hosting screen with the review data stored under its class name, the key
         * setContentView reads, and returns the observable of the launch result that carries the
         * RESULT_OK set by verifyOpus.
         */
        fun start(activity: FragmentActivity, clerkReviewResp: ClerkReviewResp): Observable<ActivityResultInfo> {
            return AuditVideoFra::class.java.startCommonResult(activity, bundleOf().apply {
                putParcelable(ClerkReviewResp::class.java.name, clerkReviewResp)
            })
        }
    }
}
