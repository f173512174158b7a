/*
 * Shows a full-screen, vertically paged video preview in Compose, with an overlay of shop details
 * and action buttons on each page. Main copies the incoming list into state, shares one
 * LifecycleTXVodPlayer and hands it only to the page the pager is on. Each Item draws its video
 * through VideoComponent, which binds that player to a TextureView and starts playback. Deleting a
 * video runs a confirm dialog, then a VideoPreviewVM action, then updates both the local list and
 * the activity-scoped StoreReleaseVM. ItemShow reuses VideoComponent as a single-video preview
 * without the pager.
 */
package com.briralia.handshop.blast_store.view.video_preview

import android.view.TextureView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.accompanist.pager.VerticalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.vm.StoreReleaseVM
import com.briralia.handshop.blast_store.vm.VideoPreviewVM
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.alpha
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.composelib.ext.annotatedString.append
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.view.live.LifecycleTXVodPlayer
import com.briralia.handshop.view.live.LifecycleTXVodPlayer.PlayerState
import kotlinx.coroutines.launch

class VideoPreview {

    /**
     * 视频预览界面
     */
    @Composable
    fun Main(index: Int = 0, dataList: List<VideoData> = emptyList(), sourceType: Int = 0, bossOrgId: Long = 0) {
        // The list is copied once into snapshot state, so later changes to dataList are not seen.
        // Removals made on this screen change only this copy.
        val snapList = remember { mutableStateListOf<VideoData>().apply { addAll(dataList) } }
        // The screen needs a FragmentActivity, and the `!!` throws if LocalContext cannot supply
        // one.
        val fraAct = with(ComposeExt) { LocalContext.fraAct }!!
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // One player instance survives recomposition and is tied to the host lifecycle. Pages
        // never create their own player.
        val player by remember{
            LifecycleTXVodPlayer(fraAct).apply{ this.lifecycle = lifecycle }.mutableStateOf()
        }
        val vm = viewModel<VideoPreviewVM>()

        val localNav = BlastStoreNavHost.localNav
        val pagerState = rememberPagerState()

        val coroutineScope = rememberCoroutineScope()

        // This model is scoped to the activity, not to this composable, so the removeList built
        // here is shared with other screens under the same activity.
        val storeReleaseVM = viewModel<StoreReleaseVM>(fraAct)
        // This runs once per entry into composition. It scrolls to the start index only if that
        // index falls inside the list, and it leaves at once when there is nothing to show.
        LaunchedEffect(Unit) {
            vm.currentPosition = index
            if(snapList.size >0 && index < snapList.size)pagerState.scrollToPage(index)
            if(snapList.size == 0) doBack(fraAct, localNav)
        }
        Box(Modifier, contentAlignment = Alignment.TopStart){
            // The page count is 0 for an empty list and otherwise vm.maxValue, which can be larger
            // than the list. Pages then wrap with `page % snapList.size`. For example, with 3
            // videos, page 7 shows snapList[1]. Only the current page gets the player, and every
            // other page gets null, so only one page plays.
            VerticalPager(count =  (snapList.size == 0).judge(0, vm.maxValue)
                , state = pagerState) {page->
                Item(snapList[page%snapList.size], (pagerState.currentPage == page).judge(player, null),  { videoData ->
                    if(snapList.size <= 1){
                        // When there is at most one video left, the delete action closes the
                        // activity instead of removing the item.
                        fraAct.finish()
                    }else{
                        // The removal runs only after the user confirms the dialog and the network
                        // action block runs.
                        removeVideoDialog(fraAct){
                            vm.netWorkAction(fraAct){
                                vm.shopOpusId = videoData.shopOpusId
                                coroutineScope.launch {
                                    // The pager moves back one page before the item leaves the
                                    // list. At page 0 there is no scroll, and the item is removed
                                    // in place.
                                    if(pagerState.currentPage > 0){
                                        pagerState.animateScrollToPage(pagerState.currentPage-1)
                                    }
                                    // The removal sits inside the same coroutine, so it happens
                                    // only after the scroll animation has finished.
                                    snapList.remove(videoData)
                                }
                                // The removed video is recorded on the shared model before the
                                // store release is updated.
                                storeReleaseVM.removeList.add(videoData)
                                storeReleaseVM.setStoreRelease(fraAct)
                            }
                        }
                    }
                }, { vm.createBook(fraAct, bossOrgId) }
                , { vm.promoteDialog(fraAct, storeReleaseVM, it, bossOrgId) })
            }
            // This is drawn after the pager in the same Box, so the back row sits on top of the
            // video at the top start.
            BackContent()
        }

    }

    /**
     * This pops the navigation stack when one is present and there is an entry to pop. With a null
     * controller or an empty stack, it finishes the activity instead.
     */
    fun doBack(context: FragmentActivity, nav: NavController?) {
        if (nav?.popBackStack() != true) context.finish()
    }

