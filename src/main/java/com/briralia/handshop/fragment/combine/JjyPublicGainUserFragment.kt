/*
 * A fragment shows a white status-bar spacer, a title bar, a red three-column grid of six publish
 * and play counts, and a tappable image whose regions open other screens. initView registers four
 * hot-spot rectangles in the image's own pixel space. A tap on the displayed image is scaled by
 * scaleW and scaleH and handed to every hot spot's verify. setContentView starts staffGuery once
 * when first composed, and the response refills tiktokDatas, a snapshot list, so the grid
 * recomposes when the counts arrive.
 */
package com.briralia.handshop.fragment.combine

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.blast_store.view.staff_promote.BlastStoreListDialog
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.fragment.combine.model.ImgHotSpot
import com.briralia.handshop.fragment.gain_user.PublicGainUserFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.template_plaza.TemplatePlazaFra
import com.briralia.handshop.utils.BigDecimalUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.getTitle
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import org.json.JSONObject

class JjyPublicGainUserFragment : BaseComposeFragment() {

    companion object {
        /**
         * Puts the public-domain gain type under "TYPE" and the given title under "activity_title"
         * in the arguments bundle.
         */
        fun newInstance(title: String): JjyPublicGainUserFragment {
            return JjyPublicGainUserFragment().apply {
                val bundle = Bundle()
                bundle.putInt(
                    "TYPE",
                    PublicGainUserFragment.GainType.PublicDomain.type
                )
                bundle.putString("activity_title", title)
                arguments = bundle
            }
        }
    }

    /**
     * Stays empty until staffGuery succeeds, then holds six items. Being a snapshot list, each
     * change recomposes the grid in userData.
     */
    val tiktokDatas: SnapshotStateList<MenuItem> = mutableStateListOf<MenuItem>()
    /**
     * Filled only in initView, and read on every tap by hostSpotClick in insertion order.
     */
    val imgHotSpot = arrayListOf<ImgHotSpot>()
    var title: String = ""

    /**
     * Display width of the image in pixels: the screen width minus 20dp, which matches the
     * LazyColumn's 10dp padding on each side. For example, a 1080px screen at density 3 gives 1080
     * - 60 = 1020.
     */
    val widht = (Config.screenWidth - DesityUtil.dip2px(20f))
    /**
     * Width-to-height ratio of the 1215x828 source image, about 1.47.
     */
    val scaleWH = BigDecimalUtil.divide(1215, 828, 2).toFloat()

    // Source image pixels per displayed pixel
    val scaleW = BigDecimalUtil.divide(1215, widht, 2).toFloat()
    /**
     * The displayed height is derived from widht and the aspect ratio rather than measured. With
     * widht 1020: 1020 / 1.47 = 693.8, truncated to 693, and 828 / 693 gives about 1.19. scaleW
     * comes out the same here, 1215 / 1020 ≈ 1.19.
     */
    val scaleH = BigDecimalUtil.divide(828, (widht / scaleWH).toInt(), 2).toFloat()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // title is read only from a saved state bundle. When savedInstanceState is null, it keeps
        // its initial empty value.
        savedInstanceState?.let {
            title = it.getTitle() ?: ""
        }

