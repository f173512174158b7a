/*
 * Renders the red-envelope template screen: a title bar, a swipe-to-refresh lazy list of template
 * cards, and a bottom bar that opens a web settings page. All data comes from
 * RedEnvelopeTemplateVM. templateList supplies the cards, serviceChargeInfo feeds the price on
 * each card's pay button, and refreshState drives the refresh and load-more indicators. On first
 * composition the screen requests the first page and then the service charge config. Pulling down
 * calls loadData(false) and reaching the end calls loadData(true). Tapping a card logs a tracking
 * event and routes to the release form with that template appended to the path.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.envelope_template

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.compose_component.ShadowBox
import com.briralia.handshop.compose_component.colorsRedToOrange
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo
import com.briralia.handshop.module.red_envelope_inviter.vm.RedEnvelopeTemplateVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * vm defaults to viewModel(), so recompositions of the screen reuse the same view model instance.
 * onBack is only handed to the title bar's back button.
 */
@Composable
fun RedEnvelopeTemplateListScreen(vm: RedEnvelopeTemplateVM = viewModel(), onBack: () -> Unit) {
    val serviceChargeInfo by vm.serviceChargeInfo.collectAsState()
    val context = LocalContext.current
    val swipeRefreshState = rememberSmartSwipeRefreshState()
    // Map the view model's refresh state codes onto the swipe-refresh flags
    vm.refreshState.observeAsState(0).apply {
        // observeAsState(0) starts at code 0, so both flags are reset to IDLE before the LiveData
        // first emits. Code 4 sets refresh to SUCCESS and load-more to NO_MORE_DATA at once. Any
        // code not listed, such as 1, leaves both flags as they were.
        when (value) {
            0 -> {
                swipeRefreshState.setRefreshFlag(SmartSwipeStateFlag.IDLE)
                swipeRefreshState.setLoadMoreFlag(SmartSwipeStateFlag.IDLE)
            }
            2 -> swipeRefreshState.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
            3 -> swipeRefreshState.setLoadMoreFlag(SmartSwipeStateFlag.SUCCESS)
            5 -> swipeRefreshState.setRefreshFlag(SmartSwipeStateFlag.ERROR)
            6 -> swipeRefreshState.setLoadMoreFlag(SmartSwipeStateFlag.ERROR)
            4 -> {
                swipeRefreshState.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
                swipeRefreshState.setLoadMoreFlag(SmartSwipeStateFlag.NO_MORE_DATA)
            }

        }

    }

    // Keyed on Unit, this block runs once when the screen enters composition and not on
    // recomposition, so the first page and the charge config are requested only once.
    // loadServiceChargeConfig is called after loadData(false) returns.
    LaunchedEffect(Unit) {
        vm.loadData(false)
        vm.loadServiceChargeConfig()
    }
    Column {
        // zIndex(1f) draws the title bar above the content Box that follows it in the Column.
        CustomTitleBar(Modifier.zIndex(1f), "红包模板",
            backClick = onBack
        )

        // The Box stacks the refreshable list and the bottom bar. The bar is aligned to the bottom
        // and composed later, so it sits over the end of the list.
        Box(Modifier.fillMaxSize().background(com.briralia.handshop.utils.composeColor(R.color.back_ground))) {
            // refreshAction calls loadData(false) and loadMoreAction calls loadData(true). The
            // outcome comes back through refreshState above, which sets the indicator flags on
            // swipeRefreshState.
            SmartSwipeRefresh(
                Modifier.padding(bottom = 25.dp).fillMaxSize(),
                refreshAction = { vm.loadData(false) },
                loadMoreAction = { vm.loadData(true) },
                state = swipeRefreshState) {

                LazyColumn(Modifier.fillMaxSize()) {
                    // Only the first card is wrapped with the banner image, and that card is laid
                    // out on top of the banner. On a 375dp-wide screen the banner is about 165dp
                    // tall, while the card's top padding is 128dp, so the card overlaps the lower
                    // part of the image.
                    itemsIndexed(vm.templateList) { index, info ->
                        if (index == 0) {
                            Box {
                                Image(
                                    R.drawable.ic_reim_template_banner.composePaint(),
                                    null,
                                    Modifier.fillMaxWidth().aspectRatio(2.2727273f),
                                    contentScale = ContentScale.FillBounds
                                )
                                // The top padding scales 128dp by screenWidthDp / 375. For
                                // example, a 375dp screen gives 128dp and a 414dp screen gives
                                // about 141.3dp, so the offset grows with the banner, whose height
                                // also follows the width. This first card always reports order
                                // "0".
                                RedEnvelopeTemplateItem(
                                    Modifier.padding(start = 10.dp,
                                        top = (LocalConfiguration.current.screenWidthDp / 375f * 128).dp,
                                        end = 10.dp,
                                        bottom = 5.dp),
                                    info,
                                    serviceChargeInfo = serviceChargeInfo,
                                    onReleaseRedEnvelope = {
                                        vm.tracker.trackingEvent(Events.inviter.CLICK_TEMPLATE, Events.Params.KEY_TEMPLATE_ID to info.id,
                                            Events.Params.KEY_TEMPLATE_NAME to info.title,
                                            Events.Params.KEY_ORDER to "0")
                                        context.router(FPath.RED_ENVELOPE_RELEASE_FORM + "/" + info)
                                    })
                            }

                        } else {
                            // Other cards use the item's default padding. Their order is looked up
                            // with templateList.indexOf(info), which returns the first position
                            // holding an equal template, and is sent as a string.
                            RedEnvelopeTemplateItem(
                                templateInfo = info,
                                serviceChargeInfo = serviceChargeInfo,
                                onReleaseRedEnvelope = {
                                    vm.tracker.trackingEvent(Events.inviter.CLICK_TEMPLATE, Events.Params.KEY_TEMPLATE_ID to info.id,
                                        Events.Params.KEY_TEMPLATE_NAME to info.title,
                                        Events.Params.KEY_ORDER to (vm.templateList.indexOf(info).toString()))
                                    context.router(FPath.RED_ENVELOPE_RELEASE_FORM + "/" + info)
                                })
                        }
                    }
                    // The trailing 60dp spacer matches the bottom bar's height, so the last card
                    // can scroll clear of the bar that overlays the list.
                    item {
                        Spacer(Modifier.height(60.dp))
                    }
                }
            }


            ShadowBox(
                Modifier.fillMaxWidth().align(Alignment.BottomCenter),
                shadowColor = "#41221F1F".toIntColor(),
                roundRect = 14.dp,
                roundRectRight = 0.dp,
                roundRectLeft = 0.dp,
                gravityBottom = 8.dp) {

                // The whole 60dp bar is the tap target. It records a tracking event, then opens a
                // webview whose URL is AppHost.webviewHost followed by a fixed settings path.
                Box(Modifier.fillMaxWidth().height(60.dp).background(Color.White).noRippleClick {
                    vm.tracker.trackingEvent(Events.inviter.CLICK_CUSTOM_LINK_SETTING)
                    context.router(WebviewPath.url(AppHost.webviewHost + "/setting/custom-link"))
                }) {
                    // The inline content holds a trailing icon. SpannableText receives the text
                    // followed by this icon and draws them together, centred in the bar.
                    val content = MInlineTextContent {
                        JustifyRightImage(R.drawable.ic_red_envelope_template_recommend , 0.5f )
                    }
                    SpannableText(
                        Modifier.align(Alignment.Center),
                        composeColor(R.color.color_435fa1),
                        15.sp,
                        textList = arrayListOf(
                           "模板不合适？去自定义接单红包 " ,
                           content,
                        )
                    )

                }
            }

        }
    }
}

