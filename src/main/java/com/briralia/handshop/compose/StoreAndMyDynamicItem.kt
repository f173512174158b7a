/*
 * Builds two Jetpack Compose list cards for dynamic posts: StoreDynamicItem for the store feed and
 * MyDynamicItem for the user's own posts. Both are made from shared pieces: DynamicImage,
 * DynamicTitle, DynamicRelationLink, CreateCouponActivityItem, the share and download buttons, and
 * languageTemplate. Most taps are not handled in place. They are reported to the caller through
 * onClickEvent as a DynamicItemClickEvent, so the caller owns navigation and any change to
 * ItemUIState. What each card shows depends on DynamicInfo flags, the ItemUIState passed in, the
 * account kind from AccountHelper and the channel check in AppChannelConfig. Only two pieces keep
 * their own remembered state: languageTemplate remembers whether its dialog is open, and
 * MyDynamicItem remembers where its "更多" label was measured.
 */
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
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor as composeHexColor
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.modle.dynamic.CheckStatus
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.composePaint
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.briralia.handshop.dialog.LanguageTemplateDialog
import androidx.compose.ui.unit.em
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.modle.formatDateTime
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign

@Composable
fun StoreDynamicItem(
    dynamicInfo: DynamicInfo,
    vm: DynamicCenterVM? = null,
    itemUiState: ItemUIState,
    onClickEvent: (DynamicItemClickEvent) -> Unit
) {
    // Moment type 8 uses a smaller image and a tighter gap
    val (imageSize, gapTop) = when (dynamicInfo.momentType) {
        // The pair is destructured into imageSize, which sizes DynamicImage, and gapTop, the
        // relation link's top padding. For example, an article post gets a 65dp square image and a
        // link 6dp below the title, while any other post gets 85dp and 10dp.
        Dynamic.MOMENT_TYPE_ARTICLE -> { 65.dp to 6.dp }
        else -> { 85.dp to 10.dp }
    }

    // The detail tap is attached to the outer Column, so a tap anywhere on the card without its
    // own handler sends DynamicDetailEvent. The relation link, the visitor text and the buttons
    // send their own events.
    Column(
        modifier = Modifier
            .noRippleClick {
                onClickEvent(DynamicItemClickEvent.DynamicDetailEvent)
            }
            .fillMaxWidth()
            .background(Color.White)
            .padding(15.dp)
    ) {
        // articleStyle is applied only to article posts; other posts use a plain Modifier and keep
        // the same row layout.
        Row(
            modifier = if (dynamicInfo.isArticle) Modifier.articleStyle() else Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The image is a fixed square whose side comes from the momentType branch above.
            DynamicImage(dynamicInfo, Modifier.size(imageSize))

            Column(modifier = Modifier.padding(start = 10.dp)) {
                // DynamicTitle renders one line, with a file-type icon in front for file posts.
                DynamicTitle(dynamicInfo)
                // The link draws nothing when the post has no related content, so gapTop then adds
                // no space.
                DynamicRelationLink(dynamicInfo, Modifier.padding(top = gapTop)) {
                    onClickEvent(DynamicItemClickEvent.RelationContentInfoEvent)
                }

                // The visitor row is hidden for file posts and for the channel where isJiajiay()
                // is true. The same channel check also drops the time from the footer below.
                if (!dynamicInfo.isFile && !AppChannelConfig.isJiajiay()) {
                    Row(
                        modifier = Modifier
                            .padding(top = 6.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // contentList mixes a String and a drawable id: the visitor count text
                        // comes first, then the right-arrow icon. Tapping it sends
                        // VisitorInfoEvent.
                        IconText(
                            modifier = Modifier.noRippleClick {
                                onClickEvent(DynamicItemClickEvent.VisitorInfoEvent)
                            },
                            textColor = R.color.grey_888888.composeColor(),
                            fontSize = 12.sp,
                            contentList = arrayListOf(
                                "${dynamicInfo.viewCount}人访问",
                                R.drawable.ic_arrow_right_14_23
                            )
                        )

                        // browseNumDes is shown as given, in the same grey 12sp style, and has no
                        // click handler.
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

        // The coupon activity item sits between the header row and the footer row, in the same
        // place in both cards.
        CreateCouponActivityItem(dynamicInfo)

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the source text take whatever width the buttons leave. The
            // padding(end) after the weight keeps a 5dp gap before them, and a long nickname ends
            // in an ellipsis on one line.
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
            // The sync button appears only when the VM's selected store info marks
            // staffMeMaterialShow as true. isSync is passed in so the button can reflect whether
            // the post is already synced.
            if (vm?.staffSelectStoreInfo?.staffMeMaterialShow.isTrue()) {
                SyncToMyDynamicBtn(dynamicInfo.isSync) {
                    onClickEvent(DynamicItemClickEvent.SyncDynamicEvent)
                }
            }

            // Both buttons receive isFile. Their clicks become ShareDynamicEvent and
            // DownloadDynamicEvent.
            SpreadBtn(dynamicInfo.isFile) {
                onClickEvent(DynamicItemClickEvent.ShareDynamicEvent)
            }
            DownloadBtn(dynamicInfo.isFile) {
                onClickEvent(DynamicItemClickEvent.DownloadDynamicEvent)
            }
        }

        // The script preview is added at the bottom only when promotionScript passes isNotEmpty.
        if (dynamicInfo.promotionScript.isNotEmpty()) {
            languageTemplate(dynamicInfo.promotionScript)
        }
    }
}

// Lays out the dynamic item card: the edit hint, the picture and title,
// the relation link, the action buttons and the review status.
@Composable
fun MyDynamicItem(
    dynamicInfo: DynamicInfo,
    itemUiState: ItemUIState,
    onClickEvent: (DynamicItemClickEvent) -> Unit
) {
    /**
     * 根据dynamicInfo.momentType设置图片尺寸
     *
     * momentType 为 8 时图片尺寸为65x65dp
     *
     * 否则为85x85dp
     */
    val (imageSize, gap) = if (dynamicInfo.momentType != Dynamic.MOMENT_TYPE_ARTICLE) {
        // The gap is 4dp in both branches, so only the image size depends on whether the post is
        // an article. The gap becomes the relation link's top padding.
        85.dp to 4.dp
    } else {
        65.dp to 4.dp
    }

    //审核展开收起
    var isExpand = itemUiState.isExpendCheckInfo

    // Unlike the relation link, this whole-card detail tap does not check batch mode.
    Column(modifier = Modifier
        .background(Color.White)
        .noRippleClick {
            onClickEvent.invoke(DynamicItemClickEvent.DynamicDetailEvent)
        }) {
        // The hint needs all three conditions: no shop selected, not in batch mode, and the post
        // is editable. Tapping the hint sends EditDynamicEvent so the user can pick a shop.
        if (!dynamicInfo.isSelectShop && !itemUiState.isBatchOperationMode && dynamicInfo.isEditable) {
            Text(
                text = "该素材未选择店铺，点击编辑选择店铺后才能分享",
                modifier = Modifier
                    .background("#FFF5EA".composeHexColor())
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 10.dp)
                    .noRippleClick {
                        onClickEvent.invoke(DynamicItemClickEvent.EditDynamicEvent)
                    },
                color = Color("#B37D2C".toIntColor()),
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            /**
             * 如果是批量操作模式
             * 则显示选中或未选中的图片
             *
             * 点击时触发事件
             */
            if (itemUiState.isBatchOperationMode) {
                // The card never changes selection itself. It sends CheckChangedEvent with the
                // opposite of isSelected, so a selected item sends false, and the caller must
                // supply a new itemUiState for the checkbox image to change.
                Image(
                    painter = (if (itemUiState.isSelected) R.drawable.yixuan_red else R.drawable.weixuan1).composePaint(),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 15.dp, end = 0.dp, top = 15.dp, bottom = 15.dp)
                        .noRippleClick {
                            onClickEvent.invoke(DynamicItemClickEvent.CheckChangedEvent(!itemUiState.isSelected))
                        }
                )
            }
            //顶部间距
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 15.dp, bottom = 15.dp)
            ) {
                //文章背景色套层
                val articleModifier = if (dynamicInfo.isArticle) {
                    // Here padding(end) comes before background, so the grey block stops 15dp
                    // short of the right edge. The 9dp padding after it insets the content inside
                    // the block.
                    Modifier.padding(end = 15.dp).fillMaxWidth().background(composeColor(R.color.color_f5f5f5)).padding(9.dp)
                } else {
                    // Non-article posts keep only the 15dp end padding and have no background
                    // block.
                    Modifier.padding(end = 15.dp)
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = articleModifier,
                ) {
                    // BottomCenter alignment lays the "共享素材" strip over the bottom of the image.
                    // The strip uses imageSize as its width, so it matches the image in both size
                    // branches.
                    Box(contentAlignment = Alignment.BottomCenter) {
                        DynamicImage(dynamicInfo, Modifier.size(imageSize))
                        //图片底部标识
                        if (AccountHelper.isFromStaff()) {
                            // The strip appears only for staff accounts on posts where
                            // shareMakeMoney is true.
                            if (dynamicInfo.shareMakeMoney.isTrue()) {
                                Text(
                                    "共享素材",
                                    modifier = Modifier
                                        .background(color = Color(color("#99F0142D")))
                                        .width(imageSize)
                                        .height(17.dp),
                                    color = Color.White,
                                    fontSize = 10.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                    Column(
                        modifier = Modifier.padding(start = 10.dp)
                    ) {
                        DynamicTitle(dynamicInfo)
                        Row(
                            modifier = Modifier.padding(top = 4.dp),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            /**
                             * 如果是员工并且是共享素材
                             * 则显示:如果金额为0，主题色显示 "免费"
                             *      否则，红色显示 "￥ price"
                             */
                            if (AccountHelper.isFromStaff()) {
                                if (dynamicInfo.shareMakeMoney.isTrue()) {
                                    // A zero price shows "免费" with its own theme color, which
                                    // overrides the Text's red. Any other price shows "￥" at 12sp
                                    // followed by formatPrice(price) at 16sp, and both spans
                                    // inherit the red because they set no color.
                                    val packet = if (DataUtil.isZero(dynamicInfo.price)) {
                                        buildAnnotatedString {
                                            withStyle("免费", SpanStyle(color = composeColor(R.color.theme_button_color), fontSize = 12.sp))
                                        }
                                    } else {
                                        buildAnnotatedString {
                                            withStyle("￥", SpanStyle(fontSize = 12.sp))
                                            withStyle(formatPrice(dynamicInfo.price), SpanStyle(fontSize = 16.sp))
                                        }
                                    }
                                    // The price label and the time share a bottom-aligned row, so
                                    // the larger 16sp price digits sit on the same baseline area
                                    // as the 12sp time.
                                    Text(
                                        packet,
                                        modifier = Modifier.padding(end = 10.dp),
                                        color = composeColor(R.color.red_f0142d),
                                        fontSize = 12.sp,
                                    )
                                }
                            }
                            // The publish time is hidden on the isJiajiay() channel, matching the
                            // store card footer.
                            if (!AppChannelConfig.isJiajiay()) {
                                Text(
                                    dynamicInfo.timeStr,
                                    modifier = Modifier.padding(bottom = 1.dp),
                                    color = composeColor(R.color.grey_888888),
                                    fontSize = 12.sp
                                )
                            }
                        }
                        /**
                         * 动态关联链接
                         */
                        DynamicRelationLink(
                            dynamicInfo,
                            modifier = Modifier.padding(top = gap, bottom = 6.dp)
                        ) {
                            // In batch mode the link tap is swallowed here, so the user can select
                            // items without leaving the list.
                            if (!itemUiState.isBatchOperationMode) {
                                onClickEvent.invoke(DynamicItemClickEvent.RelationContentInfoEvent)
                            }
                        }
                        /**
                         * 如果不是文件且不是 Jiajiay 渠道
                         * 则显示一个行布局，布局内容为IconText，根据特定条件显示
                         */
                        if (!dynamicInfo.isFile && !AppChannelConfig.isJiajiay()) {
                            // This row is hidden for file posts and on the isJiajiay() channel, as
                            // in StoreDynamicItem.
                            Row(
                                modifier = Modifier.padding(top = 4.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The first IconText appears only for posts that are not 3D and
                                // where enableDistr() is true. Staff see the view count and send
                                // VisitorInfoEvent on tap. Other accounts see the distribution
                                // count and send SpreadInfoEvent.
                                if (!dynamicInfo.is3D) {
                                    if (dynamicInfo.enableDistr()) {
                                        //访问
                                        IconText(
                                            modifier = Modifier.padding(end = 10.dp).noRippleClick {
                                                if (AccountHelper.isFromStaff()) {
                                                    onClickEvent.invoke(DynamicItemClickEvent.VisitorInfoEvent)
                                                } else {
                                                    onClickEvent.invoke(DynamicItemClickEvent.SpreadInfoEvent)
                                                }
                                            },
                                            textColor = composeColor(R.color.grey_888888),
                                            fontSize = 12.sp,
                                            contentList = listOf(
                                                if (AccountHelper.isFromStaff()) "${dynamicInfo.viewCount}访问" else "${dynamicInfo.distrCount}人参与推广",
                                                R.drawable.ic_arrow_right_14_23
                                            )
                                        )
                                    }
                                }
                                //访问
                                IconText(
                                    textColor = composeColor(R.color.grey_888888),
                                    fontSize = 12.sp,
                                    contentList = if (AccountHelper.isFromStaff()) listOf(dynamicInfo.browseNumDes) else listOf(
                                        dynamicInfo.browseNumDes,
                                        R.drawable.ic_arrow_right_14_23
                                    ),
                                    modifier = if (!AccountHelper.isFromStaff()) {
                                        // Only non-staff accounts get a tap handler and the arrow
                                        // icon here. For staff the browse text is static.
                                        Modifier.noRippleClick {
                                            onClickEvent.invoke(DynamicItemClickEvent.VisitorInfoEvent)
                                        }
                                    } else {
                                        // The staff branch passes a bare Modifier, so this
                                        // IconText takes no padding and no click.
                                        Modifier
                                    }
                                )
                            }
                        }
                    }
                }
                // This one color is shared by the 0元购 badge border and its label.
                val textColor = Color(0xFFFB641C)
                /**
                 * 如果有0元购活动
                 * 则显示0元购信息区域
                 * 1. OutlinedButton 0元购按钮
                 * 2. Text 活动进行中
                 * 3. IconText 已有${dynamicInfo.zeroYuanBuy.attendPeopleNumber}人参与
                 */
                if (dynamicInfo.isAvailableZeroDollarActivity) {
                    // Tapping anywhere in the zero-dollar row sends ZeroDollarEvent. The row only
                    // appears when isAvailableZeroDollarActivity is true.
                    Row(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .noRippleClick {
                                onClickEvent.invoke(DynamicItemClickEvent.ZeroDollarEvent)
                            }
                            .padding(top = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // The badge is a fixed 35x14dp outlined button with no horizontal content
                        // padding so the 9sp label fits. Its own onClick does nothing.
                        OutlinedButton(
                            modifier = Modifier.width(35.dp).height(14.dp).padding(0.dp),
                            shape = RoundedCornerShape(2.dp),
                            border = BorderStroke(width = 0.5.dp, color = textColor),
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
                            contentPadding = PaddingValues(horizontal = 0.dp),
                            onClick = {}
                        ) {
                            Text(
                                "0元购",
                                color = textColor,
                                fontSize = 9.sp
                            )
                        }
                        // weight(1f) lets "活动进行中" fill the middle, which pushes the participant
                        // count to the row's end.
                        Text(
                            text = "活动进行中",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 12.sp,
                            modifier = Modifier.padding(start = 5.dp, end = 10.dp).weight(1f)
                        )
                        // DataUtil.getValue wraps attendPeopleNumber before it is put into the
                        // "已有…人参与" text.
                        IconText(
                            textColor = composeColor(R.color.grey_888888),
                            fontSize = 12.sp,
                            contentList = listOf("已有${DataUtil.getValue(dynamicInfo.zeroYuanBuy.attendPeopleNumber)}人参与", R.drawable.ic_arrow_right_14_23),
                            modifier = Modifier.padding(end = 10.dp)
                        )
                    }
                }
                /**
                 * 创建优惠券活动项
                 */
                CreateCouponActivityItem(dynamicInfo)
                /**
                 * 如果不是批量操作模式，则显示下列内容:
                 * 1. Text 更多
                 * 2. Spacer
                 * 3. 如果不是员工，或者不是文件且不是3D，显示编辑按钮
                 * 4. 如果已选择店铺
                 *    则显示 SpreadBtn(dynamicInfo.isFile)
                 *        DownloadBtn(dynamicInfo.isFile)
                 */
                if (!itemUiState.isBatchOperationMode) {
                    // The action row starts 15dp below article posts and 9.5dp below other posts.
                    val margin = if (dynamicInfo.isArticle) 15.dp else 9.5.dp
                    Row(
                        modifier = Modifier.padding(top = margin, end = 15.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        //用于存储视图底部在根布局中的 y 轴坐标
                        var offsetYState = remember {
                            // Both holders are remembered across recompositions and rewritten
                            // after every layout. The click lambda reads .value at tap time, so
                            // the event carries the latest measured numbers rather than the ones
                            // from when the lambda was built.
                            mutableStateOf(0f)
                        }
                        //用于存储视图的高度
                        var heightState = remember {
                            mutableStateOf(0)
                        }

                        // onGloballyPositioned comes before padding(top = 5.dp), so the measured
                        // size includes that padding. Both numbers are in pixels. For example, a
                        // label placed at root y = 400 with height 50 reports viewHeight 50 and
                        // offsetY 450.
                        Text(
                            "更多",
                            modifier = Modifier
                                .onGloballyPositioned {
                                    //每次布局完成赋值视图高度
                                    heightState.value = it.size.height
                                    //每次布局完成获取位于根布局的 y 轴坐标 加上视图高度
                                    offsetYState.value = it.positionInRoot().y + it.size.height
                                }
                                .padding(top = 5.dp)
                                .clickable {
                                    //触发事件，参数为视图高度和视图底部的 y 轴坐标
                                    onClickEvent.invoke(
                                        DynamicItemClickEvent.MoreEvent(
                                            viewHeight = heightState.value,
                                            offsetY = offsetYState.value,
                                        )
                                    )
                                },
                            color = composeColor(R.color.grey_888888),
                            fontSize = 13.sp,
                        )
                        // The weighted Spacer pushes the edit, share and download buttons to the
                        // end of the row.
                        Spacer(Modifier.weight(1f))

                        // Non-staff accounts always get the edit button. Staff get it only for
                        // posts that are neither files nor 3D.
                        if (!AccountHelper.isFromStaff() || (!dynamicInfo.isFile && !dynamicInfo.is3D)) {
                            OutlinedButton(
                                modifier = Modifier.height(28.dp).width(70.dp),
                                shape = RoundedCornerShape(14.dp),
                                border = BorderStroke(width = 0.5.dp, color = composeColor(R.color.gray_dddddd)),
                                colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
                                contentPadding = PaddingValues(0.dp),
                                onClick = {
                                    onClickEvent.invoke(DynamicItemClickEvent.EditDynamicEvent)
                                },
                            ) {
                                Text(
                                    "编辑",
                                    color = composeColor(R.color.theme_button_color),
                                    fontSize = 12.sp
                                )
                            }
                        }

                        // Share and download appear only once a shop is selected, which matches
                        // the hint shown at the top of the card when none is.
                        if (dynamicInfo.isSelectShop) {
                            SpreadBtn(dynamicInfo.isFile) {
                                onClickEvent.invoke(DynamicItemClickEvent.ShareDynamicEvent)
                            }
                            DownloadBtn(dynamicInfo.isFile) {
                                onClickEvent.invoke(DynamicItemClickEvent.DownloadDynamicEvent)
                            }
                        }
                    }
                    //审核结果
                    if (AccountHelper.isFromStaff()
                        && dynamicInfo.isEditable
                        && dynamicInfo.isSelectShop
                        && (dynamicInfo.synchToStore.isTrue() || dynamicInfo.shareMakeMoney.isTrue())
                    ) {
                        // The review section requires a staff account, an editable post with a
                        // shop selected, and either synchToStore or shareMakeMoney set. This 0.5dp
                        // line with 15dp above and below separates it from the buttons.
                        Spacer(
                            modifier = Modifier
                                .padding(vertical = 15.dp)
                                .fillMaxWidth()
                                .height(0.5.dp)
                                .background(composeColor(R.color.gray_eeeeee))
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                "审核结果",
                                color = composeColor(R.color.black_222222),
                                fontSize = 13.sp,
                            )
                            // The label reads "隐藏" when expanded and "展开" otherwise, and the arrow
                            // image is the only part with a click handler, via expandClickAction.
                            // isExpand is read from itemUiState at each composition and is not
                            // held as state here, so the view flips only when the caller supplies
                            // an updated itemUiState.
                            SpannableText(
                                modifier = Modifier.padding(start = 10.dp),
                                color = "#435FA1".composeHexColor(),
                                fontSize = 12.sp,
                                text = listOf(
                                    if (isExpand) "隐藏" else "展开",
                                    MInlineTextContent {
                                        Image(
                                            (if (isExpand) R.drawable.ic_dynamic_examine_up_arrow else R.drawable.ic_dynamic_examine_down_arrow).composePaint(),
                                            "",
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .padding(start = 2.dp)
                                                .clickable(onClick = expandClickAction(onClickEvent = onClickEvent)),
                                            contentScale = ContentScale.Inside
                                        )
                                    }
                                )
                            )
                        }
                        // When the section is expanded and dynamicCheckInfo is not null, up to
                        // three review rows are shown. Each row appears only if
                        // CheckStatus.isStatusValid accepts its status.
                        if (isExpand) {
                            val dynamicCheckInfo = dynamicInfo.dynamicCheckInfo
                            if (dynamicCheckInfo != null) {
                                if (CheckStatus.isStatusValid(dynamicCheckInfo.shareCheckStatus)) {
                                    MyDynamicExamineInfo(
                                        "发布共享素材",
                                        dynamicCheckInfo.shareCheckStatus,
                                        dynamicCheckInfo.shareCheckTime,
                                        dynamicCheckInfo.shareRejectContent
                                    )
                                }
                                // The two sync titles end in a full-width space, which makes them
                                // six characters like "发布共享素材" so the colons line up.
                                if (CheckStatus.isStatusValid(dynamicCheckInfo.synchOrgCheckStatus)) {
                                    MyDynamicExamineInfo(
                                        "同步到门店　",
                                        dynamicCheckInfo.synchOrgCheckStatus,
                                        dynamicCheckInfo.synchOrgCheckTime,
                                        dynamicCheckInfo.synchOrgCheckReason
                                    )
                                }
                                if (CheckStatus.isStatusValid(dynamicCheckInfo.synchTopOrgCheckStatus)) {
                                    MyDynamicExamineInfo(
                                        "同步到总部　",
                                        dynamicCheckInfo.synchTopOrgCheckStatus,
                                        dynamicCheckInfo.synchTopOrgCheckTime,
                                        dynamicCheckInfo.synchTopOrgCheckReason
                                    )
                                }
                            }
                        }
                    }
                }
                /**
                 * 如果推广脚本不为空，则显示脚本信息
                 */
                if (dynamicInfo.promotionScript.isNotEmpty()) {
                    // As in the store card, the script preview closes the card and appears only
                    // for a script that passes isNotEmpty.
                    languageTemplate(dynamicInfo.promotionScript)
                }
            }
        }
    }
}

/**
 * Shows a tappable preview of a promotion script, with a bulb icon, up to two lines of text and a
 * "查看 >" link. Tapping the preview opens LanguageTemplateDialog with the full text.
 */
@Composable
fun languageTemplate(languageTemp: String) {
    // The open flag is remembered per call site. It starts false on first composition and is
    // cleared again by the dialog's onDismiss.
    var showLanguageTemplate by remember {
        mutableStateOf(false)
    }
    // The 15dp Spacer separates the preview from whatever the caller placed above it.
    Spacer(modifier = Modifier.height(15.dp))
    // 话术引导
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth()
            .defaultMinSize(
                minHeight = 55.dp
            )
            .padding(end = 12.dp, bottom = 12.dp)
            .background(composeColor(R.color.light_yellow), RoundedCornerShape(5.dp))
            .clickable {
                // Tapping anywhere on the yellow rounded block opens the dialog; the "查看 >" text
                // has no handler of its own.
                showLanguageTemplate = true
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = composePaint(R.drawable.bulb),
            contentDescription = "",
            modifier = Modifier.padding(start = 10.dp, top = 11.dp)
        )
        // The text's 40dp end padding leaves room for "查看 >", which is aligned TopEnd in the same
        // Box and so overlaps that reserved space.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 2.dp, top = 10.dp, end = 10.dp, bottom = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = buildAnnotatedString {
                    withStyle("话术引导：", SpanStyle(color = composeColor(R.color.grey_555555), fontSize = 12.sp))
                    // Long templates are cut to 30 chars in the preview
                    val showText = if (languageTemp.length > 30) {
                        "${languageTemp.substring(0, 30)}..."
                    } else languageTemp
                    // For example, a 45-character script shows its first 30 characters plus "...",
                    // while a script of exactly 30 is shown whole. maxLines = 2 can still cut the
                    // text on narrow screens.
                    withStyle(showText, SpanStyle(color = composeColor(R.color.grey_555555), fontSize = 12.sp))
                },
                modifier = Modifier.padding(end = 40.dp),
                maxLines = 2
            )
            Text(
                text = "查看 >",
                modifier = Modifier.align(Alignment.TopEnd),
                color = composeColor(R.color.blue_link_color),
                fontSize = 12.sp
            )
        }
    }

    // The dialog is in the composition only while the flag is true, so dismissing it removes it
    // entirely.
    if (showLanguageTemplate) {
        LanguageTemplateDialog(
            languageTemp,
            onDismiss = {
                showLanguageTemplate = false
            })
    }
}

// Examination details of a dynamic item: the title with a status badge, the review time and
// the rejection reason.
@Composable
fun MyDynamicExamineInfo(title: String, status: Int, time: Long, failReason: String? = null) {
    // findByStatus turns the raw status into a CheckStatus, which supplies the badge's label,
    // background color and text color.
    val checkStatus = CheckStatus.findByStatus(status)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 15.dp, end = 15.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge is inline content sized 4em by 1.5em, placed right after "title:  " so it sits
        // on the text line.
        SpannableText(
            color = R.color.grey_555555.composeColor(),
            fontSize = 12.sp,
            text = arrayListOf(
                "$title:  ",
                MInlineTextContent(
                    4.em,
                    1.5.em
                ) {
                    Text(
                        modifier = Modifier
                            .background(
                                color = checkStatus.bgColor.composeColor(),
                                shape = RoundedCornerShape(2.dp)
                            )
                            .padding(horizontal = 3.dp, vertical = 1.5.dp),
                        text = checkStatus.statusStr,
                        fontSize = 11.sp,
                        color = checkStatus.textColor.composeColor()
                    )

                }
            )
        )
        // A zero time hides the review time. Otherwise the time is formatted as "MM-dd  HH:mm" and
        // pushed to the row's end by SpaceBetween.
        if (!DataUtil.isZero(time)) {
            Text(
                text = "审核时间：" + time.formatDateTime("MM-dd  HH:mm"),
                color = R.color.grey_888888.composeColor(),
                fontSize = 12.sp
            )
        }
    }
    // The rejection bubble appears only when failReason passes isNotEmpty. BubbleShape draws its
    // grey background, and the inner padding lays the text out inside it.
    if (failReason.isNotEmpty()) {
        val text = "驳回原因：" + failReason
        Text(
            modifier = Modifier
                .padding(start = 0.dp, top = 3.5.dp, end = 0.dp, bottom = 0.dp)
                .background(
                    color = "#F3F3F3".composeColor(),
                    shape = BubbleShape(20.dp, 10.dp, 5.dp, 3.dp)
                )
                .padding(start = 6.dp, top = 9.dp, end = 6.dp, bottom = 4.5.dp),
            text = text,
            color = R.color.grey_888888.composeColor(),
            fontSize = 12.sp
        )
    }
}

// Title line of a dynamic post; file posts get a file-type icon in front of the text.
@Composable
fun DynamicTitle(dynamicInfo: DynamicInfo) {
    // File posts build the title as an inline placeholder followed by the text. The "iconId" key
    // must match between appendInlineContent and the inlineContent map, or no icon is drawn;
    // "fileTypeIcon" is only the alternate text.
    val (title, inlineContent) = if (dynamicInfo.isFile) {
        val inlineId = "iconId"
        buildAnnotatedString {
            appendInlineContent(inlineId, "fileTypeIcon")
            append(dynamicInfo.contentOfType.orEmpty())
        } to mapOf(
            inlineId to InlineTextContent(
                Placeholder(
                    width = 1.em,
                    height = 1.em,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                )
            ) {
                Image(
                    painter = composePaint(
                        when (dynamicInfo.fileFormatType) {
                            // fileFormatType 2, 3 and 4 pick the ppt, excel and pdf icons. Every
                            // other value falls back to the word icon, so for example 4 shows the
                            // pdf icon and 7 shows word.
                            2 -> {
                                R.mipmap.ic_file_type_ppt
                            }
                            3 -> {
                                R.mipmap.ic_file_type_excel
                            }
                            4 -> {
                                R.mipmap.ic_file_type_pdf
                            }
                            else -> {
                                R.mipmap.ic_file_type_word
                            }
                        }
                    ), contentDescription = ""
                )
            }
        )
    } else {
        // Non-file posts use plain text with an empty inline map. A null contentOfType becomes an
        // empty string through orEmpty.
        AnnotatedString(dynamicInfo.contentOfType.orEmpty()) to emptyMap<String, InlineTextContent>()
    }
    // The title is limited to one line with an ellipsis, so a long title never pushes the link and
    // visitor rows down.
    Text(
        text = title,
        color = composeColor(R.color.black_222222),
        fontSize = 14.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        inlineContent = inlineContent
    )
}

// Tappable link to the activity, marketing item, product, live or DIY page related to the post.
@Composable
fun DynamicRelationLink(dynamicInfo: DynamicInfo, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Branches are tried in order and the first match wins. A post with both an activity and a
    // product shows the activity name. Activity and marketing links share the same icon.
    val (text, relationIcon) = when {
        dynamicInfo.haveRelativeActivity() -> {
            dynamicInfo.brandActivityDto.activityName to R.drawable.img_moment_activity
        }
        dynamicInfo.haveRelativeMarketing() -> {
            dynamicInfo.marketingInfo.title to R.drawable.img_moment_activity
        }
        dynamicInfo.haveRelativeProduct() -> {
            // Only the first related product's name is shown, however many products are linked.
            dynamicInfo.relateProducts[0].productName to R.drawable.img_moment_goods
        }
        dynamicInfo.haveRelativeLive() -> {
            dynamicInfo.relateLiveInfo.name to R.mipmap.img_moment_live
        }
        dynamicInfo.haveDiyPageInfo() -> {
            dynamicInfo.diyPageInfo.name to R.drawable.icon_task_link
        }
        else -> {
            // With no related content both values are null, and nothing is drawn below.
            null to null
        }
    }
    // A null name in a matched branch also reaches this check, so the link is skipped entirely and
    // the caller's modifier padding takes no space.
    if (text != null) {
        val inlineId = "iconId"
        // With an icon, the text gets a 1em inline icon in front, built the same way as in
        // DynamicTitle, and the same "iconId" key must match the map entry.
        val (title, inlineContent) = if (relationIcon != null) {
            buildAnnotatedString {
                appendInlineContent(inlineId, "linkIcon")
                append(text)
            } to mapOf(
                inlineId to InlineTextContent(
                    Placeholder(
                        width = 1.em,
                        height = 1.em,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    // The icon fills its 1em placeholder minus a 3dp end gap, and
                    // ContentScale.Inside only scales the image down, never up.
                    Image(
                        painter = composePaint(relationIcon), contentDescription = "",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(end = 3.dp),
                        contentScale = ContentScale.Inside
                    )
                }
            )
        } else {
            AnnotatedString(text) to emptyMap<String, InlineTextContent>()
        }
        // The click is added after the caller's modifier, so padding passed in, such as gapTop, is
        // applied before the tap handler.
        Text(
            text = title,
            modifier = modifier.noRippleClick {
                onClick.invoke()
            },
            color = Color(android.graphics.Color.parseColor("#5D77B6")),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            inlineContent = inlineContent
        )
    }
}
