/*
 * Shows a staff promotion screen as a Compose fragment: a spacer the height of the status bar, a
 * title bar that closes the screen, and a swipe-refresh list of live promotions held by
 * LivePromoteVM. setContentView reads the view model's list and its integer refresh state and
 * passes them to livePromoteList. That function turns the state code into refresh and load-more
 * flags, then lays out a header row plus one card per entry through listItem. Pulling down calls
 * vm.refresh(false), loading more calls vm.refresh(true), and each card's button hands its entry
 * to vm.shareLive.
 */
package com.briralia.handshop.fragment.combine

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.component.orangeGradientBackground
import com.briralia.handshop.fragment.PromoteProductsFra
import com.briralia.handshop.fragment.combine.model.LivePromote
import com.briralia.handshop.fragment.combine.vm.LivePromoteVM
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lazyViewModel
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils

/**
 * Fragment whose whole UI comes from the composable setContentView override of
 * BaseComposeFragment.
 */
class StaffPromotion10036 : BaseComposeFragment() {

    /**
     * Created lazily on first access through the lazyViewModel helper; every composable below
     * reads its list, count and refresh state from this one instance.
     */
    private val vm: LivePromoteVM by lazyViewModel<LivePromoteVM>()

    @Composable
    override fun setContentView() {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Pads the top by the status bar height so the title bar sits below it; ViewUtils
            // gives the height in pixels, and DesityUtil.px2dp converts it before it is used as
            // dp.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .height(
                        DesityUtil.px2dp(
                            requireContext(), ViewUtils.getStatusBarHeight(
                                requireContext()
                            )
                        ).dp
                    )
            )
            // Title bar with no divider; its click callback calls finish() to leave the screen.
            CustomTitleBar(
                title = "推广赚钱",
                showDivider = false,
                onClick = { finish() }
            )
            // observeAsState(0) makes the refresh code read as 0 until the LiveData emits, so the
            // list starts with both swipe flags idle. Pulling down passes false and loading more
            // at the bottom passes true to the same refresh method.
            livePromoteList(
                vm.livePromoteListState,
                vm.refreshState.observeAsState(0),
                onRefresh = { vm.refresh(false) },
                onLoadMore = { vm.refresh(true) }
            )
            vm.refresh()
        }
    }

    /**
     * Draws the swipe-refresh list; reading loadingLiveData.value here subscribes this composable,
     * so each new state code recomposes it and reapplies the flags below.
     */
    @Composable
    fun livePromoteList(
        list: SnapshotStateList<LivePromote>,
        loadingLiveData: State<Int>,
        onRefresh: () -> Unit,
        onLoadMore: () -> Unit
    ) {
        // Remembered so the flags set below survive recomposition of this composable.
        val state = rememberSmartSwipeRefreshState()
        // Map the view model's refresh state code onto the swipe refresh flags
        when (loadingLiveData.value) {
            0 -> {
                state.setRefreshFlag(SmartSwipeStateFlag.IDLE)
                state.setLoadMoreFlag(SmartSwipeStateFlag.IDLE)
            }
            2 -> state.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
            3 -> state.setLoadMoreFlag(SmartSwipeStateFlag.SUCCESS)
            4 -> {
                state.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
                state.setLoadMoreFlag(SmartSwipeStateFlag.NO_MORE_DATA)
            }
            5 -> state.setRefreshFlag(SmartSwipeStateFlag.ERROR)
            6 -> state.setLoadMoreFlag(SmartSwipeStateFlag.ERROR)
        }

        // The refresh and load-more gestures only forward to the callbacks; the outcome comes back
        // through the state code, not from these lambdas.
        SmartSwipeRefresh(
            modifier = Modifier.fillMaxSize(),
            refreshable = { onRefresh() },
            loadMoreable = { onLoadMore() },
            state = state
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF4F4F4))
            ) {

                // The first item is a header row that opens the promoted product list, shown
                // whether or not the list has entries.
                item {
                    Spacer(modifier = Modifier.height(10.dp))

                    // Padding comes before background, so the white rounded box is inset 15dp on
                    // each side rather than filling the row edge to edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .padding(horizontal = 15.dp)
                            .background(
                                color = Color.White,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .noRippleClick {
                                PromoteProductsFra.start(requireActivity())
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The count comes from vm.productCountState and is read during
                        // composition, so a new count redraws the header.
                        Text(
                            text = "推广分销产品清单(${vm.productCountState.value}) ",
                            color = Color(0xFF222222),
                            fontSize = 14.sp
                        )
                        Image(painter = R.drawable.ic_right_arrow_gray_19dp.composePaint(), "")
                    }

                    Spacer(modifier = Modifier.height(10.dp))
                }
                // An empty list yields a single EmptyView item below the header instead of cards.
                if (list.isEmpty()) {
                    item { ViewUtils.EmptyView() }
                } else {
                    // Items are indexed by position and read list[it] each time; because the list
                    // is a SnapshotStateList, adding or removing entries recomposes this block.
                    items(list.size) {
                        listItem(list[it])
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            }

        }

    }

    /**
     * Draws one promotion card: a title row with the live status or start time, a banner or
     * fallback image block, and a share button.
     */
    @Composable
    fun listItem(livePromote: LivePromote) {
        // The first padding insets the white background 15dp from the screen edges; the second
        // padding, applied after background, spaces the content inside the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .padding(horizontal = 15.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(start = 10.dp, top = 12.dp, end = 10.dp, bottom = 15.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(),
            ) {
                // weight(1f) gives the title whatever width is left after the status content at
                // the end of the row.
                Text(
                    text = livePromote.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    color = Color(0xFF000000),
                    fontSize = 15.sp,
                )
                // Any status other than 1 shows the live icon and label; status 1 shows the start
                // time instead.
                if(livePromote.status != 1){
                    GlideImage(model = R.drawable.img_living_red1,
                        contentDescription = null,
                        modifier = Modifier.size(17.dp),
                        contentScale = ContentScale.FillWidth)
                    Text(
                        text = "直播中",
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                    )
                }else{
                    // A start time on today's date passes only an HH:mm pattern to formatDateTime;
                    // any other day passes a pattern that also carries month and day.
                    if(TimeUtil.isToday(livePromote.startTime)){
                        Text(
                            text = "${livePromote.startTime.formatDateTime("HH:mm")}开播",
                            color = Color(0xFFF0142D),
                            fontSize = 14.sp,
                        )
                    }else{
                        Text(
                            text = "${livePromote.startTime.formatDateTime("MM月dd日 HH:mm")}开播",
                            color = Color(0xFFF0142D),
                            fontSize = 14.sp,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(11.dp))

            // A non-empty bannerUrl is drawn full width at its own height; otherwise a fixed 105dp
            // block shows bgImage beside liveName.
            if (livePromote.bannerUrl.isNotEmpty()) {
                GlideImage(model = livePromote.bannerUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(3.dp)),
                    contentScale = ContentScale.FillWidth)
            }else{
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(105.dp)
                        .background(Color(0xFFF8F8F8F8))
                        .padding(10.dp)
                ) {
                    // ContentScale.Inside keeps the image within the 85dp square without enlarging
                    // it beyond its own size.
                    GlideImage(model = livePromote.bgImage,
                        contentDescription = null,
                        modifier = Modifier.size(85.dp),
                        contentScale = ContentScale.Inside)

                    Spacer(modifier = Modifier.width(10.dp))

                    Text(
                        text = livePromote.liveName,
                        modifier = Modifier.padding(top = 4.dp),
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // The whole 50dp button area is clickable and passes the activity and this card's
            // entry to vm.shareLive.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .orangeGradientBackground(30.dp)
                    .noRippleClick { vm.shareLive(requireActivity(), livePromote) },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = livePromote.buttonMainCopywriting,
                    color = Color(0xFFFFFFFF),
                    fontSize = 15.sp
                )

                // The second, smaller line is drawn only when its text is non-empty, so a button
                // with one line keeps it centred.
                if (livePromote.buttonViceCopywriting.isNotEmpty()) {
                    Text(text = livePromote.buttonViceCopywriting,
                        color = Color(0xFFB2FFFFFF),
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

}
