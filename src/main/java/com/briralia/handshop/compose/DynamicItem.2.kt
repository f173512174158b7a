package com.briralia.handshop.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.fragment.dynamic.ItemUIState
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.composeColor

@Composable
fun HeadquartersCommonDynamicItem(
    dynamicInfo: DynamicInfo, itemUiState: ItemUIState, onClickEvent: (DynamicItemClickEvent) -> Unit
) {
    val itemBackground = Color.White
    // Items with momentType 8 get a smaller image (65dp instead of 85dp) and a tighter gap above
    // the relation link (3dp instead of 10dp).
    val (imageSize, contentPadding) = if (dynamicInfo.momentType == 8) {
        65.dp to 3.dp
    } else {
        85.dp to 10.dp
    }

    // A click anywhere on the item opens the dynamic's detail, with no ripple effect.
    Column(
        modifier = Modifier
            .noRippleClick { onClickEvent(DynamicItemClickEvent.DynamicDetailEvent) }
            .fillMaxWidth()
            .background(itemBackground)
            .padding(15.dp), // 外层内边距
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        Row(
            modifier = if (dynamicInfo.isArticle) Modifier.articleStyle() else Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            DynamicImage(dynamicInfo, Modifier.size(imageSize))

            Column(
                modifier = Modifier.padding(start = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DynamicTitle(dynamicInfo)

                // The relation link reports its own event, separate from the item-wide detail
                // click.
                DynamicRelationLink(dynamicInfo, modifier = Modifier.padding(top = contentPadding)) {
                    onClickEvent(DynamicItemClickEvent.RelationContentInfoEvent)
                }

                // The browse count is hidden for file items and on the Jiajiay channel.
                if (!dynamicInfo.isFile) {
                    //浏览数据
                    if (!AppChannelConfig.isJiajiay()) {
                        Text(
                            text = dynamicInfo.getBrowseNumDes(),
                            modifier = Modifier.padding(top = 5.dp),
                            color = composeColor(R.color.grey_888888),
                            fontSize = 12.sp
                        )
                    }
                }

            }
        }

        //发布 时间
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            if (!AppChannelConfig.isJiajiay()) {
                Text(
                    text = dynamicInfo.getTimeStr(),
                    modifier = Modifier.padding(top = 5.dp),
                    color = composeColor(R.color.grey_888888),
                    fontSize = 12.sp
                )
                // The weighted spacer takes up the leftover width, so the sync button sits at the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                SyncToMyDynamicBtn(dynamicInfo.isSync) {
                    onClickEvent(DynamicItemClickEvent.SyncDynamicEvent)
                }

            } else {
                // On this channel the time text is not shown, but the spacer still pushes the sync
                // button to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                SyncToMyDynamicBtn(dynamicInfo.isSync) {
                    onClickEvent(DynamicItemClickEvent.SyncDynamicEvent)
                }
            }

        }

        // The promotion script block is drawn only when there is script text.
        if (dynamicInfo.promotionScript.isNotEmpty()) {
            languageTemplate(dynamicInfo.promotionScript)
        }
    }
}
