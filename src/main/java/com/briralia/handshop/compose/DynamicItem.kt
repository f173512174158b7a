/*
 * Renders feed entries for DynamicInfo records as Compose UI: a lazy list, a common entry, a
 * shared entry with price and source, a cover image with a type badge, a coupon row and several
 * outlined action buttons. The two entry composables follow the same path: a top Row with
 * DynamicImage on the left and a text Column on the right, a bottom Row with time or source plus a
 * sync button, and then an optional promotion section from languageTemplate. Taps are only
 * reported upward as DynamicItemClickEvent values through the onClickEvent callback, so the caller
 * decides what each one does. Cover size and spacing switch on momentType, and which rows and
 * buttons appear depends on AppChannelConfig, AccountHelper and fields of the DynamicInfo, read
 * again on each recomposition.
 */
package com.briralia.handshop.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.R
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.composeColor
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.ui.unit.sp
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.fragment.dynamic.ItemUIState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.em
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.glidePainter
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.colorResIdToColorPainter
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.TextUnit
import com.briralia.handshop.utils.composePaint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.briralia.handshop.compose_component.NineGridImageVIew
import com.briralia.handshop.ext.getFileDefaultImg
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.utils.TimeUtil

// Column wrapper with full width, a white background and 15dp padding.
@Composable
fun DynamicItemColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The caller's modifier comes first in the chain, so its size or offset applies around the
    // fixed width, background and padding; padding after background keeps the 15dp margin white.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .fillMaxWidth()
            .background(
                Color.White
            )
            .padding(15.dp), content = content
    )
}

/**
 * composed runs the factory inside composition for each element the modifier is attached to, so
 * the color lookup happens there rather than when the chain is built; both entry composables apply
 * it to article rows.
 */
fun Modifier.articleStyle() = composed(
    factory = {
        background(composeColor(R.color.white))
    }
)

@Composable
fun HeadquartersListView(
    dynamicList: SnapshotStateList<DynamicInfo>
) {
    // The interop connection lets this LazyColumn pass scroll deltas to a View-based
    // nested-scrolling parent when it is hosted inside one.
    val connection = rememberNestedScrollInteropConnection()

    LazyColumn(
        modifier = Modifier
            .nestedScroll(connection)
            .background(composeColor(R.color.back_ground))
            .fillMaxHeight(),
        content = {
            items(dynamicList) {
                ItemContent(it)
            }
        }
    )
}

@Composable
fun HeadquartersCommonDynamicItem(
    dynamicInfo: DynamicInfo, itemUiState: ItemUIState, onClickEvent: (DynamicItemClickEvent) -> Unit
) {
    val itemBackground = Color.White
    // Example: an article entry gets a 65dp cover and a 3dp gap above the relation link; any other
    // momentType gets 85dp and 10dp.
    val (imageSize, contentPadding) = if (dynamicInfo.momentType == Dynamic.MOMENT_TYPE_ARTICLE) {
        65.dp to 3.dp
    } else {
        85.dp to 10.dp
    }

    // The click modifier sits before padding, so the whole card, margin included, reports
    // DynamicDetailEvent.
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

            // The cover is sized from the momentType choice above, overriding DynamicImage's
            // default 85dp.
            DynamicImage(dynamicInfo, Modifier.size(imageSize))

            Column(
                modifier = Modifier.padding(start = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DynamicTitle(dynamicInfo)

                // The relation link has its own click, which reports RelationContentInfoEvent;
                // contentPadding sets its distance from the title.
                DynamicRelationLink(dynamicInfo, modifier = Modifier.padding(top = contentPadding)) {
                    onClickEvent(DynamicItemClickEvent.RelationContentInfoEvent)
                }

                // The browse count needs both conditions: the entry is not a file and the channel
                // check isJiajiay() is false.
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
            // Both branches end with a weighted spacer and the sync button, so the button stays at
            // the right edge whether or not the time text is shown.
            if (!AppChannelConfig.isJiajiay()) {
                Text(
                    text = dynamicInfo.getTimeStr(),
                    modifier = Modifier.padding(top = 5.dp),
                    color = composeColor(R.color.grey_888888),
                    fontSize = 12.sp
                )
                // weight(1f) takes all width left after the time text, pushing the button to the
                // end of the row.
                Spacer(modifier = Modifier.weight(1f))
                SyncToMyDynamicBtn(dynamicInfo.isSync) {
                    onClickEvent(DynamicItemClickEvent.SyncDynamicEvent)
                }

            } else {
                Spacer(modifier = Modifier.weight(1f))
                SyncToMyDynamicBtn(dynamicInfo.isSync) {
                    onClickEvent(DynamicItemClickEvent.SyncDynamicEvent)
                }
            }

        }

        // The promotion section is appended only when the script is not empty, so entries without
        // one end at the button row.
        if (dynamicInfo.promotionScript.isNotEmpty()) {
            languageTemplate(dynamicInfo.promotionScript)
        }
    }
}

