/*
 * Builds two sections of the Compose form for releasing a red-envelope invitation. The basic-info
 * section holds the title, end time, an optional works time limit, the rules and the cover image.
 * The more-settings section holds video-carried goods or POI, a POI favourite-and-review
 * requirement and a fixed safety notice. The composables read and write fields directly on the
 * RedEnvelopeInviterInfo they receive. Actions that need an Android Context, such as pickers,
 * dialogs and the rule editor, are passed to ReleaseRedEnvelopeInviterVM. Once
 * vm.isAlreadyCreate() is true, the more-settings controls are dimmed and their switches disabled.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentRecomposeScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.EmojiFilter
import com.briralia.handshop.compose_component.LengthFilter
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.compose_component.SwitchButton
import com.briralia.handshop.compose_component.TextFieldFilter
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.makeHttp
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * @description  基本信息
 */
@Composable
fun RedEnvelopeBaseInfo(
    vm: ReleaseRedEnvelopeInviterVM,
    uiState: RedEnvelopeInviterInfo
) {

    // The Context is read here, during composition, because LocalContext.current can only be read
    // in a composable scope; the click lambdas below capture it and hand it to the vm methods that
    // open dialogs or pickers.
    val context = LocalContext.current

    Text(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
        text = "基本信息",
        color = composeColor(R.color.grey_888888),
        fontSize = 14.sp,
    )


    CommonItemRow(onClick = {}) {
        CommonItemTitle(
            title = "接单标题"
        )
        // The shown text comes from uiState.title. The filter chain drops emoji and caps the input
        // at 20 characters, and its onValueChangedDelegate callback then writes the value back
        // into uiState.title.
        MTextFieldObject.MTextField(
            textDataObj = uiState.title,
            modifier = Modifier
                .padding(start = 20.dp)
                .weight(1f),
            placeholderSpan = buildAnnotatedString {
                withStyle(
                    "输入标题，作为接单主题及辨别使用",
                    SpanStyle(
                        color = composeColor(R.color.grey_888888),
                        fontSize = 14.sp,
                    )
                )
            },
            Alignment.CenterEnd,
            Alignment.CenterEnd,
            textStyle = TextStyle(composeColor(R.color.grey_555555), 14.sp),
            textFilter = TextFieldFilter(
                EmojiFilter(),
                LengthFilter(20)
            ).onValueChangedDelegate {
                uiState.title = it
            }
        )
    }

    HorDividerBothEndsSpace()
    // An endTime of 0 counts as unset. A non-zero value is formatted as "yyyy-MM-dd HH:mm". A zero
    // with isManualEnd true shows the manual-end text, and any other case passes an empty string.
    CommonItem(
        true,
        "结束接单时间",
        if (uiState.endTime != 0L)
            uiState.endTime.formatDateTime("yyyy-MM-dd HH:mm")
        else if (uiState.isManualEnd.isTrue()) "手动结束" else "",
        "请选择结束接单时间"
    ) {
        // Tapping the row opens the end-time picker through the vm, which is given the Context
        // captured above.
        vm.showSelectEndTimeDialog(context)
    }

    // The time-limit row exists only while chooseFilm is true. timeLimit is shown with an hours
    // suffix, so a value of 24 renders as "24小时".
    if (uiState.chooseFilm.isTrue()) {
        HorDividerBothEndsSpace()
        CommonItem(
            true,
            "接单后提交作品时限",
            uiState.timeLimit.toString() + "小时",
            ""
        ) {
            vm.showSelectWorksTimeLimitDialog(context)
        }
    }

    HorDividerBothEndsSpace()

    // Only whether a description is set is shown, never its text. TextUtils.isEmpty also treats
    // null as empty, so a null or "" description shows nothing and any other value shows "已设置".
    CommonItem(false, "规则内容",
        if (TextUtils.isEmpty(uiState.description)) "" else "已设置",
        "描述接单的规则/要求/步骤等"
    ) {
        vm.setRuleContent(context)
    }

    // The delete callback clears both the remote URL and the local path. The cover composable
    // shows an image while either one is non-empty, so clearing only one would leave an image on
    // screen.
    HorDividerBothEndsSpace()

    //封面图
    RedEnvelopeCoverImg(
        uiState,
        onDeleteClick = {
            uiState.coverImageUrl = ""
            uiState.localCoverImagePath = ""
        },
        onClick = {
        vm.selectPicture(context)
    })

}

/**
 * Shows the cover-image picker. The thumbnail is the chosen image, or an add icon when none is
 * chosen. A delete badge appears over it while an image is chosen. Choosing an image is delegated
 * to onClick and clearing it to onDeleteClick.
 */
