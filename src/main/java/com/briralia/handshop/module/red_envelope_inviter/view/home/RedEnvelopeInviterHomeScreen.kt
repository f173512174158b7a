/*
 * Builds the Compose screens for the red-envelope inviter home page: the main screen, its summary
 * card, an empty-state guide, a template row, and two small tip widgets.
 * RedEnvelopeInviterMainScreen collects uiState from RedEnvelopeInviterHomeVM and passes it into
 * the lazy list built by mainScreenItems. Initial loading happens once per composition through a
 * DisposableEffect, and pull-to-refresh reloads the home data, template list and service-charge
 * config. The smaller composables receive their data and click callbacks from the caller. The
 * exception is RedEnvelopeWorkNumTips, which gets its own ShopCodeWorksLimitVM and fetches its
 * limit itself.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.compose_component.SampleSmartSwipeRefresh
import com.briralia.handshop.compose_component.ShadowBox
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterMainResp
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.GetTemplateLabelsInlineTextContent
import com.briralia.handshop.module.red_envelope_inviter.vm.RedEnvelopeInviterHomeVM
import com.briralia.handshop.module.red_envelope_inviter.vm.ShopCodeWorksLimitVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

@Composable
fun RedEnvelopeInviterMainScreen(
    vm: RedEnvelopeInviterHomeVM = viewModel(),
    title: String = "滴滴达人",
    isBottomNavigationItem: Boolean = true,
    onBack: () -> Unit,
) {
    // The state is collected once here and handed to mainScreenItems, so the list items recompose
    // whenever the view model emits a new RedEnvelopeInviterMainResp.
    val state = vm.uiState.collectAsState()
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(R.color.back_ground.composeColor())
    ) {
        // When the screen is used as a bottom-navigation item, ifRun applies titleBarModifierBlock
        // to this box; otherwise the modifier chain is left as it is.
        Box(
            modifier = Modifier
                .background(Color.White)
                .ifRun(isBottomNavigationItem) { titleBarModifierBlock() }, contentAlignment = Alignment.TopStart
        ) {
            // The back button appears only when the screen is not a bottom-navigation tab. The
            // right slot is a text action whose click handler is built by globalSettingOnClick
            // from the view model and context.
            CustomTitleBar(title = title, showBackBtn = !isBottomNavigationItem, rightSlot = {
                Text(
                    modifier = Modifier
                        .padding(end = 15.dp)
                        .background(Color.White)
                        .padding(vertical = 10.dp)
                        .noRippleClick(onClick = globalSettingOnClick(vm, context)),
                    text = "全局设置",
                    color = R.color.grey_555555.composeColor(),
                    fontSize = 15.sp
                )
            }, onBackClick = onBack)
        }
        val lifecycleOwner = LocalLifecycleOwner.current
        // The Unit key makes this effect run once when the composable enters composition, not on
        // every recomposition. It starts the template and service-charge loads and attaches the
        // lifecycle observer. onDispose removes that observer from the same lifecycle, so leaving
        // and re-entering the screen does not stack observers.
        DisposableEffect(Unit) {
            vm.loadTemplateList()
            vm.loadServiceChargeConfig()
            val observer = homeLifecycleObserver(vm)
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        // observeAsState(0) gives the refresh indicator a value of 0 until the LiveData emits.
        // Loading more is turned off, so only pull-to-refresh is active.
        SampleSmartSwipeRefresh(state = vm.refreshState.observeAsState(0),
            loadMoreEnable = false,
            content = {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    content = mainScreenItems(vm, context, state)
                )
            }, onRefresh = {
                vm.refreshState.value = 1
                vm.loadHomeData()
                vm.loadTemplateList()
                vm.loadServiceChargeConfig()
            })
    }
}

@Composable
fun RedEnvelopeWorkNumTips(
    modifier: Modifier = Modifier,
    color: Color = R.color.grey_888888.composeColor(),
    highLighterTextColor: Color? = null,
    fontSize: TextUnit = 12.sp,
    lineHeight: TextUnit = 18.sp,
    textAlign: TextAlign? = null
) {
    // viewModel() scopes this ShopCodeWorksLimitVM to the current ViewModelStoreOwner, so the tip
    // keeps its own view model even when it sits inside another screen.
    val vm: ShopCodeWorksLimitVM = viewModel()
    val maxWorksNum = vm.shopCodeWorksLimit
    // Keyed on Unit, so the limit config is requested once when the tip first composes.
    LaunchedEffect(Unit) {
        vm.getShopCodeWorksLimitConfig()
    }
    // Nothing is drawn while the limit is zero or negative. The tip appears only once a positive
    // limit is available; for example, a limit of 5 shows the count 5 inside the sentence.
    if (maxWorksNum > 0) {
        val needHighlightText = buildAnnotatedString {
            // With a highlight colour, only the phrase containing the count gets that colour and
            // the rest uses the colour parameter. Without one, the same sentence is assembled from
            // two plain appends, with an extra leading space before the second part.
            if (highLighterTextColor != null) {
                append("使用滴滴达人，达人接单成功并且完成红包到账，你将")
                withStyle("免费获得${maxWorksNum}条", SpanStyle(color = highLighterTextColor))
                append("生成作品数量，无上限")
            } else {
                append("使用滴滴达人，达人接单成功并且完成红包到账，")
                append(" 你将免费获得${maxWorksNum}条生成作品数量，无上限")
            }
        }
        Text(
            modifier = modifier,
            text = needHighlightText,
            color = color,
            fontSize = fontSize,
            textAlign = textAlign,
            lineHeight = lineHeight
        )
    }
}

@Composable
fun WaitExamineVideoNum(modifier: Modifier = Modifier, count: Int, onClick: () -> Unit) {
    // SpannableText takes a mixed list in which strings become text and MInlineTextContent entries
    // become inline slots. The leading icon is reserved at 1.08em by 1.08em. For count = 3, the
    // middle string is the count followed by the pending-review wording, padded with spaces on
    // both sides.
    val content = arrayListOf<Any>(
        MInlineTextContent(1.08.em, 1.08.em, content = waitExamineLeadingContent()),
        " ${count}个视频作品待审核 ",
        MInlineTextContent(null, waitExamineTrailingContent())
    )
    SpannableText(
        modifier = modifier
            .noRippleClick(onClick = onClick)
            .background(color = "#FFEFF0".composeColor(), RoundedCornerShape(15.dp))
            .padding(horizontal = 13.dp, vertical = 3.5.dp),
        text = content,
        fontSize = 12.sp,
        color = R.color.black_222222.composeColor(),
    )
}

@Composable
fun RedEnvelopeInfo(
    uiState: RedEnvelopeInviterMainResp,
    onOpenClerkReview: () -> Unit,
    onOpenRedEnvelopeList: () -> Unit,
    onRelease: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(10.dp))
        // isTrue() is used because isShowTip is not read as a plain Boolean here; the
        // auto-dispatch line shows only when it evaluates to true.
        if (uiState.isShowTip.isTrue()) {
            val content = arrayListOf<Any>(
                MInlineTextContent(null, autoDispatchContent()),
                "自动派发中..."
            )
            SpannableText(
                modifier = Modifier.padding(top = 12.dp),
                text = content,
                fontSize = 16.sp,
                color = R.color.black_222222.composeColor(),
            )
        }
        // The pending-review chip is shown only for a positive orderVerifySum, and tapping it
        // calls onOpenClerkReview.
        if (uiState.orderVerifySum > 0) {
            WaitExamineVideoNum(
                modifier = Modifier.padding(top = 12.dp), count = uiState.orderVerifySum, onClick = onOpenClerkReview
            )
        }
        // The whole stats row is one click target that opens the red-envelope list. Each of the
        // three columns has weight 1f, so they share the width equally, with thin vertical spacers
        // in between.
        Row(
            modifier = Modifier
                .padding(top = 14.dp)
                .noRippleClick(onClick = onOpenRedEnvelopeList),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(start = 17.dp)
                    .weight(1f)
            ) {
                // formatPrice turns remainAmountSum into the balance text shown above its label.
                Text(formatPrice(uiState.remainAmountSum), fontSize = 24.sp, color = R.color.black_222222.composeColor())
                Text(
                    "红包余额（元）", modifier = Modifier.padding(top = 2.dp), fontSize = 13.sp, color = R.color.grey_555555.composeColor()
                )
            }
            Spacer(modifier = Modifier
                .height(30.dp)
                .width(1.dp)
                .background(R.color.gray_eeeeee.composeColor()))
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    uiState.grabOrderNumSum.toString(),
                    fontSize = 24.sp,
                    color = R.color.black_222222.composeColor()
                )
                Text(
                    "接单中", modifier = Modifier.padding(top = 2.dp), fontSize = 13.sp, color = R.color.grey_555555.composeColor()
                )
            }
            Spacer(modifier = Modifier
                .height(30.dp)
                .width(1.dp)
                .background(R.color.gray_eeeeee.composeColor()))
            Column(
                modifier = Modifier
                    .padding(end = 17.dp)
                    .weight(1f), horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Shows finished orders over total orders; for example, orderFinishNumSum = 2 and
                // orderNumSum = 5 displays "2/5".
                Text(
                    "${uiState.orderFinishNumSum}/${uiState.orderNumSum}",
                    fontSize = 24.sp,
                    color = R.color.black_222222.composeColor()
                )
                Text(
                    "已完成", modifier = Modifier.padding(top = 2.dp), fontSize = 13.sp, color = R.color.grey_555555.composeColor()
                )
            }
        }
        OutlinedButton(
            modifier = Modifier
                .padding(start = 62.dp, top = 18.dp, end = 62.dp, bottom = 6.dp)
                .fillMaxWidth()
                .height(41.dp),
            onClick = onRelease,
            shape = RoundedCornerShape(21.dp),
            border = BorderStroke(width = 0.7.dp, color = "#F9C2C4".composeColor())
        ) {
            // The button label comes from releaseButtonText, and tapping the button calls
            // onRelease.
            releaseButtonText()
        }
    }
}

@Composable
fun OrderEmptyGuide(
    onRelease: () -> Unit
) {
    // Empty-state layout with a headline, a cost line, an illustration and a call-to-action button
    // that calls onRelease.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = "创建接单红包，引流爆单", color = R.color.black_222222.composeColor(), fontSize = 20.sp, modifier = Modifier.padding(top = 26.dp))
        Text(
            text = "获客成本低至0.25元/人",
            color = R.color.grey_555555.composeColor(),
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 7.dp)
        )
        Image(painter = R.drawable.ic_reim_empty.composePaint(), contentDescription = null, modifier = Modifier.padding(top = 15.dp))
        // ShadowBox draws a soft shadow (offset 4.dp down, 8.dp radius) around the gradient
        // button. Its 6.dp padding leaves room for the shadow inside the box's bounds.
        ShadowBox(
            modifier = Modifier
                .padding(start = 62.dp, top = 22.dp, end = 62.dp)
                .fillMaxWidth(),
            shadowColor = "#4DF74355".toIntColor(),
            shadowRadius = 8.dp,
            offsetY = 4.dp,
            padding = 6.dp,
            cornerRadius = 25.dp,
        ) {
            // The button gradient runs between the two listed colours, and its corner radius
            // matches ShadowBox's 25.dp so the shadow follows the button's shape.
            GradientButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                gradientColor = arrayListOf("#F23F44".composeColor(), "#FC6B3F".composeColor()),
                shape = RoundedCornerShape(25.dp),
                onClick = onRelease,
            ) {
                gradientButtonText()
            }
        }
    }
}

/**
 * Every parameter has a default, including a sample template and a no-argument
 * RedEnvelopeServiceChargeInfo, so the row can be composed without real data. Callers normally
 * pass the actual template, the charge config and a click handler.
 */
