/*
 * Shows one video full screen on a black background, with a back icon at the top and a row of
 * actions along the bottom edge. The Main composable renders the video through VideoPreview, then
 * layers the controls over it. Deleting goes through VideoPreviewVM and, once it completes,
 * returns an OK result to the hosting activity before navigating back. The promotion and publish
 * buttons do no work here; they pass the VideoData to the onAllNet and onDouyin callbacks supplied
 * by the caller.
 */
package com.briralia.handshop.blast_store.view.comon

import android.app.Activity
import android.content.Intent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.view.video_preview.VideoPreview
import com.briralia.handshop.blast_store.vm.VideoPreviewVM
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.ComposeNavExt
import com.briralia.handshop.ext.statusHeight
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.JacksonUtil

/**
 * Holds no state besides prevData, which is parsed once per instance when the class is created and
 * serves only as a default argument for Main.
 */
class CommonVideoDetail {

    // Sample video shown when no data is passed in
    private val prevData: VideoData? =
        JacksonUtil.readValue(
            """
            {"id":1183,"videoUrl":"https://oss.media.example/goods/video/douyin_cut/6300_bf058357acd6684646a04e30918513d8/6300.mp4","coverUrl":"https://oss.media.example/goods/video/douyin_cut/6300_bf058357acd6684646a04e30918513d8/6300.mp4?x-oss-process=video/snapshot,t_10000,m_fast","duration":7000,"title":"水电费是非得失大师","type":1,"createTime":1676343330780,"showPopover":false}
        """.trimIndent(), VideoData::class.java
        )

    /**
     * Default arguments are evaluated at each call that omits them, so a caller that passes no
     * data gets prevData, or an empty VideoData when prevData is null. The nav default reads
     * BlastStoreNavHost.localNav, and it may be null.
     */
    @Composable
    fun Main(
        data: VideoData = prevData ?: VideoData(),
        vm: VideoPreviewVM = viewModel(),
        nav: NavHostController? = BlastStoreNavHost.localNav,
        onAllNet: (VideoData) -> Unit = {},
        onDouyin: (VideoData) -> Unit = {}
    ) {
        // The non-null assertion throws if ComposeExt.getFraAct returns null for this context, so
        // Main must be hosted where that lookup succeeds.
        val act = ComposeExt.getFraAct(LocalContext)!!
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(R.color.black.composeColor())
        ) {
            // Drawn first, so the Row and the back Image declared later in this Box are painted on
            // top of the video.
            VideoPreview().ItemShow(data, false)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 15.dp)
                    .padding(horizontal = 15.dp)
                    .height(40.dp)
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
            ) {
                Image(
                    painter = R.drawable.img_opus_preview_delete.composePaint(),
                    contentDescription = "",
                    modifier = Modifier
                        .noRippleClick {
                            // Both steps run only inside the callback passed to deleteMediaData,
                            // so nothing happens to the activity or the back stack until the view
                            // model invokes it.
                            vm.deleteMediaData(data) {
                                // The result is set before navigating back, so the caller receives
                                // RESULT_OK with isDelete set to true.
                                act.setResult(Activity.RESULT_OK, Intent().putExtra("isDelete", true))
                                // When nav is null the result is still set but no back navigation
                                // happens.
                                with(ComposeNavExt) { nav?.back(act) }
                            }
                        }
                        .height(40.dp)
                        .padding(start = 5.dp, end = 20.dp)
                )
                // The white promotion box is left out only when status equals 3. The remaining
                // buttons then shift left to fill its space.
                if (data.status != 3) {
                    Box(
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .width(120.dp)
                            .fillMaxHeight()
                            .background(
                                R.color.white.composeColor(),
                                RoundedCornerShape(20.dp)
                            )
                            .noRippleClick {
                                onAllNet(data)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "全网推广",
                            color = R.color.black_222222.composeColor(),
                            fontSize = 14.sp,
                        )
                    }
                }
                // weight(1f) gives the button whatever width the row has left. With the promotion
                // box shown, that is the row width minus the delete icon and 130dp, which is the
                // box's 120dp plus its 10dp end padding.
                GradientBtn(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .noRippleClick {
                            onDouyin(data)
                        }
                ) {
                    // The label is picked from two strings by status.isTrue() through judge, so it
                    // changes with the video's status.
                    Text(
                        data.status.isTrue().judge("前往抖音查看", "前往抖音发布"),
                        color = R.color.white.composeColor(),
                        fontSize = 14.sp
                    )
                }
            }
            Image(
                painter = R.drawable.ic_back_black_9dp.composePaint(),
                contentDescription = "",
                modifier = Modifier
                    .noRippleClick {
                        // Unlike the delete path, this pops the NavHostController directly and
                        // sets no activity result.
                        nav?.popBackStack()
                    }
                    .padding(top = 50.8.dp - statusHeight())
                    .padding(horizontal = 18.dp)
                    .height(30.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
        }
    }
}
