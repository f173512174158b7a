/*
 * Shows the detail of one red envelope template and lets the user release or edit it. On first
 * composition the screen asks RedEnvelopeTemplateDetailVM to load the service charge config and
 * then the template detail. It then renders the VM's uiState and serviceChargeInfo flows in a
 * slide-in scaffold: a scrollable detail area on top, a release bar at the bottom, and a
 * ServiceChargeContent sheet driven by a shared PopupState. Tapping confirm in the release bar
 * does not release directly. It opens CompleteFormDialog, which collects works and, for same-city
 * envelopes, an address before calling vm.release.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.envelope_template

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.BottomExposedSlideInPopupScaffold
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.compose_component.PopupState
import com.briralia.handshop.compose_component.ShadowBox
import com.briralia.handshop.compose_component.colorsRedToOrange
import com.briralia.handshop.compose_component.rememberPopupState
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.ConfirmPay
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.HorDividerBothEndsSpace
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.RORIpAddressItem
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.RelateWorks
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.ReleaseTypeTipsDialog
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.ServiceChargeContent
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.SystemSafe
import com.briralia.handshop.module.red_envelope_inviter.vm.RedEnvelopeTemplateDetailVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * Root screen; templateInfo both seeds the VM load and feeds the title and subtitle directly,
 * while every other field shown comes from the VM's uiState.
 */
@Composable
fun RedEnvelopeTemplateDetailScreen(
    vm: RedEnvelopeTemplateDetailVM = viewModel(),
    templateInfo: RedEnvelopeTemplateInfo,
    onBack: () -> Unit
) {
    // Both flows are collected as Compose state, so each new value from the VM recomposes the
    // sheet, the release bar, the detail area and the dialog together.
    val uiState by vm.uiState.collectAsState()
    val serviceChargeInfo by vm.serviceChargeInfo.collectAsState()
    val context = LocalContext.current
    // LaunchedEffect keyed on Unit runs once when the screen enters composition and not on
    // recomposition, so a different templateInfo passed later is not reloaded; the service charge
    // config is requested before the template detail.
    LaunchedEffect(Unit) {
        vm.loadServiceChargeConfig(context)
        vm.loadTemplateDetail(context, templateInfo)
    }
    // The flag lives here rather than inside the dialog so the release bar's confirm callback can
    // raise it and the dialog can clear it on dismiss; plain remember does not keep it across
    // activity recreation.
    val isShowCompleteFormDialog = remember { mutableStateOf(false) }
    // Composed before the scaffold but draws nothing while the flag is false; its three callbacks
    // forward straight to the VM with the current context.
    CompleteFormDialog(
        isShow = isShowCompleteFormDialog,
        redEnvelopeInviterInfo = uiState,
        onSelectWorksClick = {
            vm.selectCategoryList(context)
        },
        onSelectIpClick = {
            vm.showSelectAddressDialog(context)
        },
        onConfirmPayClick = {
            vm.release(context)
        }

    )

    // One PopupState is shared by the sheet and the release bar: the bar reads isShow and toggles
    // it, and the sheet content receives the same instance.
    val popupState = rememberPopupState()
    // The scaffold fills the screen on the app background colour, with a visibleHeight of 8dp; the
    // edit callback passes the uiState captured at this composition.
    BottomExposedSlideInPopupScaffold(
        Modifier
            .fillMaxSize()
            .background(composeColor(R.color.back_ground)),
        popupState = popupState,
        visibleHeight = 8.dp,
        popSheetContent = {
            ServiceChargeContent(uiState, serviceChargeInfo, popupState)
        },
        bottomContent = {
            BottomReleaseContent(
                uiState,
                serviceChargeInfo,
                popupState,
                onConfirmPayClick = {
                    isShowCompleteFormDialog.value = true
                },
                onEditTemplateClick = {
                    vm.editTemplate(context, uiState)
                })
        },
        topContent = {
            RedTemplateContent(uiState, templateInfo, onBack)
        }
    )
}

/**
 * Release bar that only raises callbacks: confirm opens the completion form and the text row below
 * asks for template editing.
 */
