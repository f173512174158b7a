/*
 * Builds the "more settings" and activity-detail part of a marketing release form with Jetpack
 * Compose. Each section reads the mutable states held by UnityUiState and, for switches, the
 * purchase-limit input, the description field and the detail-picture list, writes changes straight
 * back into them. Choosing an activity, live room, picture, music or custom page is handed to
 * callbacks from the caller, which are expected to update the matching state. MoreSetting lays out
 * the sections in a fixed order and branches on the marketing type. The detail pictures sit in a
 * fixed-height, non-scrolling grid that can be reordered by long press.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.compose_component.SwitchButton
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.isValidNumber
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.release_marketing.state.UnityUiState
import com.briralia.handshop.release_marketing.vm.MarketingType
import com.briralia.handshop.release_marketing.vm.ThresholdType
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState
import kotlin.math.ceil

@Composable
@Preview
fun PreviewMoreSetting() {
    // Hosts the form in a LazyColumn, the kind of container the form is built to live in, with a
    // default UnityUiState and no-op callbacks so the preview renders without real data.
    LazyColumn(
        modifier = Modifier.background(R.color.back_ground.composeColor())
    ) {
        item {
            MoreSetting(UnityUiState(),
                {},
                {},
                {},
                {},
                {},
                {}, {})
        }
    }
}

/**
 * Emits several sibling nodes without a container of its own, so the caller's vertical layout
 * decides how the headings, the white settings card and the detail sections stack.
 */
@Composable
fun MoreSetting(
    uiState: UnityUiState,
    selectAppointActivity: () -> Unit,
    selectRelationLive: () -> Unit,
    selectActivityMainPic: () -> Unit,
    selectActivityDetailPicList: () -> Unit,
    selectMusic: () -> Unit,
    selectCustomPage: () -> Unit,
    limitTips: () -> Unit
) {
    Text(
        text = "更多设置",
        modifier = Modifier.padding(horizontal = 15.dp),
        color = R.color.grey_888888.composeColor(),
        fontSize = 14.sp,
    )
    // The first padding sits outside the white background and leaves a grey gap above the card,
    // while the second pads the content inside the white area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .background(Color.White)
            .padding(horizontal = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Participation threshold comes first, then the purchase limit, and each section is
        // followed by a divider.
        MoreSettingView(uiState, selectAppointActivity)
        HorizontalDivider()
        ActivityLimitBuyView(uiState, limitTips)
        HorizontalDivider()
        // Coupons get a "jump after claiming" selector, and every other marketing type gets the
        // live-only switch plus the live-room picker instead.
        if (uiState.marketingTypeState.value == MarketingType.Coupon.type) {
            // A missing custom-page name falls back to an empty value, so the selector shows its
            // prompt rather than failing on null.
            SelectValueView(
                "领取后跳转",
                isShowMark = false,
                prompt = "领取优惠券后跳转页面，非必选",
                value = uiState.getCouponUiState().diyPageInfoState.value.name ?: "",
                onClick = { selectCustomPage() }
            )
        } else {
            OnlyLiveCanSeeView(uiState)
            HorizontalDivider()
            SelectRelationLiveView(
                uiState.relationLiveState.value, selectRelationLive
            )
        }
    }
    Text(
        text = "活动详情",
        modifier = Modifier.padding(start = 15.dp, top = 10.dp),
        color = R.color.grey_888888.composeColor(),
        fontSize = 14.sp,
    )
    MusicBackgroundView(uiState, selectMusic)
    Spacer(modifier = Modifier.height(10.dp))
    // Only the path of the chosen main picture is passed down, and deleting it clears the whole
    // state to null, so the view falls back to the add icon.
    ActivityMainPicView(
        uiState.activityMainPicState.value?.path,
        selectActivityMainPic,
        deleteBlock = {
            uiState.activityMainPicState.value = null
            uiState.activityMainPicState.value = null
        })
    Spacer(modifier = Modifier.height(10.dp))
    // The delete callback removes by grid index from the shared detail-picture list, which is the
    // same list the grid displays and reorders.
    ActivityDetailPicView(uiState, selectActivityDetailPicList, deleteBlock = {
        uiState.activityDetailPicListState.removeAt(it)
    })
    Spacer(modifier = Modifier.height(10.dp))
    ActivityExplainView(uiState)
    Spacer(modifier = Modifier.height(10.dp))
}

/**
 * Renders the participation-threshold switch and, while it is on, one radio row for every
 * ThresholdType value, all bound to thresholdTypeState.
 */