    /**
     * Draws a 50dp tappable row at the top. A tap anywhere on the row leaves through doBack.
     */
    @Composable
    private fun BackContent(showBackText: Boolean = true) {
        val fraAct = with(ComposeExt) { LocalContext.fraAct }!!
        val localNav = BlastStoreNavHost.localNav
        Row(
            modifier = Modifier
                .height(50.dp)
                .noRippleClick {
                    doBack(fraAct, localNav)
                }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = R.drawable.ic_back_black_9dp.composePaint(),
                contentDescription = "",
                modifier = Modifier.padding(start = 15.dp),
                tint = Color.White
            )
            if(showBackText) {
                Text(
                    text =  "返回", modifier = Modifier.padding(horizontal = 10.5.dp)
                    , color = R.color.white.composeColor(), fontSize = 16.sp
                )
            }
        }
    }

    /**
     * 删除视频弹窗
     * @param context FragmentActivity
     * @param onSuccess Function0<Unit>
     */
    fun removeVideoDialog(context: FragmentActivity, onSuccess: (() -> Unit)) {
        // The dialog emits a Boolean choice, and only a true value runs onSuccess.
        SimpleDialog.buildConfirmDialog("确定删除该记录", "确定", "取消", context).rxShow(context).lifecycleNor(context.lifecycle).subscribe {
            if(it){
                onSuccess()
            }
        }
    }

    companion object{
        /**
         * A shared instance of the class through which these composables can be reached.
         */
        val instance =  VideoPreview()
    }

    /**
     * Plays one video without the pager or the action overlay. It creates its own player, which,
     * unlike in Main, is given no lifecycle here. onPlayerSetting is forwarded so callers can
     * adjust the player after it starts.
     */
    @WhiteBGPreviews
    @Composable
    fun ItemShow(
        data: VideoData = VideoData(videoUrl = "http://media.example/videos/sample_video.mp4")
        , showBack: Boolean = true, onPlayerSetting: (LifecycleTXVodPlayer) -> Unit = { } ){
        val fraAct = with(ComposeExt) { LocalContext.fraAct }!!
        val player by remember{ LifecycleTXVodPlayer(fraAct).mutableStateOf() }
        Box(Modifier.fillMaxSize().background(R.color.black.composeColor()), Alignment.TopStart){
            VideoComponent(data, player, onPlayerSetting)
            if (showBack) {
                BackContent()
            }
        }
    }

    @WhiteBGPreviews
    @Composable
    private fun Item(
        data: VideoData? = VideoData(videoUrl = "http://media.example/videos/sample_video.mp4")
        , player: LifecycleTXVodPlayer? = null
        , onRemove: (VideoData) -> Unit = { Unit}
        , allNetPromote: (VideoData) -> Unit= { Unit}
        , publish2TikTok: (VideoData) -> Unit= { Unit}) {
        // A null item shows a toast and draws nothing for this page.
        if(data == null) {
            showToast("视频信息不能为空")
            return
        }
        // The key is Unit, so onDispose uses the player value from the composition in which the
        // effect started. When that page leaves composition, it stops that player and marks it
        // Destroy. A page that started with a null player does nothing here.
        DisposableEffect(Unit) {
            return@DisposableEffect onDispose {
                player?.run {
                    stop()
                    playerState = PlayerState.Destroy
                }
            }
        }

        Box(Modifier.fillMaxSize().background(R.color.black.composeColor()), Alignment.TopStart){
            VideoComponent(data, player)

            // The top gradient fades from dark to clear over 200dp, which keeps the white back row
            // readable over bright video.
            Box(Modifier.fillMaxWidth().height(200.dp).background(Brush.verticalGradient(listOf("#cc000000", "#00000000").map { it.composeColor() })).align(
                Alignment.TopCenter))
            // The bottom gradient fades the other way and sits behind the info column and the
            // buttons.
            Box(Modifier.fillMaxWidth().height(200.dp).background(Brush.verticalGradient(listOf("#00000000", "#cc000000").map { it.composeColor() })).align(
                Alignment.BottomCenter))
            // Staff accounts do not see the usage-type badge, and they also do not see the delete
            // button.
            if (!AccountHelper.isFromStaff()) {
                Box(
                    modifier = Modifier
                        .padding(start = 15.5.dp, top = 55.5.dp)
                        .background(
                            Brush.linearGradient(
                                listOf("#FFF5B352", "#FFF19349").map { it.composeColor().alpha(0.7f) },
                                start = Offset(0f, Float.POSITIVE_INFINITY),
                                end = Offset(Float.POSITIVE_INFINITY, 0f)
                            ),
                            RoundedCornerShape(
                                50.dp,
                                10.dp,
                                1.dp,
                                50.dp
                            )
                        )
                        .padding(
                            horizontal = 13.dp,
                            vertical = 2.5.dp
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "使用对象：${VideoData.Type.type2Des(data.type)}",
                        color = R.color.white.composeColor(),
                        fontSize = 11.sp
                    )
                }
            }
            Column(modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(bottom = 40.5.dp)
                .padding(horizontal = 15.dp)
                , verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
                Row(
                    modifier = Modifier
                        .background(
                            R.color.black_222222.composeColor().alpha(0.7f),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                )
                {
                    Image(painter = R.drawable.img_video_preview_location.composePaint(), contentDescription = "", modifier = Modifier.padding(end = 6.dp).size(20.5.dp))
                    Text(text = data.city, color = R.color.white.composeColor(), fontSize = 13.sp)
                    Box(modifier = Modifier
                        .padding(horizontal = 6.dp).size(width =1.dp, height = 10.dp)
                        .background(R.color.white.composeColor().alpha(0.7f)))
                    // The shop name stays on one line and is cut with an ellipsis, so a long name
                    // cannot push the row taller.
                    Text(
                        text = data.shopName,
                        color = R.color.white.composeColor(),
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                }
                // Each topic is added with a leading space. For example, topics ["a","b"] give " a
                // b", which is appended to the copy text in weight W500.
                var topicText = ""
                data.topics.forEach {
                    topicText += " ${it}"
                }

                Row(
                    modifier = Modifier.padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = append(data.copyWriting.span(), topicText.span(SpanStyle(fontWeight = FontWeight.W500))).toAnnotatedString(),
                        color = R.color.white.composeColor(),
                        fontSize = 15.sp
                    )
                }

                /*Buttons*/
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    if (!AccountHelper.isFromStaff()) {
                        Image(
                            painter = R.drawable.img_opus_preview_delete.composePaint(),
                            contentDescription = "",
                            modifier = Modifier
                                .noRippleClick { onRemove(data) }
                                .height(40.dp)
                                .padding(start = 5.dp, end = 20.dp)
                        )
                    }
                    // The promote button has a fixed width of 120dp. The publish button after it
                    // uses weight(1f) to fill whatever width is left.
                    Box(
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .width(120.dp)
                            .fillMaxHeight()
                            .background(
                                R.color.white.composeColor(),
                                RoundedCornerShape(20.dp)
                            )
                            .noRippleClick { allNetPromote(data) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "全网推广",
                            color = R.color.black_222222.composeColor(),
                            fontSize = 14.sp
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(
                                Brush.horizontalGradient(AppTheme.colorPrimary.gradient),
                                RoundedCornerShape(20.dp)
                            )
                            .noRippleClick { publish2TikTok(data) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "前往抖音发布",
                            color = R.color.white.composeColor(),
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }

    }

    /**
     * 视频控件 适用于通用预览 如果要进行播放状态的控制。应当传递一个player 对象进来，去触发
     * @param player LifecycleTXVodPlayer?
     * @param onPlayerSetting Function1<LifecycleTXVodPlayer, Unit>
     */
    @Composable
    fun BoxScope.VideoComponent(
        data: VideoData? = VideoData(videoUrl = "http://media.example/videos/sample_video.mp4"),
        player: LifecycleTXVodPlayer? = null,
        onPlayerSetting: LifecycleTXVodPlayer.()->Unit = { }
    ) {
        val controller = rememberSystemUiController()
        // This is keyed on the controller, so the system bars are hidden once per controller
        // instance and not on every recomposition.
        LaunchedEffect(controller) {
            controller.isSystemBarsVisible = false
        }
        // The factory runs once per view, while update runs on the first composition and again
        // when state it reads changes. update returns early when this page has no player.
        // Otherwise it attaches the view, starts the item's video with its cover image, applies
        // the stored seek time and the caller's settings, and marks the player Running. Tapping
        // the view pauses the player.
        AndroidView(factory = {
            TextureView(it)
        }, modifier = Modifier.align(Alignment.Center).noRippleClick { player?.pausePlayer() }, update = {
            val vodPlayer = player ?: return@AndroidView
            vodPlayer.setPlayerView(it)
            data?.run{
                // The seek time is set after play is called, using the position stored on the
                // VideoData.
                vodPlayer.play(videoUrl, imgUrl, true)
                vodPlayer.seekTime = seek2Time
            }
            onPlayerSetting(vodPlayer)
            vodPlayer.playerState = PlayerState.Running
        })
        // The status overlay is placed after the AndroidView, so the play icon draws above the
        // video.
        PlayerStatus(player)
    }

    @WhiteBGPreviews
    @Composable
    private fun BoxScope.PlayerStatus(player: LifecycleTXVodPlayer? = null) {
        // Shows a centered play icon while the player reports Pause.
        var flag by remember { true.mutableStateOf() }
        // 暂停状态展示播放Icon
        if (player?.playerState == PlayerState.Pause) {
            Image(painter = R.drawable.img_video_preview_play.composePaint(), contentDescription = "", modifier = Modifier.align(
                Alignment.Center))
        }
        // This runs once when the overlay enters composition. If the player is already paused at
        // that moment, it is switched back to Running.
        LaunchedEffect(Unit) {
            player?.run {
                if(playerState == PlayerState.Pause) {
                    flag = false
                    playerState = PlayerState.Running
                }
            }
        }
    }
}
