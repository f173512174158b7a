/*
 * Lists other accounts' follow-shoot videos of one template in a two-column grid. start puts the
 * template id in the arguments under "ID"; setContentView reads it, loads page 1 of the videos
 * once per id, and stores them in the videos state, whose change recomposes the screen. A tap on a
 * cell opens that video in TemplateSeeOtherVideoFra.
 */
package com.briralia.handshop.douyin_followed.ui.template

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import coil.compose.AsyncImage
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.ui.common.NoDataView
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.startCommon
import com.rxjava.rxlife.lifeOnMain

/** Other shops' follow-shoot videos of one template ("看他人跟拍"); a tap plays one (TemplateSeeOtherVideoFra). */
class TemplateVideoFra : BaseComposeFragment() {

    /**
     * Null means not loaded yet, and an empty list means loaded with nothing or failed; being
     * Compose state, a write from the subscribe callback redraws the screen.
     */
    private var videos by mutableStateOf<List<VideoTemplateData>?>(null)

    companion object {
        fun start(context: FragmentActivity, templateId: Long) {
            TemplateVideoFra::class.java.startCommon(context, bundleOf("ID" to templateId), "看他人跟拍")
        }
    }

    @Composable
    override fun setContentView() {
        val templateId = requireArguments().getLong("ID")
        // Keyed on templateId, so the request starts once per id and not on each recomposition;
        // lifeOnMain ties it to this fragment's lifecycle and delivers results on the main thread.
        LaunchedEffect(templateId) {
            // Page 1 with size 100, so at most 100 videos show; an error is handled like an empty
            // result and leads to NoDataView.
            HttpApiService.createRequest(HttpApiService.api.templateFollowVideoList(templateId, 1, 100))
                .lifeOnMain(this@TemplateVideoFra)
                .subscribe({ videos = it.data?.data.orEmpty() }, { videos = emptyList() })
        }
        // While loading, nothing is drawn.
        val list = videos ?: return
        if (list.isEmpty()) {
            NoDataView()
            return
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize().background(Color.White).padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            items(list) { video ->
                Column(modifier = Modifier.noRippleClick { TemplateSeeOtherVideoFra.start(requireActivity(), video) }) {
                    // Covers are cropped to 3:4 (width over height 0.75) on a dark grey fill that
                    // shows until the image loads, or stays if it fails.
                    AsyncImage(
                        model = ImageProxy.makeHttpUrl(video.followCoverUrl),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().aspectRatio(0.75f).background(Color(0xFF333333)),
                        contentScale = ContentScale.Crop,
                    )
                    Text(text = video.dyAccountName, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(text = "播放" + video.playTimes.autoIndent(), fontSize = 12.sp, color = Color(0xFF888888))
                }
            }
        }
    }
}