@Composable
fun RedEnvelopeCoverImg(
    uiState: RedEnvelopeInviterInfo,
    onDeleteClick: () -> Unit,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 15.dp, top = 18.dp, end = 15.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // uiState is not observable state, so deleting must trigger recomposition by hand
        val recomposeScope = currentRecomposeScope
        Text(
            text = "上传封面图",
            color = composeColor(R.color.black_222222),
            fontSize = 14.sp,
        )
        Text(
            modifier = Modifier.padding(top = 5.dp),
            text = "用于分享及详情展示，不上传则取账号头像/橱窗商品图（宽高比例须为1:1，避免压缩；建议尺寸750:750px）",
            color = composeColor(R.color.grey_888888),
            fontSize = 12.sp,
        )
        Box(
            modifier = Modifier.padding(top = 1.5.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The image model is chosen in priority order. A local path, set after picking a
            // picture, wins over the stored remote URL, which is passed through makeHttp. If both
            // are empty, the add-icon drawable is used.
            AsyncImage(
                model = when {
                    uiState.localCoverImagePath.isNotEmpty() -> {
                        uiState.localCoverImagePath
                    }

                    uiState.coverImageUrl.isNotEmpty() -> {
                        uiState.coverImageUrl.makeHttp
                    }

                    else -> {
                        R.drawable.fabushangpin_add
                    }
                },
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 0.dp, top = 7.dp, end = 7.5.dp, bottom = 0.dp)
                    .size(65.dp)
                    .noRippleClick {
                        // The thumbnail only opens the picker when no image is set. To replace a
                        // cover, the user must delete it with the badge first.
                        if (uiState.localCoverImagePath.isEmpty() &&
                            uiState.coverImageUrl.isEmpty()
                        ) {
                            onClick()
                        }
                    },
                contentScale = ContentScale.Crop
            )
            // The delete badge uses the same either-non-empty test as the model choice above, so
            // the badge and a real image always appear together.
            if (uiState.coverImageUrl.isNotEmpty() ||
                uiState.localCoverImagePath.isNotEmpty()
            ) {
                Image(
                    painter = R.drawable.ic_delete_14dp.composePaint(),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(14.5.dp)
                        .noRippleClick {
                            onDeleteClick()
                            // The scope is invalidated after onDeleteClick has cleared the fields.
                            // On recomposition the model falls back to the add icon and this badge
                            // is no longer composed.
                            recomposeScope.invalidate()
                        }
                )

            }
        }
    }
}


/**
 * Shows the optional settings. Most controls are tied to vm.isAlreadyCreate() and cannot be
 * changed once the invitation exists.
 */
@Composable
fun RedEnvelopeMoreSetting(
    vm: ReleaseRedEnvelopeInviterVM,
    uiState: RedEnvelopeInviterInfo
) {
    // Dialog visibility is kept locally with remember, so it survives recomposition but resets
    // when this composable leaves the composition.
    var showVideoCarryingDialog by remember { mutableStateOf(false) }

    Text(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
        text = "更多设置",
        color = composeColor(R.color.grey_888888),
        fontSize = 14.sp,
    )

    // Alpha 0.5 only dims the block. Input is blocked separately through each switch's enabled
    // flag and by hiding the "修改" link.
    Column(
        modifier = Modifier
            .alpha(if (vm.isAlreadyCreate()) 0.5f else 1f)
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 10.dp, end = 15.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // For a headquarters shop the label also offers branch POIs, giving "视频携带分店POI/商品";
            // other accounts see "视频携带商品".
            Text(
                modifier = Modifier.weight(1f),
                text = " 视频携带${
                    if (AccountHelper.getUser().isHeadquartersShop())
                        "分店POI/" else ""
                }商品",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            )
            
            SwitchButton(checked = uiState.isVideoGoods.isTrue(), enabled = !vm.isAlreadyCreate()) {
                // The Boolean from the switch is converted to the Int form kept in isVideoGoods.
                // The comparison ignores callbacks that would store the value it already holds.
                val intValue = it.intValue
                if (intValue != uiState.isVideoGoods) {
                    uiState.isVideoGoods = intValue
                    // Turning the switch on opens the settings dialog. Turning it off clears the
                    // chosen goods and POI fields, so the summary line below falls back to the
                    // default hint.
                    if (it) {
                        showVideoCarryingDialog = true
                    } else {
                        uiState.showWindowGoodsUrl = ""
                        uiState.showWindowGoodsName = ""
                        uiState.poiId = ""
                        uiState.poiShopName = ""
                    }
                }
            }

            if (showVideoCarryingDialog) {
                VideoCarryingSettingDialog(
                    vm,
                    uiState,
                    {
                        // The first callback closes the dialog and writes 1 into isVideoGoods when
                        // neither a POI id nor a goods URL was chosen. The trailing callback only
                        // closes it.
                        showVideoCarryingDialog = false
                        if (uiState.poiId.isEmpty() && uiState.showWindowGoodsUrl.isEmpty()) {
                            uiState.isVideoGoods = 1
                        }
                    }
                ) {
                    showVideoCarryingDialog = false
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-6).dp)
                .padding(start = 9.dp, end = 10.dp, bottom = 17.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The summary checks the POI id before the goods URL, so if both are set only the POI
            // shop name is shown. weight with fill = false lets a long text shrink to one
            // ellipsised line without pushing the "修改" link out of the row.
            Text(
                modifier = Modifier.weight(1f, fill = false),
                text = when {
                    uiState.poiId.isNotEmpty() -> " POI:${uiState.poiShopName}"
                    uiState.showWindowGoodsUrl.isNotEmpty() -> " 商品：${uiState.showWindowGoodsName}"
                    else -> if (AccountHelper.getUser().isHeadquartersShop())
                        " 默认为本店作品创意管理的POI地址，可指定其他POI和商品" else
                        " 默认为本店作品创意管理的POI地址，可指定商品"
                },
                color = composeColor(R.color.grey_888888),
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The edit link reopens the same dialog. It appears only when a POI or goods is chosen
            // and the invitation has not yet been created.
            if ((uiState.poiId.isNotEmpty() || uiState.showWindowGoodsUrl.isNotEmpty()) && !vm.isAlreadyCreate()) {
                Text(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .noRippleClick {
                            showVideoCarryingDialog = true
                        },
                    text = "修改",
                    color = composeColor(R.color.color_435fa1),
                    fontSize = 12.sp
                )
            }
        }
    }

    // The POI requirement row is composed only while no goods URL is chosen. Hiding it does not
    // reset poiRequireSwitch, so an earlier value stays in uiState.
    if (uiState.showWindowGoodsUrl.isEmpty()) {
        HorDividerBothEndsSpace()
        CommonItemRow(
            modifier = Modifier
                .alpha(if (vm.isAlreadyCreate()) 0.5f else 1f),
            {}
        ) {
            CommonItemTitle(
                title = "要求收藏及评价相应POI商家",
                false
            )
            // BindCommonTipsDialog is called during composition with the title and content, and
            // the function it returns becomes this icon's click handler.
            Image(
                painter = R.drawable.img_web_question.composePaint(),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .padding(4.5.dp)
                    // BindCommonTipsDialog returns the action that shows the tips dialog
                    .noRippleClick(
                        onClick = BindCommonTipsDialog(
                            title = "要求收藏及评价相应POI商家",
                            content = "开启后，达人接单发布作品后，要求达人在抖音App对相应POI地点进行收藏及好评后截图上传系统，由系统进行智能判断审核。"
                        )
                    )
            )
            Spacer(Modifier.weight(1f))
            // The switch writes its Int form straight into poiRequireSwitch. It is disabled once
            // the invitation exists, and the row is dimmed to match.
            SwitchButton(checked = uiState.poiRequireSwitch.isTrue(), enabled = !vm.isAlreadyCreate()) {
                uiState.poiRequireSwitch = it.intValue
            }
        }
    }
    // The outer padding and rounded white background given here come before SystemSafe's own
    // fillMaxWidth and vertical padding. As a result the card is inset 15dp from the screen edges,
    // and its 24.5dp inner padding sits inside the white background.
    SystemSafe(
        modifier = Modifier
            .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 30.dp)
            .background(
                Color.White,
                RoundedCornerShape(8.dp)
            )
    )
}