/**
 * Draws one template card: a bold title with label icons, an optional subtitle, optional order
 * requirements, then the use count and pay button. Tapping anywhere on the card or on the button
 * calls the same onReleaseRedEnvelope. The default modifier supplies the spacing for list rows,
 * and a caller passing its own modifier replaces it entirely, as the first list item does.
 */
@Composable
fun RedEnvelopeTemplateItem(
    modifier: Modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
    templateInfo: RedEnvelopeTemplateInfo,
    serviceChargeInfo: RedEnvelopeServiceChargeInfo,
    onReleaseRedEnvelope: () -> Unit
) {

    Column(modifier.fillMaxWidth()
        .background(Color.White, RoundedCornerShape(8.dp))
        .noRippleClick(onClick = onReleaseRedEnvelope)) {

        SpannableText(
            modifier = Modifier.padding(start = 15.dp, top = 15.dp, end = 15.dp),
            color = composeColor(R.color.black_222222),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 21.sp,
            textList = ArrayList<Any>().apply {
                // Two spaces separate the title from the label icons. textList mixes plain strings
                // and inline content, hence ArrayList<Any>. When labelTypeList is null, nothing is
                // added after the title.
                add(templateInfo.title + "  ")
                GetTemplateLabelsInlineTextContent(templateInfo)?.let { addAll(it) }
            }
        )

        if (templateInfo.subTitle.isNotEmpty()) {
            Text(
                text = templateInfo.subTitle,
                modifier = Modifier.padding(start = 15.dp, top = 7.5.dp, end = 15.dp),
                color = composeColor(R.color.grey_555555),
                fontSize = 11.5.sp
            )
        }

        // Without redEnvelope, both the requirement block and the pay button are skipped, leaving
        // only the title, subtitle and use count.
        templateInfo.redEnvelope?.let {
            RedEnvelopeOrderRequire(it,
                Modifier.padding(start = 10.dp, top = 15.dp, end = 10.dp))
        }

        Row(Modifier.padding(15.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = "${templateInfo.useNum}次使用",
                color = composeColor(R.color.grey_888888),
                fontSize = 12.sp
            )
            templateInfo.redEnvelope?.let {
                // The shown amount is the envelope total plus whatever
                // serviceChargeInfo.mathServiceCharge computes for this envelope, formatted by
                // formatPrice.
                val price = (it.redEnvelopeTotalAmount + serviceChargeInfo.mathServiceCharge(it))
                GradientButton("支付 ￥${price.formatPrice()} 派发红包",
                    Modifier.height(28.dp),
                    Modifier.padding(horizontal = 15.dp),
                    textColor = Color.White,
                    textFontSize = 12.sp,
                    gradientColors = colorsRedToOrange,
                    gradientShape = RoundedCornerShape(14.dp),
                    onClick = onReleaseRedEnvelope)
            }
        }

    }
}