        // Hot spot rectangles in the 1215x828 source image
        imgHotSpot.add(ImgHotSpot(0, 0, 593, 280) {
            BlastStoreListDialog.start(requireActivity(), BlastStoreListDialog.Type.ScanCode)
        })
        imgHotSpot.add(ImgHotSpot(620, 0, 593, 587) {
            TemplatePlazaFra::class.java.startCommon(requireActivity())
        })
        imgHotSpot.add(ImgHotSpot(0, 310, 593, 280) {
            BlastStoreListDialog.start(requireActivity(), BlastStoreListDialog.Type.Video)
        })
        // Opens the public-domain clue page in WebActivity, built from the boss org id with false
        // as the first argument. It passes the nullable activity property, not requireActivity.
        imgHotSpot.add(ImgHotSpot(0, 627, 1215, 198) {
            WebActivity.start(
                activity,
                WebUrlHelper.publicDomainClue(false, AccountHelper.getBossOrgId()), true
            )
        })
    }

    /**
     * x and y are tap offsets in pixels relative to the Image. Multiplying them maps the tap into
     * source-image pixels, so they can be compared with the rectangles from initView. For example,
     * with both factors at 1.19, a tap at (510, 300) becomes (606.9, 357.0). Every hot spot
     * receives the point, whatever earlier ones did with it.
     */
    fun hostSpotClick(x: Int, y: Int) {
        imgHotSpot.forEach {
            it.verify(x * scaleW, y * scaleH)
        }
    }

    @Composable
    override fun setContentView() {
        Column(modifier = Modifier.fillMaxSize()) {
            // Status-bar height is read in pixels and converted to dp so the title bar starts
            // below it.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .height(
                        DesityUtil.px2dp(
                            requireContext(),
                            ViewUtils.getStatusBarHeight(requireContext())
                        ).dp
                    )
            )
            CustomTitleBar(
                title = title,
                onMenuClick = { finish() }
            )
            // weight(1f) makes the list fill whatever height is left below the title bar.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(R.color.back_ground.composeColor())
                    .padding(10.dp)
            ) {
                item {
                    userData(datas = tiktokDatas)
                }
                item {
                    Spacer(modifier = Modifier.height(10.dp))
                    // The scale factors assume the image is drawn exactly widht pixels wide.
                    // fillMaxWidth inside the 10dp padding is what gives that width.
                    Image(
                        modifier = Modifier
                            .fillMaxWidth()
                            .pointerInput(Unit) {
                                detectTapGestures(
                                    onTap = {
                                        hostSpotClick(it.x.toInt(), it.y.toInt())
                                    }
                                )
                            },
                        painter = R.drawable.jjy_gongyuhuoke.composePaint(),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                }

            }
        }
        // Keyed on Unit, so the request runs once each time this content enters composition, not
        // on every recomposition.
        LaunchedEffect(key1 = Unit, block = {
            staffGuery()
        })
    }

    @Composable
    fun userData(datas: List<MenuItem>) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color(0xFFD94A46), shape = RoundedCornerShape(8.dp))
                .padding(start = 12.dp, top = 12.dp, end = 18.dp, bottom = 18.dp)
        ) {
            // Fixed at 150dp with scrolling disabled. The six items fill two rows of three, and
            // any extra items would be clipped.
            LazyVerticalGrid(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                columns = GridCells.Fixed(3),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                userScrollEnabled = false
            ) {
                // Each cell shows the count text in 22sp above its 12sp label.
                itemsIndexed(datas) { _, data ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 15.5.dp, bottom = 2.dp)
                    ) {
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = data.name.toString(),
                            color = Color.White,
                            fontSize = 22.sp,
                            textAlign = TextAlign.Center
                        )
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = data.desc.toString(),
                            color = Color.White,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }

    /**
     * The adds run in a fixed order so the three-column grid shows publish counts in the first row
     * and play counts in the second. The list is cleared first, so a repeated call replaces them.
     */
    private fun staffGuery() {
        // On success, the six counts replace the contents of tiktokDatas, which drives the grid.
        HttpApiService.api.staffGuery().lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode) {
                    // The JsonNode is re-serialised and parsed as a JSONObject so that optLong can
                    // be used. A missing or non-numeric key yields 0 instead of throwing.
                    val json = JSONObject(data.toString())
                    val followPubNum = json.optLong("followPubNum")
                    val followPlayNum = json.optLong("followPlayNum")
                    val customerPubNum = json.optLong("customerPubNum")
                    val customerPlayNum = json.optLong("customerPlayNum")
                    val staffPubNum = json.optLong("staffPubNum")
                    val staffPlayNum = json.optLong("staffPlayNum")
                    tiktokDatas.clear()
                    tiktokDatas.add(MenuItem().apply {
                        name = customerPubNum.autoIndent().toString()
                        desc = "客户扫码发布数"
                    })
                    tiktokDatas.add(MenuItem().apply {
                        name = staffPubNum.autoIndent().toString()
                        desc = "我的推广发布数"
                    })
                    tiktokDatas.add(MenuItem().apply {
                        name = followPubNum.autoIndent().toString()
                        desc = "跟拍发布数"
                    })
                    tiktokDatas.add(MenuItem().apply {
                        name = customerPlayNum.autoIndent().toString()
                        desc = "客户扫码播放量"
                    })
                    tiktokDatas.add(MenuItem().apply {
                        name = staffPlayNum.autoIndent().toString()
                        desc = "我的推广播放量"
                    })
                    tiktokDatas.add(MenuItem().apply {
                        name = followPlayNum.autoIndent().toString()
                        desc = "跟拍播放量"
                    })
                }
            })
    }
}
