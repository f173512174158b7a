/*
 * Builds the Compose screen for creating or editing a red-envelope task: a scrolling settings
 * area, a bottom payment bar and a slide-in payment-detail panel. All three read the
 * RedEnvelopeInviterInfo and RedEnvelopeServiceChargeInfo flows held by
 * ReleaseRedEnvelopeInviterVM. The top composable loads the service-charge config once, then
 * passes one PopupState to both the bar, which opens the panel, and the panel, which closes it.
 * The bar and the panel each compute the charge with mathServiceCharge, and the bar adds it to the
 * envelope amount for the total. MainSetting and RelateWorks write choices straight into the state
 * object and dim their inputs once isAlreadyCreate reports true; the remaining composables are
 * shared row, title and divider pieces.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.BottomExposedSlideInPopupScaffold
import com.briralia.handshop.compose_component.PopupState
import com.briralia.handshop.compose_component.ShadowBox
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.compose_component.rememberPopupState
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.drawline
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo
import com.briralia.handshop.module.red_envelope_inviter.view.home.RedEnvelopeWorkNumTips
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.release_marketing.components.CheckBox
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.R
import kotlin.math.max

/**
 * Hosts the whole flow inside AppTheme and a BottomExposedSlideInPopupScaffold, wiring the view
 * model's state and actions into the panel, the pay bar and the main content.
 */
@Composable
fun ReleaseRedEnvelopeInviterScreen(
    title: String = "创建滴滴达人任务",
    vm: ReleaseRedEnvelopeInviterVM = viewModel(),
    onBack: () -> Unit
) {
    // Both flows are collected as Compose state, so each new emission from the view model
    // recomposes the bar and the panel with fresh values.
    val uiState by vm.uiState.collectAsState()
    val context = LocalContext.current
    val serviceChargeInfo by vm.serviceChargeInfo.collectAsState()
    // Keyed on Unit, the effect calls loadServiceChargeConfig once when the screen enters
    // composition rather than on every recomposition; until that finishes, serviceChargeInfo holds
    // whatever the view model's flow starts with.
    LaunchedEffect(Unit) {
        vm.loadServiceChargeConfig(context)
    }
    // This single PopupState is shared: ConfirmPay opens it, ServiceChargeContent closes it, and
    // the scaffold uses it to show or hide the detail panel.
    val popupState = rememberPopupState()
    AppTheme {
        val manager = LocalFocusManager.current
        // The scaffold slots are used as follows: content is the payment-detail panel, sheet is
        // the always-visible pay bar wrapped in a shadow, and screen is the main settings area.
        BottomExposedSlideInPopupScaffold(
            popupState = popupState,
            content = {
                ServiceChargeContent(
                    uiState,
                    serviceChargeInfo,
                    popupState
                )
            },
            sheet = {
                ShadowBox(Modifier.fillMaxWidth(), shadowColor = "#41221F1F".toIntColor(), shadowRadius = 14.dp, cornerRadius = 8.dp) {
                // isVisible is passed down so the bar's arrow flips while the panel is open, and
                // the confirm tap is forwarded to vm.confirm with the current context.
                ConfirmPay(
                    uiState = uiState,
                    serviceChargeInfo = serviceChargeInfo,
                    serviceChargePopupVisible = popupState.isVisible,
                    onServiceChargeClick = {
                        popupState.open()
                    },
                    onConfirmPay = {
                        vm.confirm(context)
                    })
                }
            },
            sheetPadding = 8.dp,
            screen = {
                //内容区
                ReleaseRedEnvelopeInviterScreenContent(manager, vm, title, onBack, context, vm.uiState.collectAsState())()
            }
        )
    }
}