@Composable
fun MoreSettingView(
    uiState: UnityUiState,
    selectAppointActivity: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "参与门槛",
            color = R.color.black_222222.composeColor(),
            fontSize = 14.sp,
        )
        // SwitchButton does not keep its own state, so it reflects joinThresholdState and reports
        // each toggle back into it.
        SwitchButton(isChecked = uiState.joinThresholdState.value) {
            uiState.joinThresholdState.value = it
        }
    }
    // When the switch is off, the type rows are not composed at all, but the last chosen
    // thresholdTypeState stays as it was.
    if (uiState.joinThresholdState.value) {
        // Options appear in the enum's declaration order, so adding a ThresholdType value adds a
        // row here without other changes.
        ThresholdType.values().forEach { thresholdType ->
            if (uiState.thresholdTypeState.value == thresholdType && thresholdType == ThresholdType.THRESHOLD_JOIN_APPOINT_ACTIVITY) {
                // The whole expanded row is clickable and opens the activity picker, so tapping
                // the radio inside it also triggers selectAppointActivity.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp)
                        .noRippleClick(onClick = {
                            selectAppointActivity()
                        }),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val select = uiState.appointActivityState.value
                    // The weight lets the left column take the remaining width, so the "modify /
                    // please select" link on the right keeps its natural size.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // An empty Modifier replaces the default fill-width and vertical padding,
                        // because the surrounding Row already applies the padding.
                        JoinThresholdRadioButton(
                            modifier = Modifier,
                            thresholdType = thresholdType,
                            isChecked = uiState.thresholdTypeState.value == thresholdType,
                            onChecked = {
                                if (it) {
                                    uiState.thresholdTypeState.value = thresholdType
                                }
                            })
                        // With a valid chosen activity, its 40dp cover and one-line title appear
                        // under the radio. Otherwise an explanatory hint is shown in its place.
                        if (select.isValid()) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The 26dp start padding lines the cover up under the radio label
                                // and not under the icon.
                                Image(
                                    painter = rememberGlidePainter(
                                        select.coverImage,
                                        width = 40.dp,
                                        height = 40.dp
                                    ),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(start = 26.dp, top = 5.dp, bottom = 5.dp)
                                        .size(40.dp)
                                        .clip(RoundedCornerShape(3.dp)),
                                    contentScale = ContentScale.Crop
                                )
                                Text(
                                    text = select.title,
                                    modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                                    color = R.color.grey_888888.composeColor(),
                                    fontSize = 12.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                        } else {
                            Text(
                                text = "用户参与当前活动时，会判断是否已参与指定",
                                modifier = Modifier.padding(start = 26.dp, top = 5.dp),
                                color = R.color.grey_888888.composeColor(),
                                fontSize = 12.sp,
                            )
                        }
                    }
                    // The link text changes from "please select" to "modify" once a valid activity
                    // is chosen, and is followed by an inline arrow image.
                    SpannableText(
                        color = R.color.grey_888888.composeColor(),
                        fontSize = 14.sp,
                        text = arrayListOf(
                            if (select.isValid()) "修改 " else "请选择 ",
                            MInlineTextContent(
                                content = { id ->
                                    Image(
                                        painter = R.drawable.img_arrow_right_small.composePaint(),
                                        contentDescription = ""
                                    )
                                })
                        )
                    )
                }
            } else {
                JoinThresholdRadioButton(
                    thresholdType = thresholdType,
                    isChecked = uiState.thresholdTypeState.value == thresholdType,
                    onChecked = {
                        if (it) {
                            uiState.thresholdTypeState.value = thresholdType
                        }
                    })
            }
        }
    }
}

/**
 * Renders the purchase-limit switch with a tip icon and, while it is on, a numeric input whose
 * surrounding wording depends on the marketing type.
 */
@Composable
fun ActivityLimitBuyView(uiState: UnityUiState, limitTips: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SpannableText(
            color = R.color.black_222222.composeColor(),
            fontSize = 14.sp,
            text = arrayListOf(
                "活动限购  ", MInlineTextContent(content = { id ->
                    Image(
                        painter = R.drawable.ic_activity_limit_buy.composePaint(),
                        contentDescription = "",
                        modifier = Modifier.noRippleClick {
                            limitTips()
                        })
                })
            )
        )
        SwitchButton(isChecked = uiState.activityPurchaseLimitState.value) {
            uiState.activityPurchaseLimitState.value = it
        }
    }
    // Turning the switch off hides the input but keeps activityPurchaseLimitNumState, so the old
    // number comes back when it is switched on again.
    if (uiState.activityPurchaseLimitState.value) {
        InputLimitBuy(
            limitNum = uiState.activityPurchaseLimitNumState.value,
            prefixStr = if (uiState.marketingTypeState.value == MarketingType.Coupon.type) {
                "本活动每个用户仅限参与"
            } else {
                "每个客户最多购买"
            },
            suffixStr = if (uiState.marketingTypeState.value == MarketingType.Coupon.type) {
                "次"
            } else {
                "种商品"
            },
            onValueChange = {
                if (it.isEmpty() || it.isValidNumber()) {
                    uiState.activityPurchaseLimitNumState.value = it
                }
            }
        )
    }
}

