package com.briralia.handshop.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.glidePainter
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.fragment.dynamic.ItemUIState
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.colorResIdToColorPainter
import com.briralia.handshop.utils.composeColor

// Shared dynamic entry: image, label, price, stats, source and the sync button.
@Composable
fun ShareDynamicItem(
    dynamicInfo: DynamicInfo,
    itemUiState: ItemUIState,
    onClickEvent: (DynamicItemClickEvent) -> Unit
) {
    // momentType 8 gets a 65dp image and a 6dp gap above the price. Every other type gets an 85dp
    // image and a 16.5dp gap, so the price line sits lower beside the taller image.
    val (imageSizeDp, priceTopPaddingDp) = when (dynamicInfo.momentType) {
        8 -> 65.dp to 6.dp
        else -> 85.dp to 16.5.dp
    }
    // noRippleClick is applied before the padding, so the padded margin is also clickable and
    // opens the detail view.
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
        // Article styling wraps only the image-and-text row, not the coupon, source or promotion
        // parts below it.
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
                    // A badge is drawn only when labelType maps to a known LabelType. Otherwise
                    // the title stands alone on the row.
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

                    Text(
                        text = dynamicInfo.contentOfType.orEmpty(),
                        color = R.color.black_222222.composeColor(),
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }


                Text(
                    text = if (DataUtil.isZero(dynamicInfo.price)) {
                        // A zero price shows only the free label, with no currency sign or amount.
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
                    // This uses the same zero-price test as the price text above, so free entries
                    // show a sync count and paid ones show a purchase count. Both checks must
                    // change together.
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
        // The coupon activity item sits between the main row and the source row, for every entry.
        CreateCouponActivityItem(dynamicInfo = dynamicInfo)
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // weight(1f) lets the source text take all remaining width, which keeps the sync
            // button pinned to the right end of the row.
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
                        // The avatar is requested at 20dp with a placeholder colour. A 10dp corner
                        // radius on a 20dp square clips it to a circle inside the 1.5em inline
                        // slot.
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

            // Staff accounts never get the sync button. For them the source line instead gets 10dp
            // of top padding, because there is no button on this row.
            if (!AccountHelper.isFromStaff()) {
                // isSynchro picks the button label, text colour and border colour. Case 3 switches
                // its label on isFree, case 2 is greyed, and any other value falls back to the
                // theme-coloured default.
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
                // The enabled state comes from isSync, not isSynchro, so the label and the
                // clickability are driven by separate fields. The disabled background is also
                // white, so a disabled button keeps its colours from the Triple above.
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
        // The promotion template is added only when the script is non-empty.
        if (dynamicInfo.promotionScript.isNotEmpty()) {
            languageTemplate(dynamicInfo.promotionScript)
        }
    }
}