//底部付款区域
@Composable
fun ConfirmPay(
    modifier: Modifier = Modifier,
    uiState: RedEnvelopeInviterInfo,
    serviceChargeInfo: RedEnvelopeServiceChargeInfo,
    confirmText: String = "确认支付并派发红包",
    serviceChargePopupVisible: Boolean = false,
    onServiceChargeClick: () -> Unit,
    onConfirmPay: () -> Unit
) {
    // This runs on every recomposition. The charge is recomputed from the current state and stored
    // through setServiceCharge before the price text below reads uiState.serviceCharge, so
    // whatever is stored is available to that sum in the same pass.
    uiState.setServiceCharge(serviceChargeInfo.mathServiceCharge(uiState))
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(Color.White)
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The price block appears only for a task that is not yet created. For an existing task
        // only the button is laid out, and its weight(1f) with widthIn(max = 230.dp) lets it take
        // the free width up to 230dp.
        if (!uiState.isAlreadyCreate()) {
            Column(
                modifier = Modifier
                    .padding(end = 24.dp)
                    .noRippleClick {
                        // Tapping the price opens the panel only when there is a service charge.
                        // Otherwise the tap does nothing, which matches the arrow and caption
                        // being hidden in that case.
                        if (uiState.hasServiceCharge()) {
                            onServiceChargeClick.invoke()
                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //价格
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = run {
                            // The total is a Long sum of amount and serviceCharge. A zero total
                            // shows "￥--" instead of a formatted zero. For example, an amount of
                            // 10000 plus a charge of 300 shows "￥" followed by formatPrice(10300).
                            val total = uiState.amount + uiState.serviceCharge
                            "￥" + if (total == 0L) {
                                "--"
                            } else {
                                formatPrice(total)
                            }
                        },
                        fontSize = 24.sp,
                        color = R.color.red_f0142d.composeColor()
                    )
                    // The arrow is drawn only when a charge exists, and it is rotated 180 degrees
                    // while the panel is open so it points the other way.
                    if (uiState.hasServiceCharge()) {
                        Image(
                            modifier = Modifier
                                .rotate(if (serviceChargePopupVisible) 180f else 0f)
                                .background(Color.Transparent)
                                .padding(horizontal = 6.5.dp, vertical = 6.dp),
                            painter = R.drawable.ic_reim_service_charge_up_arrow.composePaint(),
                            contentDescription = null
                        )
                    }
                }
                // This caption, which says the figure is the envelope total plus the service fee,
                // is shown only when a service charge applies.
                if (uiState.hasServiceCharge()) {
                    Text(
                        text = "红包总额+服务费",
                        fontSize = 12.sp,
                        color = R.color.grey_555555.composeColor()
                    )
                }
            }
        }
        //确定支付并派发红包
        Box(
            modifier = Modifier
                .weight(1f)
                .widthIn(max = 230.dp)
                .height(40.dp)
                .background(
                    brush =
                        Brush.horizontalGradient(listOf("#F23F44".composeColor(), "#FC6B3F".composeColor())),
                    shape = RoundedCornerShape(20.dp)
                )
                .noRippleClick(onClick = onConfirmPay),
            contentAlignment = Alignment.Center
        ) {
            // For an already-created task the label switches to the save text instead of
            // confirmText, but the tap still goes to the same onConfirmPay callback.
            Text(
                if (uiState.isAlreadyCreate()) {
                    "确认保存"
                } else confirmText,
                color = Color.White,
                textAlign = TextAlign.Center,
                fontSize = 14.sp
            )
        }
    }
}