/**
 * Stateless: it only displays limitNum and passes every edit to onValueChange, so the field
 * changes only if the caller writes the new value back.
 */
@Composable
fun InputLimitBuy(
    limitNum: String = "",
    prefixStr: String = "",
    suffixStr: String = "",
    onValueChange: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = prefixStr,
            color = R.color.black_222222.composeColor(),
            fontSize = 14.sp,
        )
        // A 50dp-wide, 20dp-high bordered box with right-aligned text. The number keyboard is only
        // a hint, so the caller's check still has to reject non-numeric input.
        MTextFieldObject.MTextField(value = limitNum,
            modifier = Modifier
                .height(20.dp)
                .width(50.dp)
                .padding(start = 5.dp, end = 5.dp)
                .border(
                    BorderStroke(
                        width = 0.5.dp,
                        color = R.color.gray_cccccc.composeColor()
                    ),
                    shape = RoundedCornerShape(2.dp),
                ),
            alignment = Alignment.Center,
            textStyle = TextStyle(
                color = R.color.label_color.composeColor(),
                fontSize = 14.sp,
                textAlign = TextAlign.End,
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            ), singleLine = true, onValueChange = {
                onValueChange(it)
            })
        Text(
            text = suffixStr,
            color = R.color.black_222222.composeColor(),
            fontSize = 14.sp,
        )
    }
}

/**
 * Wraps CheckBox with the threshold type's description as its label. The default modifier gives a
 * full-width row with 10dp of vertical padding.
 */
@Composable
fun JoinThresholdRadioButton(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 10.dp),
    thresholdType: ThresholdType,
    isChecked: Boolean,
    onChecked: (Boolean) -> Unit
) {
    // The label is drawn 10dp from the icon, and the click handling of CheckBox covers the whole
    // padded row.
    CheckBox(modifier = modifier, isChecked = isChecked, onChecked = { onChecked(it) }, textBlock = {
        Text(
            text = thresholdType.des,
            modifier = Modifier.padding(start = 10.dp),
            color = R.color.grey_555555.composeColor(),
            fontSize = 14.sp,
        )
    })
}

/**
 * The live-only switch writes onlyLiveCanSeeState, and the explanatory note below it is composed
 * only while the switch is on.
 */
@Composable
fun OnlyLiveCanSeeView(uiState: UnityUiState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "仅直播间可见",
            color = R.color.black_222222.composeColor(),
            fontSize = 14.sp,
        )
        SwitchButton(isChecked = uiState.onlyLiveCanSeeState.value) {
            uiState.onlyLiveCanSeeState.value = it
        }
    }
    if (uiState.onlyLiveCanSeeState.value) {
        Text(
            text = "开启后，发布的活动只能通过直播间参与/购买，活动会自动上架至关联的直播间",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 15.dp),
            color = R.color.grey_888888.composeColor(),
            fontSize = 12.sp,
        )
    }
}

/**
 * The whole 55dp row opens the live-room picker. The row shows the linked room's name, or a
 * placeholder when info is null or its name is empty.
 */
@Composable
fun SelectRelationLiveView(info: LiveShopInfo?, selectRelationLive: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp)
            .noRippleClick(onClick = {
                selectRelationLive()
            }),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "关联直播间",
            color = R.color.black_222222.composeColor(),
            fontSize = 14.sp,
        )
        // weight with fill = false lets the name shrink and end with an ellipsis when long,
        // without pushing the arrow off the row, and without stretching when short.
        Text(
            text = if (info != null && info.name.isNotEmpty()) info.name else "请选择需要关联的直播间",
            modifier = Modifier
                .padding(start = 25.dp)
                .weight(1f, false),
            color = judge(
                info != null && info.name.isNotEmpty(),
                R.color.grey_555555.composeColor(),
                R.color.grey_888888.composeColor()
            ),
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.End,
            maxLines = 1
        )
        Image(
            painter = R.drawable.img_arrow_right_big.composePaint(),
            contentDescription = "",
            modifier = Modifier.padding(start = 10.dp)
        )
    }
}

