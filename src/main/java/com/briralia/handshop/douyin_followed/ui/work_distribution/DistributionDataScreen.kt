/*
 * Renders a paged list of distribution records for one plan id, plus a builder for a single record
 * card. DistributionDataScreen hands the plan id to the view model, collects vm.pageFlow as lazy
 * paging items, and wraps a LazyColumn in Refresh. The same items and list state go to both
 * Refresh and the LazyColumn. Rows come from distributionListContent, which gets the items, the
 * view model and the Context. DistributionDataItem draws one DistributionData: a cover with a
 * duration badge, text lines, and a row of four counts. The clue count can open a web page instead
 * of running the card's own click handler.
 */
package com.briralia.handshop.douyin_followed.ui.work_distribution

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.refresh.Refresh
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.douyin_followed.entity.DistributionData
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.autoIndentCompose
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge

/**
 * 分发数据
 */
@Composable
fun DistributionDataScreen(vm: DistributionDataVM = viewModel(), planId: Long = 0L) {
    val context = LocalContext.current
    // This runs on every recomposition, not once, so setPlanId gets the same id again each time
    // the screen recomposes. It also runs before pageFlow is collected below.
    vm.setPlanId(planId)
    Column {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(start = 15.dp, top = 9.dp, end = 15.dp, bottom = 13.dp),
            text = "每晚12点更新视频数据，可前往抖音查看实时数据",
            fontSize = 12.sp,
            color = composeColor(R.color.gray_aaaaaa)
        )

        // 使用 paging 3 采集分页数据
        val items = vm.pageFlow.collectAsLazyPagingItems()
        // The list state is remembered once and shared by Refresh and the LazyColumn, so both work
        // on the same scroll position.
        val listState = rememberLazyListState()
        // Refresh gets the same paging items that fill the list, so its refresh handling acts on
        // that data source.
        Refresh(
            lazyPagingItems = items,
            lazyState = listState
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(composeColor(R.color.back_ground)),
                state = listState
            ) {
                // Row content is built outside this lambda, which is why the items, the view model
                // and the composition Context are passed in explicitly.
                distributionListContent(items, vm, context)
            }
        }

    }

}

/**
 * Draws one record card. Tapping anywhere on the card calls onItemClick, except the clue column,
 * whose own click handler takes the tap. The play, like and share columns have no handler, so taps
 * there reach the card.
 */