//支付明细区域
@Composable
fun ServiceChargeContent(
    uiState: RedEnvelopeInviterInfo,
    serviceChargeInfo: RedEnvelopeServiceChargeInfo,
    popupState: PopupState
) {
    // The panel has rounded top corners only and square bottom corners, so it can sit flush
    // against the pay bar beneath it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White,
                shape = RoundedCornerShape(
                    topStart = 12.dp,
                    topEnd = 12.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            )
            .noRippleClick {},
        horizontalAlignment = Alignment.Start
    ) {
        //title
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
        ) {
            // The title is centered in a full-width Box, and the close icon is aligned to the end
            // of the same Box so the title stays centered.
            Text(
                modifier = Modifier.align(alignment = Alignment.Center),
                text = "支付明细",
                fontSize = 16.sp,
                color = R.color.black_222222.composeColor(),
            )
            Image(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 15.dp)
                    .size(11.dp)
                    .noRippleClick {
                        // Closing goes through the shared PopupState, which also flips the arrow
                        // in ConfirmPay back through popupState.isVisible.
                        popupState.close()
                    },
                painter = R.drawable.ic_close6.composePaint(),
                contentDescription = null
            )
        }
        //红包预算
        val budget = AnnotatedString.Builder().apply {
            // The fixed run of spaces separates the budget label from the red amount in the same
            // AnnotatedString.
            append("红包预算      ")
            withStyle(
                text = formatPrice(uiState.amount) + "元",
                style = SpanStyle(color = R.color.red_f0142d.composeColor())
            )
        }.toAnnotatedString()
        Text(
            text = budget,
            fontSize = 16.sp,
            modifier = Modifier
                .padding(start = 15.dp, top = 1.dp),
            color = R.color.black_222222.composeColor(),
        )
        //服务费
        val serviceCharge = AnnotatedString.Builder().apply {
            // The charge is recomputed here with the same mathServiceCharge call as in ConfirmPay,
            // so for the same state and config the panel shows the same figure that the bar's
            // total includes.
            withStyle(
                text = "    " + formatPrice(serviceChargeInfo.mathServiceCharge(uiState)) + "元",
                style = SpanStyle(color = R.color.red_f0142d.composeColor())
            )
            // The grey suffix explains how the charge is priced. It depends on whether
            // isMultipleServiceCharge reports more than one publishing mode and on whether the two
            // per-order rates differ.
            withStyle(
                text = if (serviceChargeInfo.isMultipleServiceCharge(uiState)) {
                    // When both modes apply and the rates differ, the suffix quotes the higher
                    // rate. For example, with aiServiceCharge 200 and filmServiceCharge 150 it
                    // reads "按最高" plus formatPrice(200). With equal rates, or a single mode, it
                    // shows the per-completed-order rate: the AI rate if chooseAi is set,
                    // otherwise the film rate. With equal rates both branches yield the same
                    // number.
                    if (serviceChargeInfo.aiServiceCharge != serviceChargeInfo.filmServiceCharge) {
                        "  (按最高${
                            formatPrice(
                                max(
                                    serviceChargeInfo.aiServiceCharge,
                                    serviceChargeInfo.filmServiceCharge
                                )
                            )
                        }元支付)"

                    } else {
                        "  (${
                            formatPrice(
                                if (uiState.chooseAi.isTrue()) serviceChargeInfo.aiServiceCharge else {
                                    serviceChargeInfo.filmServiceCharge
                                }
                            )
                        }元/每个完成接单)"

                    }
                } else {
                    "  (${
                        formatPrice(
                            if (uiState.chooseAi.isTrue()) serviceChargeInfo.aiServiceCharge else {
                                serviceChargeInfo.filmServiceCharge
                            }
                        )
                    }元/每个完成接单)"

                },
                style = SpanStyle(
                    color = R.color.grey_555555.composeColor(),
                    fontSize = 12.sp,
                    baselineShift = BaselineShift(0.1f)
                )
            )
        }.toAnnotatedString()
        // SpannableText receives a mixed list: the plain label, an empty 1.5em inline block used
        // as a gap, and the styled charge text.
        SpannableText(
            modifier = Modifier
                .padding(start = 15.dp, top = 6.dp, end = 10.5.dp),
            list = arrayListOf(
                "服务费",
                MInlineTextContent(size = 1.5.em) {},
                serviceCharge
            ),
            color = R.color.black_222222.composeColor(),
            fontSize = 16.sp
        )
        //服务费明细
        if (serviceChargeInfo.isMultipleServiceCharge(uiState) &&
            serviceChargeInfo.aiServiceCharge != serviceChargeInfo.filmServiceCharge
        ) {
            // The breakdown box appears only in the multiple-mode, differing-rate case, where the
            // summary line shows only the higher rate. The box lists each mode's rate separately.
            Column(
                modifier = Modifier
                    .padding(start = 15.dp, end = 15.dp, top = 9.5.dp, bottom = 0.dp)
                    .fillMaxWidth()
                    .background(R.color.back_ground_f8f8f8.composeColor())
                    .padding(15.dp)
            ) {
                SpannableText(
                    list = arrayListOf(
                        MInlineTextContent {
                            // The empty Surface with a fully rounded shape and grey fill is drawn
                            // inline as a bullet dot before the text.
                            Surface(
                                modifier = Modifier.padding(end = 5.dp),
                                shape = RoundedCornerShape(50.dp),
                                color = R.color.grey_555555.composeColor()
                            ) {

                            }
                        },
                        " 达人剪辑发布：${formatPrice(serviceChargeInfo.filmServiceCharge)}元/每个完成接单",
                    ),
                    fontSize = 12.sp,
                    color = R.color.grey_555555.composeColor()
                )
                // This second bullet line lists the AI rate, with 4dp top spacing below the film
                // line.
                SpannableText(
                    list = arrayListOf(
                        MInlineTextContent {
                            Surface(
                                modifier = Modifier.padding(end = 5.dp),
                                shape = RoundedCornerShape(50.dp),
                                color = R.color.grey_555555.composeColor()
                            ) {

                            }
                        },
                        " AI作品扫码直发：${formatPrice(serviceChargeInfo.aiServiceCharge)}元/每个完成接单",
                    ), modifier = Modifier.padding(top = 4.dp),
                    fontSize = 12.sp,
                    color = R.color.grey_555555.composeColor()
                )
            }
        }
        // A thin divider closes off the bottom of the panel.
        HorizontalDivider(
            modifier = Modifier
                .padding(top = 20.dp)
                .height(0.7.dp)
                .fillMaxWidth()
        )
    }
}