/**
 * The music row is clickable as a whole and shows the chosen title or a placeholder. The note
 * below shares its white background so both read as one card.
 */
@Composable
fun MusicBackgroundView(uiState: UnityUiState, onClick: () -> Unit) {
    // The first top padding lies outside the white background and makes the grey gap. The second
    // padding is inside it, so the click area covers the padded white region.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .background(Color.White)
            .padding(start = 15.dp, top = 17.dp, end = 15.dp, bottom = 5.dp)
            .noRippleClick(onClick = { onClick() }),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "背景音乐",
            color = R.color.black_222222.composeColor(),
            fontSize = 14.sp
        )
        Text(
            text = judge(
                uiState.backgroundMusicTitle.value.isEmpty(),
                "请选择背景音乐",
                uiState.backgroundMusicTitle.value
            ),
            modifier = Modifier
                .padding(start = 25.dp)
                .weight(1f, false),
            color = judge(
                uiState.backgroundMusicTitle.value.isEmpty(),
                R.color.grey_888888.composeColor(),
                R.color.grey_555555.composeColor()
            ),
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.End,
            maxLines = 1,
        )
        Image(
            painter = R.drawable.img_arrow_right_big.composePaint(),
            contentDescription = "",
            modifier = Modifier.padding(start = 10.dp)
        )
    }
    Text(
        text = "仅用于活动页，如发布单个商品则无需设置",
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 15.dp, end = 15.dp, bottom = 17.dp),
        color = R.color.grey_888888.composeColor(),
        fontSize = 12.sp,
    )
}

/**
 * Shows the main-picture title and a single 65dp slot. The slot opens the picker when tapped, and
 * a close icon for deleting appears only while mainPic is non-empty.
 */
@Composable
fun ActivityMainPicView(
    mainPic: String?,
    selectActivityMainPic: () -> Unit,
    deleteBlock: () -> Unit
) {
    val titleColor = R.color.black_222222.composeColor()
    val tipColor = R.color.grey_888888.composeColor()

    // Each part sits in its own ParagraphStyle, so the title and the tip render as two separate
    // lines with their own line heights.
    val title = buildAnnotatedString {
        withStyle(
            style = ParagraphStyle(
                lineHeight = 18.sp
            )
        ) {
            withStyle(
                style = SpanStyle(
                    color = titleColor, fontSize = 14.sp
                )
            ) {
                append("活动主图")
            }
        }
        withStyle(
            style = ParagraphStyle(
                lineHeight = 14.sp
            )
        ) {
            withStyle(
                style = SpanStyle(
                    color = tipColor, fontSize = 12.sp
                )
            ) {
                append("活动首图可用于推广，无上传则用默认首图，建议尺寸宽度750px")
            }
        }

    }
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(top = 15.dp, start = 15.dp)
    )

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 15.dp, bottom = 15.dp)
    ) {
        // Two references are created: one for the picture and one for the delete badge that is
        // pinned to it.
        val (mainPicRef, deleteRef) = createRefs()
        Image(
            painter = if (mainPic.isEmpty()) R.drawable.fabushangpin_add.composePaint() else rememberGlidePainter(
                mainPic!!,
                65.dp,
                65.dp
            ),
            contentDescription = "",
            modifier = Modifier
                .size(65.5.dp)
                .constrainAs(mainPicRef) {
                    // Linking to all four parent sides with the default bias centres the slot
                    // within the full-width layout.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                }
                .noRippleClick(onClick = {
                    selectActivityMainPic()
                }),
            contentScale = ContentScale.Crop
        )

        // The delete badge exists only while a picture is set, so the picture's own click always
        // opens the picker.
        if (!mainPic.isEmpty()) {
            Image(painter = R.drawable.close_icon.composePaint(),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(deleteRef) {
                        // Start and end both link to the picture's end edge, and top and bottom to
                        // its top and bottom, so the badge is centred on the right edge of the
                        // picture.
                        start.linkTo(mainPicRef.end)
                        top.linkTo(mainPicRef.top)
                        bottom.linkTo(mainPicRef.bottom)
                        end.linkTo(mainPicRef.end)
                    }
                    .noRippleClick(onClick = {
                        deleteBlock()
                    }),
                contentScale = ContentScale.Inside)
        }


    }
}