/**
 * Shows a fixed notice with a shield image, a bold heading and three bullet lines. It takes no
 * state, and the only input it uses is the modifier from its caller.
 */
@Composable
fun SystemSafe(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 24.5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            modifier = Modifier
                .padding(start = 21.5.dp, top = 3.dp)
                .height(40.dp)
                .width(35.dp),
            painter = R.drawable.ic_release_red_packet_safe.composePaint(),
            contentDescription = null
        )
        Column(
            modifier = Modifier.padding(start = 8.5.dp, end = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "系统为您保驾护航，挑选优良抖音人接单",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            // Each bullet is a SpannableText with two parts. The first is an inline 14.5sp by
            // 7.5sp placeholder that draws the red dot image, and the second is the line's text.
            // The three bullets differ only in text and padding.
            SpannableText(
                modifier = Modifier.padding(start = 0.dp, top = 9.dp, end = 0.dp, bottom = 5.dp),
                color = composeColor(R.color.grey_888888),
                fontSize = 12.sp,
                texts = arrayListOf<Any>(
                    MInlineTextContent(
                        placeholderWidth = 14.5.sp,
                        placeholderHeight = 7.5.sp,
                        content = {
                            Image(painter = R.drawable.ic_red_security_dot.composePaint(),
                                contentDescription = null)
                        }),
                    "防止作弊，避免抢红包而未发布作品",
                )
            )
            SpannableText(
                modifier = Modifier.padding(bottom  = 5.dp),
                color = composeColor(R.color.grey_888888),
                fontSize = 12.sp,
                texts = arrayListOf<Any>(
                    MInlineTextContent(
                        placeholderWidth = 14.5.sp,
                        placeholderHeight = 7.5.sp,
                        content = {
                            Image(painter = R.drawable.ic_red_security_dot.composePaint(),
                                contentDescription = null)
                        }),
                    "过滤假粉等异常账号，避免作品无效曝光",
                )
            )

            SpannableText(
                color = composeColor(R.color.grey_888888),
                fontSize = 12.sp,
                texts = arrayListOf<Any>(
                    MInlineTextContent(
                        placeholderWidth = 14.5.sp,
                        placeholderHeight = 7.5.sp,
                        content = {
                            Image(painter = R.drawable.ic_red_security_dot.composePaint(),
                                contentDescription = null)
                        }),
                    "自动派发，让有意向达人接单，无需自己寻找",
                )
            )
        }
    }
}