//主要设置区域
@Composable
fun MainSetting(vm: ReleaseRedEnvelopeInviterVM, uiState: RedEnvelopeInviterInfo) {
    // The context is kept for vm.selectCategoryList, which runs when the related-works row is
    // tapped.
    val context = LocalContext.current

    // The current screen width in dp drives the vertical offset below.
    val wBdp = LocalConfiguration.current.screenWidthDp
    val le = 327

    Box(modifier = Modifier.fillMaxWidth()) {
        Image(
            painter = R.drawable.ic_release_red_packet_head.composePaint(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3.440367f),
            contentScale = ContentScale.FillBounds
        )

        // Since 1125 / 327 ≈ 3.440367, which is the header image's aspect ratio, tLenTop equals
        // the image's rendered height. On a 375dp-wide screen it is 375 / 1125 × 327 = 109dp, so
        // the padding becomes 99dp and the settings card overlaps the image's bottom edge by 10dp.
        val tLenTop = wBdp / 1125F * le
        // 计算并调整上边距，避免为负值
        val adjustedTopPadding = if (tLenTop > 10) (tLenTop - 10).dp else tLenTop.dp
        // Both children sit in one Box, so this Column is drawn on top of the header image and
        // pushed down by the computed padding.
        Column(
            modifier = Modifier.padding(top = adjustedTopPadding),
            horizontalAlignment = Alignment.Start
        ) {
            //两个选择
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (vm.isAlreadyCreate()) "#FAFAFA".composeColor() else Color.White,
                        RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
                    )
                    .padding(top = 0.dp, bottom = 17.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The tips banner gets its own inset, tinted background and text colour here, at
                // the top of the white card.
                RedEnvelopeWorkNumTips(
                    modifier = Modifier
                        .padding(start = 15.dp, end = 15.dp, top = 11.dp)
                        .fillMaxWidth()
                        .background("#FFF9F2".composeColor(), RoundedCornerShape(3.dp))
                        .padding(horizontal = 10.dp, vertical = 7.5.dp),
                    color = "#B37D2C".composeColor()
                )
                //发布方式
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp, top = 17.dp)
                        .fillMaxWidth()
                        .alpha(if (vm.isAlreadyCreate()) 0.5f else 1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // In this row the label, the checkboxes and the hint below are faded to 0.5
                    // alpha for an existing task. The checkboxes are also disabled through enabled
                    // = !vm.isAlreadyCreate().
                    Text(buildAnnotatedString {
                        withStyle(
                            text = "*",
                            style = SpanStyle(
                                color = R.color.red_f0142d.composeColor(),
                                fontSize = 14.sp
                            )
                        )
                        withStyle(
                            text = "发布方式",
                            style = SpanStyle(
                                color = R.color.black_222222.composeColor(),
                                fontSize = 14.sp
                            )
                        )
                    })
                    //问号
                    val isShowReleaseTypeTipsDialog = remember { mutableStateOf(false) }
                    // Tapping the question icon only sets the flag to true.
                    Image(
                        painter = R.drawable.img_web_question.composePaint(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .padding(4.5.dp)
                            .noRippleClick {
                                isShowReleaseTypeTipsDialog.value = true
                            })
                    // ReleaseTypeTipsDialog receives the same MutableState that the icon sets, so
                    // it reads the flag from there.
                    ReleaseTypeTipsDialog(isShowReleaseTypeTipsDialog)

                    // The weighted spacer absorbs the free width, pushing both checkboxes to the
                    // row's end.
                    Spacer(modifier = Modifier.weight(1f))
                    // Each checkbox writes its Boolean straight into the state object as an int
                    // through getIntValue, and reads it back with isTrue. The two are independent,
                    // so both modes can be selected at once, as the hint text below describes.
                    CheckBox(
                        modifier = Modifier,
                        checked = uiState.chooseFilm.isTrue(),
                        enabled = !vm.isAlreadyCreate(),
                        onCheckedChange = {
                            uiState.chooseFilm = it.getIntValue()
                        }
                    ) {
                        Text(
                            text = "达人剪辑发布",
                            fontSize = 14.sp,
                            color = R.color.black_222222.composeColor()
                        )
                    }
                    //checkBox
                    CheckBox(
                        modifier = Modifier.padding(start = 20.dp, end = 15.dp),
                        checked = uiState.chooseAi.isTrue(),
                        enabled = !vm.isAlreadyCreate(),
                        onCheckedChange = {
                            uiState.chooseAi = it.getIntValue()
                        }
                    ) {
                        Text(
                            text = "AI作品扫码直发",
                            fontSize = 14.sp,
                            color = R.color.black_222222.composeColor()
                        )
                    }

                }
                //如多选，达人将选择一种发布方式完成接单
                Text(
                    modifier = Modifier
                        .padding(start = 15.dp, top = 5.dp)
                        .alpha(if (vm.isAlreadyCreate()) 0.5f else 1f),
                    text = "如多选，达人将选择一种发布方式完成接单",
                    fontSize = 12.sp,
                    color = R.color.grey_888888.composeColor(),
                )
            }
            // The divider is faded along with the publishing-mode section when the task already
            // exists.
            HorDividerBothEndsSpace(modifier = Modifier.alpha(if (vm.isAlreadyCreate()) 0.5f else 1f))
            //关联作品
            RelateWorks(uiState) {
                //选择作品
                vm.selectCategoryList(context)
            }
        }
    }


}

