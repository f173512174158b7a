/*
 * Loads the image-text categories once, then loads the picture urls of the chosen category into
 * Compose state that the grid reads. Four snapshot-state fields are shared by the loaders and
 * setContentView: categories and current drive the tab row, pictures feeds the grid, and picked is
 * the selection that is handed back. initView must run first, because its reply calls select(0) to
 * fill the first tab. Each tab tap calls select again, and a late reply for a tab that is no
 * longer chosen is dropped. 确定 finishes the host activity with RESULT_OK and the picked urls.
 */
package com.briralia.handshop.fragment.douyin.picture

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Checkbox
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommonResult
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/**
 * 平台背景图库: the platform's background pictures, one tab per image-text category; pictures are
 * picked one by one or all (全选), and 确定 hands back their urls ("data").
 */
class ImagDepotFragment : BaseComposeFragment() {

    private val categories = mutableStateListOf<CategoryItem>()
    private val current = mutableIntStateOf(0)
    private val pictures = mutableStateListOf<String>()
    /**
     * Picked urls in the order they were tapped; select never clears this list, so picks from
     * several categories add up.
     */
    private val picked = mutableStateListOf<String>()

    override fun initView(savedInstanceState: android.os.Bundle?) {
        super.initView(savedInstanceState)
        // On success the category list is replaced, not appended to, and the first tab is
        // selected; with an empty reply, select(0) only clears the grid.
        HttpApiService.api.imageTxtCategoryList(1, 100).lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<CategoryItem>>() {
                override fun onSucceed(data: List<CategoryItem>?) {
                    categories.clear()
                    categories.addAll(data.orEmpty())
                    select(0)
                }
            })
    }

    private fun select(index: Int) {
        // current and the grid are reset before the index is looked up, so an out-of-range index
        // (such as 0 with no categories) leaves an empty grid and sends no request.
        current.intValue = index
        pictures.clear()
        val category = categories.getOrNull(index) ?: return
        HttpApiService.api.imageDepotList(category.id).lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    // Replies can arrive out of order when tabs are tapped quickly; a reply whose
                    // index is no longer current is ignored, so it cannot overwrite the newer
                    // tab's pictures.
                    if (current.intValue != index) return
                    // The list is cleared again because an earlier reply for the same index may
                    // already have filled it. The body is either a bare array or an object whose
                    // data field is the array, and each element's url text is added; a body of
                    // neither shape adds nothing.
                    pictures.clear()
                    (data?.takeIf { it.isArray } ?: data?.path("data"))?.forEach { pictures.add(it.path("url").asText()) }
                }
            })
    }

    @Composable
    override fun setContentView() {
        val act = requireActivity()
        Column(
            Modifier
                .fillMaxSize()
                .background(composeColor(R.color.back_ground))
        ) {
            // The tab row appears only once categories have loaded; until then only the grid and
            // the bottom bar show.
            if (categories.isNotEmpty()) {
                ScrollableTabRow(
                    selectedTabIndex = current.intValue,
                    backgroundColor = Color.White,
                    indicator = ImagDepotFragmentLambdas.noTabIndicator,
                    divider = ImagDepotFragmentLambdas.noTabDivider
                ) {
                    // Tapping the tab that is already selected reloads it, because select always
                    // clears and fetches again.
                    categories.forEachIndexed { index, category ->
                        Tab(selected = index == current.intValue, onClick = { select(index) }, text = {
                            Text(
                                category.name.orEmpty(),
                                color = composeColor(if (index == current.intValue) R.color.red_f0142d else R.color.black_222222)
                            )
                        })
                    }
                }
            }
            // weight(1f) gives the grid all the height the tab row and the bottom bar leave, which
            // keeps the bar at the bottom.
            LazyVerticalGrid(GridCells.Fixed(3), Modifier.weight(1f).padding(5.dp)) {
                // Each tap toggles the url in picked, and the red border is drawn from that same
                // check, so a url that is picked under one tab shows as picked under any other tab
                // that lists it.
                items(pictures) { url ->
                    Image(
                        rememberGlidePainter(url, 110.dp, 110.dp), null,
                        Modifier
                            .padding(5.dp)
                            .aspectRatio(1f)
                            .border(2.dp, if (url in picked) composeColor(R.color.red_f0142d) else Color.Transparent)
                            .noRippleClick { if (url in picked) picked.remove(url) else picked.add(url) },
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 15.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Checked only when this tab has pictures and every one of them is picked; for
                // example, 3 pictures with 2 picked shows unchecked, and ticking the box then
                // picks the third.
                val all = pictures.isNotEmpty() && picked.containsAll(pictures)
                // This tab's pictures are removed first and added back only when checked, so picks
                // from other tabs stay as they are and a url already picked here is not added a
                // second time.
                Checkbox(all, onCheckedChange = { checked ->
                    picked.removeAll(pictures)
                    if (checked) picked.addAll(pictures)
                })
                ImagDepotFragmentLambdas.selectAllLabel()
                Text(
                    "确定(${picked.size})",
                    Modifier
                        .padding(start = 15.dp)
                        .weight(1f)
                        .noRippleClick {
                            // The selection is copied into an ArrayList, which
                            // putStringArrayListExtra requires; an empty selection still returns
                            // RESULT_OK with an empty list.
                            act.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("data", ArrayList(picked)))
                            act.finish()
                        },
                    color = composeColor(R.color.red_f0142d),
                    fontSize = 15.sp
                )
            }
        }
    }

    companion object {
        /**
         * Opens this page titled 平台背景图库 and emits the activity result, from which the caller reads
         * the data extra.
         */
        fun start(activity: FragmentActivity): Observable<ActivityResultInfo> =
            ImagDepotFragment::class.java.startCommonResult(activity, title = "平台背景图库")
    }
}
