package com.briralia.handshop.blast_store.view.store_release

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import androidx.paging.compose.LazyPagingItems
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.commonIntent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/** The store release list: the header, the list's caption, then the works two to a row. */
@Composable
fun MainContentView(
    lazyPagingItems: LazyPagingItems<VideoData>,
    lazyGridState: LazyGridState,
    state: StoreReleaseUiState,
    addMore: () -> Unit,
) {
    LazyVerticalGrid(
        GridCells.Fixed(state.spanCount),
        state = lazyGridState,
        modifier = Modifier.background(Color.White)
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) { StoreRelease.instance.Header(state, addMore) }
        item(span = { GridItemSpan(maxLineSpan) }, content = StoreReleaseLambdas.unpublishedWorksTitle)
        itemsIndexed(state.videoList) { i, data ->
            // Reaching the last work shown asks the pages for more.
            if (i == state.videoList.lastIndex && lazyPagingItems.itemCount > 0) {
                lazyPagingItems[lazyPagingItems.itemCount - 1]
            }
            StoreRelease.instance.VideoItem(state, i, data)
        }
    }
}

/** Opens the preview of the works shown, at the [i]th. */
fun videoItemClick(nav: NavHostController, state: StoreReleaseUiState, i: Int) {
    nav.currentBackStackEntry?.savedStateHandle?.set(BlastStoreNavHost.Screen.VideoPreview.LIST, ArrayList(state.videoList))
    nav.navigate(BlastStoreNavHost.Screen.VideoPreview.createRoute(i))
}

/** One work: its cover and its copywriting. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ConstraintLayoutScope.videoItemContent(data: VideoData) {
    val (cover, text) = createRefs()
    GlideImage(
        data.videoCoverUrlCompat, null,
        Modifier.fillMaxWidth().aspectRatio(0.75f).constrainAs(cover) { top.linkTo(parent.top) },
        contentScale = ContentScale.Crop
    )
    Text(
        data.copyWriting,
        Modifier.padding(6.dp).constrainAs(text) { bottom.linkTo(cover.bottom) },
        color = Color.White,
        fontSize = 12.sp,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
}

/** The counts after the first stand apart from the one before them. */
fun Modifier.headerPartModifier(): Modifier = padding(start = 15.dp)

/** The events one screen posts for another. */
object RxBus {
    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 16)

    fun post(event: Any) {
        events.tryEmit(event)
    }

    fun <T> toFlowable(type: Class<T>): Flow<T> = events.filter { type.isInstance(it) }.map { type.cast(it)!! }
}

/** The container that hosts one fragment (the app's [com.briralia.handshop.activity.CommonAct]). */
object LayoutBlankActivity {
    fun getIntent(context: Activity, fragment: Class<out Fragment>, title: String): Intent =
        commonIntent(fragment, context, null, title)
}

object RequestCode {
    const val RELOAD_DATA = 0x3ea
}

/** Starts the last of [intents] and hands its result to [callback] with [requestCode]. */
fun FragmentActivity.startActivityForResult(
    intents: Array<Intent>,
    requestCode: Int,
    callback: (Int, ActivityResultInfo) -> Unit
) {
    ActivityResultUtil(this).startForResult(intents.last()).subscribe { callback(requestCode, it) }
}