//关联作品
@Composable
fun RelateWorks(
    uiState: RedEnvelopeInviterInfo,
    onClick: () -> Unit
) {
    // The whole row is the tap target. It is faded for an existing task and ignores taps in that
    // state through the early return below.
    Row(
        modifier = Modifier
            .alpha(if (uiState.isAlreadyCreate()) 0.5f else 1f)
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 8.dp, end = 14.5.dp, top = 17.dp, bottom = 5.dp)
            .noRippleClick {
                // For an already-created task the tap returns before onClick, so
                // selectCategoryList is never reached.
                if (uiState.isAlreadyCreate()) return@noRippleClick
                onClick()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(buildAnnotatedString {
            withStyle(
                text = "*",
                style = SpanStyle(
                    color = R.color.red_f0142d.composeColor(),
                    fontSize = 14.sp
                )
            )
            withStyle(
                text = "关联作品集",
                style = SpanStyle(
                    color = R.color.black_222222.composeColor(),
                    fontSize = 14.sp
                )
            )
        })
        Spacer(modifier = Modifier.weight(1f))
        // The list holds both plain Strings and AnnotatedStrings, which is why it is typed as Any
        // for SpannableText.
        val list = arrayListOf<Any>()
        // With no category chosen, the row shows the prompt. Otherwise it shows one of three
        // cases: a fixed selected label for an existing task, a red shortfall warning, or the
        // selected label followed by a red count.
        if (uiState.categoryId.isNotEmpty()) {
            if (uiState.isAlreadyCreate()) {
                list.add("已选择")
            } else if (uiState.chooseAi.isTrue() && uiState.orderNumByOrderRequire > uiState.categoryWorkCount) {
                list.add(
                    AnnotatedString.Builder().apply {
                        withStyle(
                            text = "可用数" + uiState.categoryWorkCount + "，不足接单人数",
                            style = SpanStyle(color = R.color.red_f0142d.composeColor())
                        )
                    }.toAnnotatedString()
                )
            } else {
                // Otherwise, for example with 6 available works, the row reads the grey selected
                // label followed by a red 6.
                list.add("已选择，可用数")
                list.add(
                    AnnotatedString.Builder().apply {
                        withStyle(
                            text = uiState.categoryWorkCount.toString(),
                            style = SpanStyle(color = R.color.red_f0142d.composeColor())
                        )
                    }.toAnnotatedString()
                )
            }
        } else list.add("请选择")
        SpannableText(
            list = list, color = R.color.grey_555555.composeColor(),
            fontSize = 14.sp
        )

        // A fixed 7dp width keeps the arrow narrow regardless of the image's own size.
        Image(
            painter = R.drawable.ic_right_arrow_15x27.composePaint(),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 9.dp)
                .width(7.dp)
        )
    }
    // This hint is emitted as a second top-level child beside the Row, so its placement depends on
    // the caller. Inside MainSetting's Column it stacks directly below the row.
    Text(
        modifier = Modifier
            .alpha(if (uiState.isAlreadyCreate()) 0.5f else 1f)
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 15.dp, end = 15.dp, top = 0.dp, bottom = 17.5.dp),
        text = "如达人手动剪辑，将提供关联的素材使用",
        fontSize = 12.sp,
        color = R.color.grey_888888.composeColor(),
    )
}