/**
 * Shows the detail-picture title and a 4-column grid of detail pictures. Long-press drag reorders
 * the shared list in place, and each cell gets the picker and delete callbacks.
 */
@Composable
fun ActivityDetailPicView(
    uiState: UnityUiState,
    selectActivityDetailPicList: () -> Unit,
    deleteBlock: (index: Int) -> Unit
) {
    val listState = uiState.activityDetailPicListState
    // four pictures per row, 82dp per row
    val height = ceil(uiState.activityDetailPicListState.size / 4f) * 82
    val reorderState = rememberReorderableLazyGridState(onMove = { from, to ->
        listState.add(to.index, listState.removeAt(from.index))
    }, canDragOver = { pos, _ ->
        listState.getOrNull(pos.index)?.path.isNotEmpty()
    })

    val titleColor = R.color.black_222222.composeColor()
    val tipColor = R.color.grey_888888.composeColor()

    val title = buildAnnotatedString {
        withStyle(
            style = ParagraphStyle(
                lineHeight = 18.sp
            )
        ) {
            withStyle(
                style = SpanStyle(
                    color = titleColor, fontSize = 14.sp
                )
            ) {
                append("活动详情图")
            }
        }
        // This tip has no paragraph style of its own and follows the styled title paragraph.
        withStyle(style = SpanStyle(color = tipColor, fontSize = 12.sp)) {
            append("上传活动详情图，最多20张，建议尺寸宽度750px")
        }

    }
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(top = 15.dp, start = 15.dp)
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(top = 9.dp, start = 15.dp, bottom = 15.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Scrolling is turned off, so the list can only move by reordering, and all rows have to
        // fit in the computed height.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            state = reorderState.gridState,
            modifier = Modifier
                .reorderable(reorderState)
                .height(height.dp)
                .detectReorderAfterLongPress(reorderState),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            userScrollEnabled = false
        ) {
            itemsIndexed(
                items = listState,
                key = { index, item -> item.path.toString() + index }
            ) { index, mediaItem ->
                ReorderableItem(reorderableState = reorderState, key = null, index = index) {
                    DetailPicItemView(
                        index = index,
                        mediaItem = mediaItem,
                        selectActivityDetailPicList = selectActivityDetailPicList,
                        deleteBlock = deleteBlock
                    )
                }

            }
        }
    }
}

/**
 * A 195dp multi-line field bound to activityExplainState. The placeholder is shown while the field
 * is empty, and input is cut to 1000 characters.
 */
@Composable
fun ActivityExplainView(uiState: UnityUiState) {
    Text(
        text = "活动说明",
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(top = 15.dp, start = 15.dp),
        color = R.color.black_222222.composeColor(),
        fontSize = 14.sp
    )
    MTextFieldObject.MTextField(value = uiState.activityExplainState.value,
        modifier = Modifier
            .fillMaxWidth()
            .height(195.dp)
            .background(Color.White)
            .padding(start = 15.dp, top = 5.dp, end = 15.dp, bottom = 15.dp),
        placeholder = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = R.color.grey_888888.composeColor(), fontSize = 14.sp
                )
            ) {
                append("非必填，最多可输入1000字")
            }
        },
        alignment = Alignment.TopStart,
        placeholderAlignment = Alignment.TopStart,
        textStyle = TextStyle(
            color = R.color.grey_555555.composeColor(),
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text
        ), onValueChange = { str ->
            if (str.length <= 1000) {
                uiState.activityExplainState.value = str
            } else {
                uiState.activityExplainState.value = str.substring(0, 1000)
            }
        }
    )
}

/**
 * Stateless check box: it draws painters.first when checked and painters.second when not, and
 * reports the toggled value to onChecked without storing it.
 */
@Composable
fun CheckBox(
    modifier: Modifier = Modifier,
    painters: Pair<Painter, Painter> = Pair(
        R.drawable.yixuan_red.composePaint(),
        R.drawable.weixuan1.composePaint()
    ),
    iconSize: Dp = Dp.Unspecified,
    isChecked: Boolean = false,
    onChecked: (Boolean) -> Unit,
    enable: Boolean = true,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    textBlock: @Composable () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .noRippleClick(onClick = {
                if (enable) {
                    onChecked(!isChecked)
                }
            })
            .then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = verticalAlignment
    ) {
        Image(
            painter = if (isChecked) painters.first else painters.second,
            contentDescription = "",
            modifier = Modifier.size(iconSize),
            alpha = if (enable) 1f else 0.5f
        )
        // The caller's label follows the icon, so a tap on the label also toggles the box.
        textBlock()
    }
}