@Composable
fun ItemRedTemplate(
    serviceChargeInfo: RedEnvelopeServiceChargeInfo = RedEnvelopeServiceChargeInfo(),
    templateInfo: RedEnvelopeTemplateInfo = RedEnvelopeTemplateInfo(
        title = "AI作品扫码素人直发",
        subTitle = "普通用户意见发布免审核，分享快速列表",
        orderNumByOrderRequire = 216,
        recommendStartOrderNum = arrayListOf(1, 2, 3, 4, 5, 6, 7),
        redEnvelope = RedEnvelopeInviterInfo().apply {
            orderRequire = 0
            avgAmount = 840
        },
    ),
    onClick: () -> Unit = defaultItemClick()
) {
    // The outer white box with 10.dp horizontal padding keeps a margin around the bordered card.
    // The click modifier is on the outer box, so the margin area is tappable too.
    Box(
        modifier = Modifier
            .noRippleClick(onClick = onClick)
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 10.dp, vertical = 5.dp), contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 0.6.dp, color = R.color.gray_eeeeee.composeColor(), shape = RoundedCornerShape(7.dp)
                )
                .padding(vertical = 13.5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The left column takes all width left over after the fixed 98.dp price column and the
            // divider.
            Column(modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp)) {
                Text(
                    templateInfo.title,
                    color = R.color.black_222222.composeColor(),
                    fontSize = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The label builder may return null; the empty-list fallback lets SpannableText
                // render an empty line instead of failing.
                val contend = GetTemplateLabelsInlineTextContent(templateInfo) ?: arrayListOf()
                SpannableText(
                    modifier = Modifier.padding(top = 5.dp),
                    text = contend,
                    fontSize = 15.sp,
                )
                Text(
                    templateInfo.subTitle,
                    modifier = Modifier.padding(top = 5.dp),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    color = R.color.grey_888888.composeColor(),
                )
            }
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 5.dp)
                    .height(48.dp)
                    .width(0.6.dp)
                    .background(color = R.color.gray_eeeeee.composeColor())
            )
            Column(modifier = Modifier.width(98.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The displayed price is the envelope total plus the service charge computed by
                // mathServiceCharge for the same envelope. The sum is formatted with
                // formatPrice(1), and only that number is enlarged to 30.sp while the currency
                // sign stays at the 13.sp base. Both reads use !!, so this requires
                // templateInfo.redEnvelope to be non-null.
                val needHighlightText = buildAnnotatedString {
                    append("￥")
                    withStyle(
                        (templateInfo.redEnvelope!!.redEnvelopeTotalAmount + serviceChargeInfo.mathServiceCharge(templateInfo.redEnvelope!!)).formatPrice(1),
                        SpanStyle(fontSize = 30.sp)
                    )
                }
                Text(
                    text = needHighlightText,
                    color = R.color.red_f0142d.composeColor(),
                    fontSize = 13.sp,
                    style = LocalTextStyle.current.merge(
                        TextStyle(
                            lineHeight = 1.em,
                            platformStyle = PlatformTextStyle(
                                includeFontPadding = false
                            ),
                            lineHeightStyle = LineHeightStyle(
                                alignment = LineHeightStyle.Alignment.Center,
                                trim = LineHeightStyle.Trim.Both
                            )
                        )
                    ),
                )
                // The count is read from redEnvelope and falls back to 0 when redEnvelope is null.
                // When the envelope type equals TYPE_AVERAGE's type the first label is used; any
                // other type, or a null envelope, gets the second label.
                Text(
                    " ${templateInfo.redEnvelope?.orderNumByOrderRequire ?: 0}个${if (templateInfo.redEnvelope?.type == RedEnvelopeInviterInfo.DistributionType.TYPE_AVERAGE.type) "素人" else "达人"}",
                    color = R.color.grey_888888.composeColor(),
                    fontSize = 13.sp,
                )
            }
        }
    }
}