@Composable
fun DistributionDataItem(
    item: DistributionData,
    onItemClick: () -> Unit,
) {
    // The Context is needed only by the clue column, to reach an Activity for WebActivity.start.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .noRippleClick(onClick = onItemClick)
            .fillMaxWidth()
            .background(Color.White)
            .padding(15.dp)

    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Children of this 80dp Box are drawn in order, so the play icon and the duration
            // badge sit on top of the cover.
            Box(
                modifier = Modifier.size(80.dp),
            ) {
                // The cover is cropped to fill its area and clipped to slightly rounded corners.
                AsyncImage(
                    model = item.coverUrl,
                    contentDescription = null,
                    modifier = Modifier.clip(RoundedCornerShape(2.dp)),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = painterResource(R.mipmap.ic_play_white),
                    contentDescription = null,
                    modifier = Modifier
                        .size(22.dp)
                        .align(Alignment.Center)
                )
                // duration is divided by 1000 before getVideoTime formats it. For example, 65000
                // becomes 65.
                val videoTime = TimeUtil.getVideoTime(item.duration / 1000)
                // The first padding keeps the badge 4dp from the bottom and end edges. The rounded
                // background is drawn next, and the inner padding spaces the text inside it.
                // Reordering these modifiers changes both the margin and the badge shape.
                Text(
                    modifier = Modifier
                        .padding(end = 4.dp, bottom = 4.dp)
                        .background("#4D000000".composeColor(), RoundedCornerShape(8.dp))
                        .padding(horizontal = 4.dp, vertical = 1.dp)
                        .align(Alignment.BottomEnd),
                    text = videoTime,
                    fontSize = 12.sp,
                    color = Color.White,
                )
            }
            Column(
                modifier = Modifier.padding(
                    start = 10.dp,
                ),
            ) {
                // The description is kept to one line and ends with an ellipsis when it is too
                // long.
                Text(
                    text = item.describeText,
                    fontSize = 14.sp,
                    color = composeColor(R.color.black_222222),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives this text column all the width the arrow does not use, so
                    // the arrow stays pinned at the end.
                    Column(modifier = Modifier.weight(1f)) {
                        // judge is given path == 1, with the label and an empty string as its two
                        // outcomes. The prefix is always shown.
                        Text(
                            text = "发布路径：" + judge(item.path == 1, "托管代发", ""),
                            fontSize = 12.sp,
                            color = composeColor(R.color.gray_666666),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // createTime is shown to the minute using the yyyy-MM-dd HH:mm pattern.
                        Text(
                            modifier = Modifier.padding(top = 1.dp),
                            text = "发布时间：" + formatDateTime(
                                item.createTime,
                                "yyyy-MM-dd HH:mm"
                            ),
                            fontSize = 12.sp,
                            color = composeColor(R.color.gray_666666),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // SpannableText takes a mixed list of plain strings and inline content.
                        // This lets the avatar sit inside the text run, in a 1.5em square slot.
                        SpannableText(
                            modifier = Modifier.padding(top = 1.dp),
                            text = arrayListOf<Any>(
                                "抖音昵称：",
                                MInlineTextContent(1.5.em, 1.5.em) {
                                    // The avatar is drawn at 17dp and clipped to a circle.
                                    AsyncImage(
                                        model = item.avatar,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(17.dp)
                                            .clip(CircleShape),
                                        contentScale = ContentScale.Crop
                                    )
                                },
                                "  " + item.nickName,
                            ),
                            fontSize = 12.sp,
                            color = composeColor(R.color.gray_666666),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // The arrow only hints that the card can be tapped. The tap itself is handled
                    // by the outer Column.
                    Image(
                        painter = R.drawable.ic_right_arrow_15x27.composePaint(),
                        contentDescription = null
                    )
                }
            }
        }
        // The spacers above and below the divider (17dp and 14.5dp) set the gap between the video
        // details and the statistics row.
        Spacer(
            Modifier.height(17.dp)
        )
        HorizontalDivider()
        Spacer(
            Modifier.height(14.5.dp)
        )
        // The four count columns are spread evenly across the width by SpaceBetween, inside a
        // further 15dp of horizontal padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // autoIndentCompose is given two sizes for each count: 19sp as the main size and
                // 14sp for its smaller part. The same call is used for all four statistics.
                Text(
                    text = item.playNum.autoIndentCompose(fontSize = 19.sp, autoIndentSize = 14.sp),
                    fontSize = 19.sp,
                    color = composeColor(R.color.black_222222),
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "播放",
                    fontSize = 12.sp,
                    color = composeColor(R.color.grey_555555),
                )
            }

            // This column has its own click handler, so a tap here is handled by this column
            // rather than by the card's click handler. When poType is 2, the tap just calls
            // onItemClick. For any other poType, it opens a web page built from orgId and videoId.
            Column(
                modifier = Modifier.noRippleClick(
                    onClick = {
                        if (item.poType == 2) onItemClick()
                        else {
                            // WebActivity.start needs an Activity, so one is taken from the
                            // composition Context through requireActivity.
                            WebActivity.start(
                                context.requireActivity,
                                WebUrlHelper.worksRecordPublicDomainClue(item.orgId, item.videoId)
                            )
                        }
                    }
                ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = item.commentNum.autoIndentCompose(fontSize = 19.sp, autoIndentSize = 14.sp),
                    fontSize = 19.sp,
                    color = composeColor(R.color.black_222222),
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "线索",
                    fontSize = 12.sp,
                    color = composeColor(R.color.grey_555555),
                )
            }
            // The like count and the share count below have no click handler, so taps on them
            // reach the card's onItemClick.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = item.diggNum.autoIndentCompose(fontSize = 19.sp, autoIndentSize = 14.sp),
                    fontSize = 19.sp,
                    color = composeColor(R.color.black_222222),
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "点赞",
                    fontSize = 12.sp,
                    color = composeColor(R.color.grey_555555),
                )
            }
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = item.shareNum.autoIndentCompose(fontSize = 19.sp, autoIndentSize = 14.sp),
                    fontSize = 19.sp,
                    color = composeColor(R.color.black_222222),
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "分享",
                    fontSize = 12.sp,
                    color = composeColor(R.color.grey_555555),
                )
            }

        }
    }


}
