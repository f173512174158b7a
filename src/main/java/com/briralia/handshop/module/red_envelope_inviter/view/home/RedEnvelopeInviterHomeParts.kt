package com.briralia.handshop.module.red_envelope_inviter.view.home

import android.content.Context
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterMainResp
import com.briralia.handshop.module.red_envelope_inviter.view.ClerkReviewFra
import com.briralia.handshop.module.red_envelope_inviter.view.RedPacketListFra
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.RedEnvelopeTemplateListFra
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.startReleaseRedEnvelope
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.startTemplateDetail
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.startWebSetting
import com.briralia.handshop.module.red_envelope_inviter.vm.RedEnvelopeInviterHomeVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct

/** As a bottom tab the page has no status bar of its own above it: the bar keeps clear of it. */
fun Modifier.titleBarModifierBlock(): Modifier = statusBarsPadding()

/** "全局设置": the inviter's settings page. */
fun globalSettingOnClick(vm: RedEnvelopeInviterHomeVM, context: Context): () -> Unit = {
    startWebSetting(context, "global")
}

/** The totals reload each time the page comes back (after a release or a review). */
fun homeLifecycleObserver(vm: RedEnvelopeInviterHomeVM): LifecycleObserver = LifecycleEventObserver { _, event ->
    if (event == Lifecycle.Event.ON_RESUME) vm.loadHomeData()
}

/** The home's rows: the totals with their links, the works tip, then the first templates. */
fun mainScreenItems(
    vm: RedEnvelopeInviterHomeVM,
    context: Context,
    state: State<RedEnvelopeInviterMainResp>
): LazyListScope.() -> Unit = {
    // Called as the class's own member: the Compose compiler gives such a class no bridge for the
    // function type it names, so it is not handed over as a plain lambda.
    item { RedEnvelopeInviterSummaryItem(state, vm, context).invoke(this) }
    item {
        RedEnvelopeWorkNumTips(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 15.dp, vertical = 10.dp),
            highLighterTextColor = R.color.red_f0142d.composeColor()
        )
    }
    item {
        Row(
            Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 15.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("红包模板", color = R.color.black_222222.composeColor(), fontSize = 16.sp)
            Text(
                "更多模板",
                modifier = Modifier.noRippleClick { RedEnvelopeTemplateListFra::class.java.startCommon(context) },
                color = R.color.color_435fa1.composeColor(),
                fontSize = 13.sp
            )
        }
    }
    items(vm.templateList) { template ->
        val serviceChargeInfo by vm.serviceChargeInfo.collectAsState()
        ItemRedTemplate(serviceChargeInfo, template) { startTemplateDetail(context, template) }
    }
    item { Spacer(Modifier.height(20.dp)) }
}

fun waitExamineLeadingContent(): @Composable (String) -> Unit = {
    Image(painter = R.drawable.ic_red_package_38_41.composePaint(), contentDescription = null)
}

fun waitExamineTrailingContent(): @Composable (String) -> Unit = {
    Image(painter = R.drawable.ic_arrow_red_12.composePaint(), contentDescription = null)
}

fun autoDispatchContent(): @Composable (String) -> Unit = {
    Image(painter = R.drawable.ic_release_red_packet_safe.composePaint(), contentDescription = null)
}

@Composable
fun releaseButtonText() {
    Text("继续发红包", color = R.color.red_f0142d.composeColor(), fontSize = 15.sp)
}

@Composable
fun gradientButtonText() {
    Text("立即发红包", color = Color.White, fontSize = 15.sp)
}

/** The sample item's tap does nothing. */
fun defaultItemClick(): () -> Unit = {}

/** The totals fade between the empty guide and the figures. */
val RedEnvelopeInviterTransitionSpec: AnimatedContentTransitionScope<Boolean>.() -> ContentTransform = {
    fadeIn() togetherWith fadeOut()
}

/** No red packet yet: the guide to the first one. */
@Composable
fun RedEnvelopeInviterEmptyStatistics(insideVM: RedEnvelopeInviterHomeVM, onRecordClick: () -> Unit) {
    val context = LocalContext.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        OrderEmptyGuide(onRelease = { startReleaseRedEnvelope(context) })
        Spacer(Modifier.height(12.dp))
    }
}

/** The totals of the red packets, with the pending reviews and the release button. */
@Composable
fun RedEnvelopeInviterHomeStatistics(insideVM: RedEnvelopeInviterHomeVM, modifier: Modifier, onRecordClick: () -> Unit) {
    val uiState by insideVM.uiState.collectAsState()
    val context = LocalContext.current
    Column(modifier) {
        RedEnvelopeInfo(
            uiState,
            onOpenClerkReview = { ClerkReviewFra::class.java.startWithSampleAct(context, "接单审核") },
            onOpenRedEnvelopeList = onRecordClick,
            onRelease = { startReleaseRedEnvelope(context) }
        )
    }
}

/** "红包记录": the red packets, going and ended. */
class RedEnvelopeInviterRecordClick(private val vm: RedEnvelopeInviterHomeVM, private val context: Context) : () -> Unit {
    override fun invoke() = RedPacketListFra.start(context)
}

/** "达人信息": the red packets, whose orders name the experts who took them. */
class RedEnvelopeInviterReceiverClick(private val vm: RedEnvelopeInviterHomeVM, private val context: Context) : () -> Unit {
    override fun invoke() = RedPacketListFra.start(context)
}

/** "达人作品": the red packets, whose orders carry the experts' works. */
class RedEnvelopeInviterWorksClick(private val vm: RedEnvelopeInviterHomeVM, private val context: Context) : () -> Unit {
    override fun invoke() = RedPacketListFra.start(context)
}