@Composable
fun BottomReleaseContent(
    uiState: RedEnvelopeInviterInfo,
    serviceChargeInfo: RedEnvelopeServiceChargeInfo,
    popupState: PopupState,
    onConfirmPayClick: () -> Unit,
    onEditTemplateClick: () -> Unit
) {
    // Rounded 14dp container whose shadow is pushed 8dp downward with no spread and no horizontal
    // offset.
    ShadowBox(
        modifier = Modifier.fillMaxWidth(),
        shadowColor = "#41221F1F".toIntColor(),
        cornersRadius = 14.dp,
        spread = 0.dp,
        offsetX = 0.dp,
        offsetY = 8.dp
    ) {
        Column {
            // The service charge tap toggles the shared popup, and its visibility is passed back
            // in so ConfirmPay can reflect the open state; onConfirmPay only opens the form
            // dialog.
            ConfirmPay(
                uiState = uiState,
                serviceChargeInfo = serviceChargeInfo,
                confirmText = "确认内容，前往发布",
                serviceChargePopupVisible = popupState.isShow,
                onServiceChargeClick = popupState::toggle,
                onConfirmPay = onConfirmPayClick
            )
            HorDividerBothEndsSpace()
            // The whole 45dp-high white row is the tap target, using noRippleClick so no ripple is
            // drawn.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(Color.White)
                    .noRippleClick {
                        onEditTemplateClick()
                    }
            ) {
                Text(
                    text = "进行更多设置（调整金额、要求粉丝等）",
                    modifier = Modifier.align(Alignment.Center),
                    color = composeColor(R.color.color_435fa1),
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Detail area under a title bar whose click runs onBack; everything below the bar scrolls as one
 * column.
 */
@Composable
fun RedTemplateContent(
    uiState: RedEnvelopeInviterInfo,
    templateInfo: RedEnvelopeTemplateInfo,
    onBack: () -> Unit
) {
    Column(Modifier.fillMaxSize()) {
        CustomTitleBar(
            title = "模板详情",
            showDivider = true,
            onClick = onBack
        )

        // The scroll position is remembered in this composable, so it survives recomposition from
        // new uiState values.
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            Column(
                Modifier
                    .background(Color.White)
                    .padding(horizontal = 15.dp)
            ) {
                // The title and subtitle come from the passed templateInfo, so they appear before
                // the VM's detail load updates uiState.
                Text(
                    text = templateInfo.title,
                    color = composeColor(R.color.black_222222),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 10.dp)
                )
                // The subtitle line and its 5dp top gap are left out entirely when the subtitle is
                // empty.
                if (templateInfo.subTitle.isNotEmpty()) {
                    Text(
                        text = templateInfo.subTitle,
                        color = composeColor(R.color.grey_555555),
                        fontSize = 12.sp,
                        modifier = Modifier.padding(top = 5.dp)
                    )
                }
                // Order requirement table, placed 15dp below the heading block.
                RedEnvelopeOrderRequire(uiState, Modifier.padding(top = 15.dp))
                Row(Modifier.padding(top = 20.dp)) {
                    Text(
                        text = "红包标题",
                        color = composeColor(R.color.black_222222),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = uiState.title,
                        color = composeColor(R.color.black_222222),
                        fontSize = 14.sp,
                        modifier = Modifier.padding(start = 37.dp)
                    )
                }
                Row(Modifier.padding(top = 20.dp)) {
                    // This dialog flag is local to the row; only the question icon sets it true
                    // and ReleaseTypeTipsDialog receives the same state.
                    val isShowReleaseTypeTipsDialog = remember { mutableStateOf(false) }
                    ReleaseTypeTipsDialog(isShowReleaseTypeTipsDialog)

                    // The heading text and a 1.5em inline slot holding the 16dp question icon are
                    // passed as one list, so the icon flows inline right after the words.
                    SpannableText(
                        text = arrayListOf(
                            "发布方式",
                            MInlineTextContent(
                                1.5.em
                            ) {
                                Image(
                                    R.drawable.img_web_question.composePaint(),
                                    null,
                                    modifier = Modifier
                                        .padding(start = 3.5.dp)
                                        .size(16.dp)
                                        .noRippleClick {
                                            isShowReleaseTypeTipsDialog.value = true
                                        },
                                    contentScale = ContentScale.Inside
                                )
                            }
                        ),
                        color = composeColor(R.color.black_222222),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Builds the release type label from the two flags: both true gives
                    // "达人剪辑发布、AI作品扫码直发", only chooseFilm gives the first part, only chooseAi the
                    // second, and neither gives an empty string. The separator is appended inside
                    // the film branch only when AI is also set, so it never leads or trails.
                    val releaseTypeTips = with(StringBuilder()) {
                        if (uiState.chooseFilm.isTrue()) {
                            this.append("达人剪辑发布")
                            if (uiState.chooseAi.isTrue()) {
                                this.append("、")
                            }
                        }
                        if (uiState.chooseAi.isTrue()) {
                            this.append("AI作品扫码直发")
                        }
                        toString()
                    }
                    Text(
                        text = releaseTypeTips,
                        color = composeColor(R.color.black_222222),
                        fontSize = 14.sp,
                        modifier = Modifier.padding(start = 16.dp)
                    )
                }

                // The rule section appears when there is a description or the POI switch is on.
                // The description Text is composed in both cases, so with only the switch on it
                // still adds its 15dp top padding.
                if (uiState.description.isNotEmpty() || uiState.poiRequireSwitch.isTrue()) {
                    HorizontalDivider(
                        modifier = Modifier
                            .padding(vertical = 20.dp)
                            .then(horizontalDividerModifier)
                    )
                    Text(
                        text = "规则详情",
                        color = composeColor(R.color.black_222222),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The POI notice banner spans the full width and shows only when
                    // poiRequireSwitch is true.
                    if (uiState.poiRequireSwitch.isTrue()) {
                        Box(
                            Modifier
                                .padding(top = 15.5.dp)
                                .fillMaxWidth()
                                .background("#FFF9F0".composeColor())
                                .padding(vertical = 7.5.dp)
                        ) {
                            Text(
                                text = "发布作品后须收藏及好评相应POI商家",
                                color = "#B37D2C".composeColor(),
                                fontSize = 14.sp,
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }
                    }
                    Text(
                        text = uiState.description,
                        color = composeColor(R.color.grey_555555),
                        fontSize = 14.sp,
                        lineHeight = 26.sp,
                        modifier = Modifier.padding(top = 15.dp)
                    )
                }
                // This divider and the SystemSafe block are always drawn, whatever the rule
                // section showed.
                HorizontalDivider(
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .then(horizontalDividerModifier)
                )
                SystemSafe(
                    Modifier
                        .padding(bottom = 20.dp)
                        .background(
                            composeColor(R.color.back_ground_f8f8f8),
                            RoundedCornerShape(8.dp)
                        )
                )
            }

            // A 140dp block in the screen background colour ends the scroll content below the
            // white section.
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .background(composeColor(R.color.back_ground))
            )
        }
    }
}

/**
 * Lists the order requirement tiers for the envelope's orderRequire type. For the fans and level
 * types it lines up the condition column: each row's condition text is measured once, and then
 * every row is pinned to the widest one.
 */
@Composable
fun RedEnvelopeOrderRequire(redEnvelopeInviterInfo: RedEnvelopeInviterInfo, modifier: Modifier) {
    // Density converts the measured pixel widths back to dp; for example, 90px at density 3.0
    // becomes 30dp.
    val density = LocalDensity.current.density
    Column(
        modifier
            .fillMaxWidth()
            .background(
                composeColor(R.color.back_ground_f8f8f8),
                RoundedCornerShape(2.dp)
            )
            .padding(horizontal = 20.dp)
    ) {
        // Zero means the widths are not yet known, and rows then keep their natural condition
        // width through the ifRun guard.
        var maxConditionTextWidth by remember {
            mutableStateOf(0)
        }
        // Remembered without a key, this list gathers one measured width per row in callback
        // order. Both tier branches share it, and it is never cleared.
        val list = remember { ArrayList<Int>() }
        // orderRequire is compared against the type values of OrderRequireType; any other value
        // falls to the single-row branch.
        when (redEnvelopeInviterInfo.orderRequire) {
            RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type -> {
                // One row per follower tier, with a divider between rows but not above the first.
                // The amount is taken from followerSettingList at the same index, and if that
                // entry is missing the text is empty, so the row shows only "￥".
                redEnvelopeInviterInfo.followerNumSettingList.forEachIndexed { index, followerNumSetting ->
                    if (index != 0) HorizontalDivider()
                    RedEnvelopeOrderRequiteItem(
                        conditionModifier = Modifier
                            .ifRun(maxConditionTextWidth != 0) {
                                width((maxConditionTextWidth / density).dp)
                            }
                            .onSizeChanged {
                                // Example: three rows measuring 60, 84 and 72px fill the list to
                                // 3, and then 84 is stored, so all three conditions are set to
                                // 84/density dp. The size guard stops the later re-measure, after
                                // that width is applied, from appending again.
                                if (list.size < redEnvelopeInviterInfo.followerNumSettingList.size) {
                                    list.add(it.width)
                                    if (list.size == redEnvelopeInviterInfo.followerNumSettingList.size) {
                                        maxConditionTextWidth = list.maxOrNull() ?: 0
                                    }
                                }
                            },
                        condition = "≥${followerNumSetting.min}",
                        requireNum = followerNumSetting.orderNum.toString(),
                        redEnvelopeAmount = redEnvelopeInviterInfo.followerSettingList.getOrNull(index)?.amount?.formatPrice() ?: ""
                    )
                }
            }

            RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type -> {
                // Same measuring scheme for level tiers: the condition is "Lv" plus the level, and
                // the amount is read from levelSettingList at the matching index.
                redEnvelopeInviterInfo.sellGoodsSettingList.forEachIndexed { index, starLevelSetting ->
                    if (index != 0) HorizontalDivider()
                    RedEnvelopeOrderRequiteItem(
                        conditionModifier = Modifier
                            .ifRun(maxConditionTextWidth != 0) {
                                width((maxConditionTextWidth / density).dp)
                            }
                            .onSizeChanged {
                                if (list.size < redEnvelopeInviterInfo.sellGoodsSettingList.size) {
                                    list.add(it.width)
                                    if (list.size == redEnvelopeInviterInfo.sellGoodsSettingList.size) {
                                        maxConditionTextWidth = list.maxOrNull() ?: 0
                                    }
                                }
                            }
                        ,
                        condition = "Lv${starLevelSetting.level}",
                        requireNum = starLevelSetting.orderNum.toString(),
                        redEnvelopeAmount = redEnvelopeInviterInfo.levelSettingList.getOrNull(
                            index
                        )?.amount?.formatPrice() ?: ""
                    )
                }
            }

            else -> {
                // For any other requirement type there is a single unmeasured row with "无需达人资质",
                // the overall orderNum and the formatted avgAmount.
                RedEnvelopeOrderRequiteItem(
                    condition = "无需达人资质",
                    requireNum = redEnvelopeInviterInfo.orderNum.toString(),
                    redEnvelopeAmount = redEnvelopeInviterInfo.avgAmount.formatPrice()
                )
            }
        }
    }
}

/**
 * One tier row: the condition text takes the caller's modifier so the parent can fix its width,
 * followed by the required head count and the per-person amount.
 */
@Composable
fun RedEnvelopeOrderRequiteItem(
    conditionModifier: Modifier = Modifier,
    condition: String,
    requireNum: String,
    redEnvelopeAmount: String
) {
    Row(
        modifier = Modifier
            .padding(vertical = 7.5.dp)
    ) {
        Text(
            text = condition,
            color = composeColor(R.color.black_222222),
            fontSize = 13.sp,
            modifier = conditionModifier
        )
        Text(
            text = buildAnnotatedString {
                append("要求")
                // Only the head count is styled red; the surrounding "要求" and "人" keep the row's
                // base colour.
                withStyle(requireNum, SpanStyle(color = composeColor(R.color.red_f0142d)))
                append("人")
            },
            color = composeColor(R.color.black_222222),
            fontSize = 13.sp,
            modifier = Modifier.padding(start = 18.dp)
        )

        // The weighted spacer takes all leftover width, which pushes the amount text to the row's
        // end; the text's 18dp start padding keeps a minimum gap.
        Spacer(Modifier.weight(1f))
        Text(
            text = buildAnnotatedString {
                append("红包")
                // The currency sign sits inside the red span with the amount, so an empty amount
                // still shows a red "￥".
                withStyle("￥$redEnvelopeAmount", SpanStyle(color = composeColor(R.color.red_f0142d)))
                append("/人")
            },
            color = composeColor(R.color.black_222222),
            fontSize = 13.sp,
            modifier = Modifier.padding(start = 18.dp)
        )
    }
}

/**
 * 完成表单dialog
 * @param isShow 是否显示
 * @param redEnvelopeInviterInfo 红包信息
 */
@Composable
fun CompleteFormDialog(
    isShow: MutableState<Boolean>,
    redEnvelopeInviterInfo: RedEnvelopeInviterInfo,
    onSelectWorksClick: () -> Unit,
    onSelectIpClick: () -> Unit,
    onConfirmPayClick: () -> Unit
) {
    // When the flag is false nothing is composed; a dismiss request clears the flag, but tapping
    // pay does not close the dialog by itself.
    if (!isShow.value) return
    Dialog(onDismissRequest = { isShow.value = false }) {
        Column(
            Modifier
                .width(300.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "完成以下信息进行支付",
                color = composeColor(R.color.black_222222),
                fontSize = 15.sp,
                modifier = Modifier.padding(top = 25.dp)
            )
            // The works picker is always shown, and its click goes to vm.selectCategoryList
            // through onSelectWorksClick.
            RelateWorks(redEnvelopeInviterInfo, onSelectWorksClick)
            // The address item appears only for same-city envelopes; its click reaches
            // vm.showSelectAddressDialog.
            if (redEnvelopeInviterInfo.isSameCity.isTrue()) {
                RORIpAddressItem(redEnvelopeInviterInfo, onSelectIpClick)
            }

            // The button label embeds amount plus serviceCharge passed through formatPrice; for
            // example, with amount 100 and serviceCharge 5 it shows formatPrice of 105 followed by
            // "元并派发红包".
            GradientButton(
                text = "支付${(redEnvelopeInviterInfo.amount + redEnvelopeInviterInfo.serviceCharge).formatPrice()}元并派发红包",
                modifier = Modifier
                    .padding(start = 25.dp, top = 17.dp, end = 25.dp, bottom = 27.dp)
                    .fillMaxWidth()
                    .height(35.dp),
                textColor = Color.White,
                gradientColorList = colorsRedToOrange,
                shape = RoundedCornerShape(18.dp),
                onClick = onConfirmPayClick
            )
        }
    }
}
