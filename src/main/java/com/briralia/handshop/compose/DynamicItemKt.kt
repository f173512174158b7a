package com.briralia.handshop.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.fragment.dynamic.DynamicCenterVM
import com.briralia.handshop.fragment.dynamic.ItemUIState
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.composeColor

@Composable
fun StoreDynamicItem(
    dynamicInfo: DynamicInfo,
    vm: DynamicCenterVM? = null,
    itemUiState: ItemUIState,
    onClickEvent: (DynamicItemClickEvent) -> Unit
) {
    // Moment type 8 uses a smaller image and a tighter gap
    val (imageSize, gapTop) = when (dynamicInfo.momentType) {
        8 -> { 65.dp to 6.dp }
        else -> { 85.dp to 10.dp }
    }

    Column(
        modifier = Modifier
            .noRippleClick {
                onClickEvent(DynamicItemClickEvent.DynamicDetailEvent)
            }
            .fillMaxWidth()
            .background(Color.White)
            .padding(15.dp)
    ) {
        // Article styling applies only to this top row, not to the footer below.
        Row(
            modifier = if (dynamicInfo.isArticle) articleStyle(Modifier) else Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The image is 65dp square for moment type 8 and 85dp otherwise.
            DynamicImage(dynamicInfo, Modifier.size(imageSize))

            Column(modifier = Modifier.padding(start = 10.dp)) {
                DynamicTitle(dynamicInfo)
                // The gap above the link follows the moment type: 6dp for type 8, 10dp otherwise.
                DynamicRelationLink(dynamicInfo, Modifier.padding(top = gapTop)) {
                    onClickEvent(DynamicItemClickEvent.RelationContentInfoEvent)
                }

                // Visitor count and browse description are shown only for non-file items and never
                // on the Jiajiay channel.
                if (!dynamicInfo.isFile && !AppChannelConfig.isJiajiay()) {
                    Row(
                        modifier = Modifier
                            .padding(top = 6.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        IconText(
                            modifier = Modifier.noRippleClick {
                                onClickEvent(DynamicItemClickEvent.VisitorInfoEvent)
                            },
                            color = R.color.grey_888888.composeColor(),
                            fontSize = 12.sp,
                            contentList = arrayListOf(
                                "${dynamicInfo.viewCount}人访问",
                                R.drawable.ic_arrow_right_14_23
                            )
                        )

                        Text(
                            modifier = Modifier.padding(start = 10.dp),
                            text = dynamicInfo.browseNumDes,
                            color = R.color.grey_888888.composeColor(),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }

        CreateCouponActivityItem(dynamicInfo)

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this text whatever width the buttons leave, so the buttons keep
            // their size and a long line ends in an ellipsis. The padding after weight leaves a
            // 5dp gap before the buttons. A null anchorNickName leaves the label with nothing
            // after it, and the Jiajiay channel drops the time part.
            Text(
                modifier = Modifier
                    .padding(top = 5.dp)
                    .weight(1f)
                    .padding(end = 5.dp),
                text = if (AppChannelConfig.isJiajiay()) {
                    "来源：${dynamicInfo.anchorNickName ?: ""}"
                } else {
                    "${dynamicInfo.timeStr} | 来源：${dynamicInfo.anchorNickName ?: ""}"
                },
                color = R.color.grey_888888.composeColor(),
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The sync button appears only when vm, its staffSelectStoreInfo and
            // staffMeMaterialShow are all non-null and the flag is true. With the default null vm
            // it stays hidden.
            if (vm?.staffSelectStoreInfo?.staffMeMaterialShow.isTrue()) {
                SyncToMyDynamicBtn(dynamicInfo.isSync) {
                    onClickEvent(DynamicItemClickEvent.SyncDynamicEvent)
                }
            }

            SpreadBtn(dynamicInfo.isFile) {
                onClickEvent(DynamicItemClickEvent.ShareDynamicEvent)
            }
            DownloadBtn(dynamicInfo.isFile) {
                onClickEvent(DynamicItemClickEvent.DownloadDynamicEvent)
            }
        }

        // The script block is rendered only when promotionScript has content.
        if (dynamicInfo.promotionScript.isNotEmpty()) {
            languageTemplate(dynamicInfo.promotionScript)
        }
    }
}