/**
 * The background is applied before the horizontal padding, so spaceColor fills the full width.
 * drawline comes after the padding, so its line is confined to the inset area, leaving
 * spaceSize-wide blank ends on each side.
 */
@Composable
fun HorDividerBothEndsSpace(
    modifier: Modifier = Modifier,
    lineHeight: Dp = 0.7.dp,           // 分割线高度
    lineColor: Color = R.color.gray_eeeeee.composeColor(),      // 分割线颜色
    spaceSize: Dp = 15.dp,             // 两端空白区域大小
    spaceColor: Color = Color.White,    // 两端空白区域颜色
) {
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .height(lineHeight)
            .background(spaceColor)
            .padding(horizontal = spaceSize)
            .drawline(1f, lineColor)
    )
}

/**
 * This is a fixed-height 55dp tappable row. Content runs in RowScope, so callers can use weight
 * and vertical alignment inside it.
 */
@Composable
fun CommonItemRow(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable (RowScope.() -> Unit)
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(55.dp)
            .background(Color.White)
            .padding(start = 8.dp, top = 0.dp, end = 14.5.dp, bottom = 0.dp)
            .noRippleClick(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        content()
    }
}

/**
 * For optional items, a blank replaces the red asterisk, so the title is still preceded by one
 * character.
 */
@Composable
fun CommonItemTitle(title: String, isRequire: Boolean = true) {
    Text(buildAnnotatedString {
        withStyle(
            text = if (isRequire) "*" else " ",
            style = SpanStyle(
                color = R.color.red_f0142d.composeColor(),
                fontSize = 14.sp
            )
        )
        withStyle(
            text = title,
            style = SpanStyle(
                color = R.color.black_222222.composeColor(),
                fontSize = 14.sp
            )
        )
    })
}

//通用组件
@Composable
fun CommonItem(
    required: Boolean,
    title: String,
    action: String,
    placeholder: String,
    onClick: () -> Unit
) {
    // The layout matches CommonItemRow with CommonItemTitle, built inline, and adds a value text
    // and a trailing arrow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp)
            .background(Color.White)
            .padding(start = 8.dp, top = 0.dp, end = 14.5.dp, bottom = 0.dp)
            .noRippleClick(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(buildAnnotatedString {
            withStyle(
                text = if (required) "*" else " ",
                style = SpanStyle(
                    color = R.color.red_f0142d.composeColor(),
                    fontSize = 14.sp
                )
            )
            withStyle(
                text = title,
                style = SpanStyle(
                    color = R.color.black_222222.composeColor(),
                    fontSize = 14.sp
                )
            )
        })
        // The weighted spacer pushes the value text and arrow to the row's end.
        Spacer(modifier = Modifier.weight(1f))
        // An empty action shows placeholder in the lighter grey. A filled action shows in the darker
        // grey.
        val pair = if (TextUtils.isEmpty(action)) {
            placeholder to
                    R.color.grey_888888.composeColor()
        } else {
            action to R.color.grey_555555.composeColor()
        }
        // The pair carries both the text and its colour, so one Text call covers both the
        // placeholder and the filled case.
        Text(text = pair.first, fontSize = 14.sp, color = pair.second)
        Image(
            painter = R.drawable.ic_right_arrow_15x27.composePaint(),
            contentDescription = null,
            modifier = Modifier.padding(start = 9.dp)
        )
    }
}