/**
 * Turns labelTypeList into inline icon contents, keeping list order. Types 1 to 6 each map to one
 * drawable with its own em width, and mapNotNull drops any other value. For [2, 9, 1] the result
 * has two entries, 2.1em then 1.2em. A null list returns null and an empty list returns an empty
 * list.
 */
@Composable
fun GetTemplateLabelsInlineTextContent(templateInfo: RedEnvelopeTemplateInfo): List<MInlineTextContent>? {
    return templateInfo.labelTypeList?.mapNotNull {
        when (it) {
            1 -> MInlineTextContent(1.2.em) {
                JustifyRightImage(R.drawable.ic_red_envelope_inviter, 0.5f)
            }
            2 -> MInlineTextContent(2.1.em) {
                JustifyRightImage(R.drawable.ic_red_envelope_shop, 0.5f )
            }
            3 -> MInlineTextContent(1.5.em) {
                JustifyRightImage(R.drawable.ic_red_envelope_30m, 0.5f)
            }
            4 -> MInlineTextContent(2.1.em) {
                JustifyRightImage(R.drawable.ic_red_envelope_newbie, 0.5f)
            }
            5 -> MInlineTextContent(2.3.em) {
                JustifyRightImage(R.drawable.ic_red_envelope_trained, 0.5f )
            }
            6 -> MInlineTextContent(2.1.em) {
                JustifyRightImage(R.drawable.ic_red_envelope_prompt, 0.5f)
            }
            else -> null
        }
    }

}

/**
 * Renders a small text label with a thin rounded outline drawn in backgroundColor, with no fill.
 * The padding before border leaves 4dp after each label, and the padding after border sets the
 * space inside the outline.
 */
@Composable
fun RedEnvelopeTemplateLabel(label: String, color: Color , backgroundColor: Color) {
    Text(
        label,
        Modifier.padding(end = 4.dp)
            .border(0.5.dp,backgroundColor, RoundedCornerShape(2.dp))
            .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 2.dp),
        color = color,
        fontSize = 9.5.sp
    )
}