// Shared dynamic entry: image, label, price, stats, source and the sync button.
@Composable
fun ShareDynamicItem(
    dynamicInfo: DynamicInfo,
    itemUiState: ItemUIState,
    onClickEvent: (DynamicItemClickEvent) -> Unit
) {
    // Example: an article gets a 65dp cover with 6dp above the price; any other type gets 85dp
    // with 16.5dp, which moves the price lower beside the taller cover.
    val (imageSizeDp, priceTopPaddingDp) = when (dynamicInfo.momentType) {
        Dynamic.MOMENT_TYPE_ARTICLE -> 65.dp to 6.dp
        else -> 85.dp to 16.5.dp
    }
    Column(
        modifier = Modifier
            .noRippleClick(
                onClick = {
                    onClickEvent.invoke(DynamicItemClickEvent.DynamicDetailEvent)
                }
            )
            .fillMaxWidth()
            .background(color = Color.White)
            .padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = if (dynamicInfo.isArticle()) Modifier.articleStyle() else Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DynamicImage(
                dynamicInfo = dynamicInfo,
                modifier = Modifier.size(imageSizeDp)
            )

            Column(
                modifier = Modifier.padding(start = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The colored label chip appears only when findByType returns a match for
                    // labelType; otherwise the title sits alone at the start of the row.
                    DynamicInfo.LabelType.findByType(dynamicInfo.labelType)?.let {
                        Text(
                            text = it.typeName,
                            modifier = Modifier
                                .padding(top = 1.dp, end = 5.dp)
                                .background(
                                    color = it.color.composeColor(), shape =
                                    RoundedCornerShape(3.dp)
                                )
                                .padding(horizontal = 3.dp, vertical = 1.dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                    // A null contentOfType shows as empty text; long titles are cut to one line
                    // with an ellipsis.
                    Text(
                        text = dynamicInfo.contentOfType.orEmpty(),
                        color = R.color.black_222222.composeColor(),
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }


                // When DataUtil.isZero reports the price as zero, only "免费" (free) is shown in the
                // theme color; otherwise "价格" in black, then " ￥" and the formatted price in the
                // theme color, the number at 13sp against 12sp for the rest.
                Text(
                    text = if (DataUtil.isZero(dynamicInfo.price)) {
                        AnnotatedString.Builder()
                            .withStyle(
                                "免费",
                                SpanStyle(
                                    color = R.color.theme_button_color.composeColor(),
                                    fontSize = 12.sp
                                )
                            )
                            .toAnnotatedString()
                    } else {
                        AnnotatedString.Builder()
                            .withStyle(
                                "价格",
                                SpanStyle(
                                    color = R.color.black_222222.composeColor(),
                                    fontSize = 12.sp
                                )
                            )
                            .withStyle(
                                " ￥",
                                SpanStyle(
                                    color = R.color.theme_button_color.composeColor(),
                                    fontSize = 12.sp
                                )
                            )
                            .withStyle(
                                dynamicInfo.price!!.formatPrice(),
                                SpanStyle(
                                    color = R.color.theme_button_color.composeColor(),
                                    fontSize = 13.sp
                                )
                            )
                            .toAnnotatedString()
                    },
                    modifier = Modifier.padding(
                        top = priceTopPaddingDp
                    )
                )

                Row(
                    modifier = Modifier.padding(top = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The stats line uses the same zero-price test: free entries show the sync
                    // count and paid ones show the purchase count.
                    if (DataUtil.isZero(dynamicInfo.price)) {
                        Text(
                            "同步${dynamicInfo.synchTimes}次",
                            color = R.color.grey_888888.composeColor(),
                            fontSize = 12.sp
                        )
                    } else {
                        Text(
                            "购买${dynamicInfo.buyTimes}次",
                            color = R.color.grey_888888.composeColor(),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
        // Renders nothing unless the entry carries marketing activities.
        CreateCouponActivityItem(dynamicInfo = dynamicInfo)
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // weight(1f) lets the source text fill the width the sync button leaves; the 10dp top
            // padding applies only when isFromStaff(), the same case in which the button below is
            // left out.
            SpannableText(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        top = if (AccountHelper.isFromStaff()) {
                            10.dp
                        } else {
                            0.dp
                        }
                    ),
                color = R.color.grey_888888.composeColor(),
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
                text = arrayListOf(
                    "来源：",
                    MInlineTextContent(1.5.em, 1.5.em) {
                        // A 20dp avatar with a 10dp corner radius is clipped to a circle; the
                        // placeholder color shows while Glide loads it.
                        Image(
                            painter = dynamicInfo.staffLogo.glidePainter(20.dp, 20.dp, R.color.placeholder_color.colorResIdToColorPainter()),
                            contentDescription = "",
                            modifier = Modifier
                                .size(20.dp)
                                .clip(RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Crop
                        )
                    },
                    " " + dynamicInfo.staffName.orEmpty()
                )
            )

            // Staff accounts see only the source line, with no sync button.
            if (!AccountHelper.isFromStaff()) {
                // isSynchro picks the label and colors: 3 gives "同步" for free entries or "已购买，请同步"
                // for paid ones in the theme color, 2 gives "已同步" with grey text and a light grey
                // border, and every other value falls back to "同步" in the theme color.
                val (content, textColor, borderColor) = when (dynamicInfo.isSynchro) {
                    3 -> {
                        Triple(
                            if (dynamicInfo.isFree) {
                                "同步"
                            } else {
                                "已购买，请同步"
                            },
                            R.color.theme_button_color.composeColor(),
                            R.color.theme_button_color.composeColor()
                        )
                    }

                    2 -> {
                        Triple(
                            "已同步",
                            R.color.grey_888888.composeColor(),
                            R.color.gray_dddddd.composeColor()
                        )
                    }

                    else -> {
                        // 其余情况默认为待同步状态
                        Triple(
                            "同步",
                            R.color.theme_button_color.composeColor(),
                            R.color.theme_button_color.composeColor()
                        )
                    }
                }
                // enabled comes from isSync, not from isSynchro, so whether the button accepts
                // taps is decided separately from the label chosen above.
                OutlinedButton(
                    onClick = { onClickEvent.invoke(DynamicItemClickEvent.SyncShareDynamicEvent) },
                    modifier = Modifier.height(28.dp),
                    enabled = !dynamicInfo.isSync,
                    shape = RoundedCornerShape(14.dp),
                    border = BorderStroke(0.5.dp, borderColor),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        disabledBackgroundColor = Color.White
                    ),
                    contentPadding = PaddingValues(horizontal = 23.dp, vertical = 0.dp)
                ) {
                    Text(
                        content,
                        color = textColor,
                        fontSize = 12.sp
                    )
                }
            }
        }
        if (dynamicInfo.promotionScript.isNotEmpty()) {
            languageTemplate(dynamicInfo.promotionScript)
        }
    }
}

// The coupon-activity row: an outlined "coupon" tag followed by the
// title of the first marketing activity.

@Composable
fun CreateCouponActivityItem(dynamicInfo: DynamicInfo) {
    // One fixed orange is used for both the tag border and the tag text.
    val parColor = Color(0xFFFB641C)
    // A null or empty activity list produces no row at all.
    dynamicInfo.carryMarketingActivities?.apply {
        if (this.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The empty onClick leaves the 35x14dp button as a passive "优惠券" (coupon) tag;
                // zero content padding keeps the 9sp text inside it.
                OutlinedButton(
                    onClick = {},
                    modifier = Modifier
                        .width(35.dp)
                        .height(14.dp)
                        .padding(0.dp),
                    shape = RoundedCornerShape(2.dp),
                    border = BorderStroke(
                        0.5.dp, parColor
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                    ),
                    contentPadding = PaddingValues(horizontal = 0.dp)
                ) {
                    Text(text = "优惠券", color = parColor, fontSize = 9.sp)
                }
                // Only the first activity is shown, and it must be a HashMap holding a String
                // under "title", since any other shape makes these casts throw; weight(1f) with
                // ellipsis truncates long titles.
                Text(
                    text = (this@apply[0] as HashMap<*, *>)["title"] as String,
                    modifier = Modifier
                        .padding(start = 5.dp, end = 10.dp)
                        .weight(1f),
                    color = composeColor(R.color.grey_555555),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

// Composables that render icon-and-text items and the outlined action buttons used in the dynamic list.
@Composable
fun IconText(
    modifier: Modifier = Modifier,
    textColor: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    contentList: List<Any>,
    imageWidth: Int? = null,
    imageHeight: Int? = null,
) {
    // The map is rebuilt on every composition and passed as inlineContent, so each tag appended
    // below must have an entry here to be drawn.
    val idMap = mutableMapOf<String, InlineTextContent>()
    val text = buildAnnotatedString {
        // AnnotatedString and String elements are appended as text, Int elements become inline
        // icons, and elements of any other type are skipped without output.
        contentList.forEachIndexed { index, any ->
            when (any) {
                is AnnotatedString -> {
                    append(any)
                }
                is String -> {
                    append(any)
                }
                is Int -> {
                    // An Int is treated as a drawable resource id and rendered through
                    // composePaint.
                    // The tag includes the list index, so repeated ids at different positions
                    // still get distinct entries in idMap.
                    val tag = "icon$index"
                    // The second argument is the alternate text that stands in for the icon when
                    // inline content is not drawn; for a list like ["a", icon, "b"] the icon gets
                    // tag "icon1".
                    appendInlineContent(tag, "iconText$index")
                    idMap[tag] =
                        InlineTextContent(
                            Placeholder(
                                width = imageWidth?.sp ?: 1.em,
                                height = imageHeight?.sp ?: 1.em,
                                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                            )
                        ) {
                            // ContentScale.Inside keeps the drawable within the placeholder box
                            // without enlarging it past its own size.
                            Image(
                                painter = any.composePaint(),
                                contentDescription = "",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Inside
                            )
                        }
                }
            }
        }
    }
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        fontSize = fontSize,
        overflow = overflow,
        maxLines = maxLines,
        inlineContent = idMap,
    )
}
@Composable
fun SyncToMyDynamicBtn(isSync: Boolean, onClick: () -> Unit) {
    val text: String
    val textColor: Color
    val stokeColor: Color
    // Both states use the same light grey border; only the text and its color differ, so "已同步"
    // reads greyed out while "同步到我的素材" (sync to my materials) is shown in black.
    if (isSync) {
        text = "已同步"
        textColor = R.color.grey_888888.composeColor()
        stokeColor = R.color.gray_dddddd.composeColor()
    } else {
        text = "同步到我的素材"
        textColor = R.color.black_222222.composeColor()
        stokeColor = R.color.gray_dddddd.composeColor()
    }
    // enabled = !isSync, so a synced entry shows a button that ignores taps.
    OutlinedButton(
        modifier = Modifier
            .height(28.dp),
        onClick = onClick,
        enabled = !isSync,
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(0.5.dp, stokeColor),

        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.White,
            contentColor = Color.White,
            disabledBackgroundColor = Color.White,
            disabledContentColor = Color.White
        ),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 12.sp,
            letterSpacing = 0.5.sp
        )
    }
}

@Composable
fun SpreadBtn(isFileType: Boolean, onClick: () -> Unit) {
    // The button is shown only for non-file entries and users for which isAdminClient() is false;
    // its label comes from the user's altPopularizeText.
    if(!isFileType && !AccountHelper.getUser().isAdminClient()){
        // The 10dp start padding separates this button from the control to its left inside the
        // same row.
        OutlinedButton(
            modifier = Modifier
                .height(28.dp)
                .padding(start = 10.dp),
            onClick = onClick,
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(0.5.dp, R.color.theme_button_color.composeColor()),

            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
        ) {
            Text(
                text = AccountHelper.getUser().altPopularizeText,
                color = R.color.theme_button_color.composeColor(),
                fontSize = 12.sp,
                letterSpacing = 0.5.sp
            )
        }
    }

}

@Composable
fun DownloadBtn(isFileType: Boolean, onClick: () -> Unit) {
    /// 文件类型展示下载按钮
    if (isFileType) {
        // Styled the same as SpreadBtn, so when both render in one row they line up; the two
        // appear under different isFileType values.
        OutlinedButton(
            modifier = Modifier
                .height(28.dp)
                .padding(start = 10.dp),
            onClick = onClick,
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(0.5.dp, R.color.theme_button_color.composeColor()),

            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
        ) {
            Text(
                text = "下载",
                color = R.color.theme_button_color.composeColor(),
                fontSize = 12.sp,
                letterSpacing = 0.5.sp
            )
        }
    }


}

// Cover of a dynamic, with a type label (video duration or 3D) in the top-left corner.
@Composable
fun DynamicImage(dynamicInfo: DynamicInfo, modifier: Modifier = Modifier.size(Dp(85f))) {

    // TopStart alignment places the type badge drawn after the cover over its top-left corner.
    Box(contentAlignment = Alignment.TopStart) {

        // Image moments use the nine-grid view with images requested at 85x85; other types load a
        // single main image through Glide and crop it to fill.
        if (dynamicInfo.isImage()) {
            NineGridImageVIew(
                mod = modifier.clip(RoundedCornerShape(2.dp)),
                imageSize = dynamicInfo.getMomentImages(intArrayOf(85, 85)),
                defaultImg = R.drawable.ic_default_color
            )
        } else {
            Image(
                painter = dynamicInfo.getMainImageUrl().glidePainter(
                    Dp(85f),
                    Dp(85f),
                    placeholder = if (dynamicInfo.isFile()) {
                        (dynamicInfo as Dynamic).getFileDefaultImg().composePaint()
                    } else {
                        R.color.placeholder_color.colorResIdToColorPainter()
                    }
                ),
                contentDescription = null,
                modifier = modifier.clip(RoundedCornerShape(2.dp)),
                contentScale = ContentScale.Crop
            )
        }

        // Example: a video with a non-zero duration shows the time from TimeUtil.getVideoTime, and
        // one with zero duration shows "短视频" (short video); 3D entries show "3D"; every other type
        // yields an empty title and no icon, so no badge is drawn.
        val (title, icon) = if (dynamicInfo.isVideo()) {
            (if (!DataUtil.isZero(dynamicInfo.duration)) {
                TimeUtil.getVideoTime(dynamicInfo.duration)
            } else {
                "短视频"
            } to R.drawable.wdgxk_projection.composePaint())

        } else if (dynamicInfo.is3D()) {
            "3D" to R.drawable.ic_dynamic_3d.composePaint()
        } else {
            "" to null
        }
        if (title.isNotEmpty() && icon != null) {
            Text(buildAnnotatedString {
                // "iconId" is the key that links this placeholder to the entry in the
                // inlineContent map below.
                appendInlineContent("iconId", "[dynamicTypeIcon]")
                append(title)
            }, modifier = Modifier
                .padding(5.dp)
                .height(18.dp)
                .clip(
                    RoundedCornerShape(9.dp)
                )
                .background(R.color.transparent_bg_30.composeColor())
                .padding(horizontal = 5.dp, vertical = 0.dp), inlineContent = mapOf(
                "iconId" to InlineTextContent(
                    Placeholder(
                        width = 1.em,
                        height = 1.em,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    // The 3dp end padding leaves a gap between the icon and the title inside the
                    // 1em placeholder.
                    Image(
                        icon, "", modifier = Modifier
                            .fillMaxSize()
                            .padding(end = 3.dp),
                        contentScale = ContentScale.Inside
                    )
                }), style = TextStyle(color = Color.White, fontSize = 12.sp)
            )

        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreViewMyDynamicItem() {

    val data = loadData()

    LazyColumn(
        modifier = Modifier
            .background(R.color.back_ground.composeColor())
            .fillMaxHeight()
    ) {
        // The item lambda is empty, so the preview shows only the list background with no entries
        // drawn.
        itemsIndexed(data) { _, _ ->
        }
    }
}

fun loadData(): MutableList<DynamicInfo> {
    // Builds eight DynamicInfo objects, each with only momentType assigned from the values listed
    // here.
    return arrayListOf(
        5,
        9,
        8,
        6,
        10,
        5,
        8,
        10
    ).map {
        DynamicInfo().apply {
            momentType = it
        }
    }.toMutableList()
}
