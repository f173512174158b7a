/*
 * Builds the Compose sections of a posting-plan screen: the paged account list with a switch per
 * account, the plan name, the content types, the posting times, the POI toggle and a purchase
 * dialog shown when quota runs out. Every section resolves the same ProxyPlanVM through
 * viewModel(), so they all share its uiState, its proxyPlanFlow and the paged accountListPageFlow.
 * What each section shows and allows depends on vm.isReleaseMode(), vm.isDetailMode() and
 * proxyPlan.planEnded(). User input goes back either through view model calls or by changing
 * uiState collections directly. The purchase dialog's visibility lives in
 * uiState.showBuyAccDialog, and the same dialog is wrapped in a ComposeDialog at the end of the
 * class.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.briralia.handshop.compose_component.MDialog
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.compose_component.refresh.Refresh
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.CommonBtn
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.DpExt
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.f2y
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.utils.composePaint
import androidx.compose.foundation.clickable
import androidx.lifecycle.Lifecycle
import com.google.accompanist.flowlayout.FlowRow
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.compose.IconText
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.ext.annotatedString.appendStr
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.release_marketing.components.CheckBox
import com.briralia.handshop.utils.judge
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.ui.platform.LocalContext
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.fragment.ExpressTimeFragment
import com.briralia.handshop.utils.IntUtils
import com.briralia.handshop.utils.formatterTime
import java.util.Date
import kotlin.math.ceil
import androidx.compose.foundation.layout.fillMaxSize
import java.text.SimpleDateFormat
import java.util.Locale
import com.briralia.handshop.compose_component.SwitchButtonCompose
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.ImeAction
import com.briralia.handshop.dialog.ComposeDialog

/**
 * Holds no state of its own. Each composable reads its data from a ProxyPlanVM, passed in or
 * looked up with viewModel(), so creating new ProxyPlan instances (as BugDialogOfJava does) still
 * renders against the shared view model of the current owner.
 */
class ProxyPlan {

    /**
     * Screen root. It runs inside vm.run, so bare names such as accountListPageFlow and uiState
     * resolve on the view model, and this@ProxyPlan is needed to reach the enclosing ProxyPlan
     * instance.
     */
    @Composable
    @WhiteBGPreviews
    fun Main(@PreviewParameter(ProxyPlanPreview::class) vm: ProxyPlanVM) =
        vm.run {
            // List state is remembered here and passed to both Refresh and mainRefreshContent, so
            // the refresh wrapper and the list share one scroll position.
            val state = rememberLazyListState()
            // Turns the paged account flow into LazyPagingItems. Refresh receives the same object,
            // so it can observe the paging load states.
            val items = accountListPageFlow.collectAsLazyPagingItems()

            // The Box stacks the purchase dialog over the list. The dialog only takes space while
            // uiState.showBuyAccDialog is true.
            Box(contentAlignment = Alignment.TopStart) {
                // Pull-to-refresh is disabled here.
                Refresh(items, state, isShowRefreshHeader = false) {
                    // 基础列表内容
                    mainRefreshContent(state, vm, items, this@ProxyPlan)
                }

                // Visibility is bound to uiState.showBuyAccDialog, and dismissing writes false
                // back. Once shown, BuyAccDialog also sends SetShowBuyAccDialog(true) through the
                // intent channel, so both paths end in the same flag.
                BuyAccDialog(uiState.showBuyAccDialog, { uiState.showBuyAccDialog = false })
            }
        }

    /**
     * Shows the "quota used up, please buy" dialog while dialogShow is true. The default of true
     * lets the preview render it open. onDismiss is forwarded to both the dialog's own dismiss and
     * the "not now" button.
     */
    @Composable
    @WhiteBGPreviews
    fun BuyAccDialog(dialogShow: Boolean = true, onDismiss: () -> Unit = {}) {
        // The owner is looked up explicitly, and the call fails fast with an IllegalStateException
        // when none is provided instead of creating a view model in an unknown scope.
        val owner =
            LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // This view model is only used to send the show intent. DialogContent resolves its own
        // instance with viewModel() inside the dialog content.
        val vm = viewModel<ProxyPlanVM>(viewModelStoreOwner = owner)
        // When dialogShow turns false, the whole branch leaves composition, which removes the
        // dialog and cancels the effect below.
        if (dialogShow) {
            // Keyed on Unit, so the intent is sent once each time the dialog branch enters
            // composition. Hiding and showing the dialog again sends it again.
            LaunchedEffect(Unit) {
                vm.intentChannel.send(ProxyPlanAction.SetShowBuyAccDialog(showBuyAccDialog = true))
            }

            // MDialog's dismiss request (outside tap or back) calls the same onDismiss as the "not
            // now" button.
            MDialog(onDismiss = { onDismiss() }) {
                DialogContent(onDismiss)
            }
        }
    }



    /**
     * Dialog body: title, subtitle, an optional price card and two buttons. Price and purchase
     * come from the view model, and closing is left to the caller's onDismiss.
     */
    @Composable
    private fun DialogContent(onDismiss: () -> Unit = {}) {
        // Resolved inside the dialog content, so it uses whatever ViewModelStoreOwner is current
        // there.
        val vm = viewModel<ProxyPlanVM>()
        val uiState = vm.uiState
        // The outer 47.5dp padding is applied before the background, so it acts as a margin around
        // the gradient card. The second padding insets the content inside the card.
        Column(
            Modifier
                .padding(47.5.dp)
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            "#FFFFFF".composeColor(),
                            "#FFF6ED".composeColor()
                        )
                    ),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 15.dp, vertical = 25.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "名额已用完！请先购买",
                color = "#323233".composeColor(),
                fontSize = 15.sp
            )
            Text(
                "一键托管抖音账号，每日定时自动代发",
                color = "#666666".composeColor(),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 20.dp)
            )
            // The price card is only drawn when buyPrice is positive. With a price of 0 (for
            // example before any price is loaded) the dialog shows just the text and the buttons.
            if (uiState.buyPrice > 0) {
                Column(
                    Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth()
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    "#E8CFAA".composeColor(),
                                    "#FFE9C8".composeColor()
                                )
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(top = 14.5.dp, bottom = 12.dp)
                        .padding(horizontal = 12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title takes all remaining width through weight(1f), which pushes the
                    // currency sign and the amount to the right edge.
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "托管1年",
                            color = "#502B00".composeColor(),
                            fontSize = 15.sp,
                            modifier = Modifier.weight(1f)
                        )

                        Text(
                            text = "¥",
                            color = "#502B00".composeColor(),
                            fontSize = 18.sp,
                            modifier = Modifier.padding(end = 4.5.dp)
                        )
                        // The amount is shown as buyPrice.f2y converted with toString(), so its
                        // exact formatting depends on that extension.
                        Text(
                            text = uiState.buyPrice.f2y.toString(),
                            color = "#502B00".composeColor(),
                            fontSize = 18.sp,
                            style = LocalTextStyle.current.copy(fontWeight = FontWeight.Bold),
                            modifier = Modifier.padding(end = 4.5.dp)
                        )
                    }

                    Text(
                        text = "名额有效期1年，账号托管后可每日自动代发至抖音",
                        color = "#502B00".composeColor(),
                        fontSize = 12.5.sp,
                        lineHeight = with(DpExt) { 20.dp.withToSp }
                    )
                }
            }
            // Fixed 36dp row height. Both buttons use fillMaxHeight and weight(1f), so they share
            // the width equally with a 14.5dp gap.
            Row(
                Modifier
                    .padding(top = 25.dp)
                    .height(36.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The cancel button only calls onDismiss. It sends no intent, so the view model
                // learns about the close only through the caller's callback.
                CommonBtn(
                    modifier = Modifier
                        .noRippleClick {
                            onDismiss()
                        }
                        .fillMaxHeight()
                        .weight(1f)
                        .background(R.color.transparent.composeColor())
                        .border(
                            0.5.dp,
                            R.color.gray_dddddd.composeColor(),
                            RoundedCornerShape(22.5.dp)
                        )
                ) {
                    Text("暂不购买")
                }
                Spacer(modifier = Modifier.width(14.5.dp))
                GradientBtn(
                    modifier = Modifier
                        .noRippleClick {
                            // onDismiss is passed on, so whether and when the dialog closes after
                            // buying is up to vm.buy.
                            vm.buy(onDismiss)
                        }
                        .fillMaxHeight()
                        .weight(1f)
                ) {
                    Text("立即购买")
                }
            }
        }
    }


    /**
     * Renders one account row: avatar with an expired badge, name, unique id or masked mobile,
     * owner, shop and an enable switch. A null model renders nothing. The default model exists so
     * the preview has something to draw.
     */
    @WhiteBGPreviews
    @Composable
    fun ProxyAccountContent(
        model: ProxyPlanAccountModel? = ProxyPlanAccountModel()
    ) {
        // Rows resolve the shared view model themselves, so toggling a switch goes to the same
        // instance that owns the list.
        val vm: ProxyPlanVM = viewModel()
        val ui = vm.uiState
        // The plan state is collected here only so the switch can be disabled once the plan has
        // ended.
        val plan by ui.proxyPlanFlow.collectAsState()

        // Inside this block `it` is the account model. The nested lambdas further down (shop,
        // mobile) shadow or rename it locally.
        model?.let {
            // Keyed on the account id, so the switch state is reset from model.enabled whenever
            // the row is reused for a different account. For the same id it survives recomposition
            // even if model.enabled changes.
            var switchState by remember(it.id) {
                Log.i("ProxyAccountContent", "item.id:${it.id} switch.remember enabled:${it.enabled}")
                it.enabled.mutableStateOf()
            }
            Log.i("ProxyAccountContent", "item.id:${it.id} enabled:${it.enabled} switch:${switchState}")
            // Restarts when the account id changes, cancelling the previous collector. The flow
            // can only turn a switch on and never off: turning it off is left to the user's own
            // toggle.
            LaunchedEffect(it.id) {
                // Keep the switch in sync with the accounts reported as enabled
                launch {
                    // use is true when the reported set contains this userId, or when no set has
                    // been reported yet (null) and the model is already enabled. Example: sel =
                    // [5, 9] and userId 9 gives true; sel = null with enabled 0 gives false, so
                    // nothing changes.
                    ui.enabledAccountFlow.collect { sel ->
                        val use = sel?.contains(it.userId) == true || (it.enabled.isTrue() && sel == null)
                        Log.i("ProxyAccountContent", "LaunchedEffect:enabledFlow item.id:${it.id} use:${use}  user.enabled:${it.enabled} enabledFlow:${sel}")
                        if (use) {
                            // Writes into the model object itself, so other readers of the same
                            // ProxyPlanAccountModel also see the account as enabled.
                            if (!it.enabled.isTrue())
                                it.enabled = 1
                            // Only writes when the value differs, which avoids triggering a
                            // recomposition and a log line on every emission.
                            if (!switchState.isTrue()) {
                                switchState = 1
                                Log.i("ProxyAccountContent", "enabledFlow item.id:${it.id} enabledFlow:${sel} switch:${switchState} use:${use}")
                            }

                        }
                    }
                }
            }

            // Row layout: a divider on top, then three columns weighted 2:1 plus the switch at its
            // natural width.
            Column(
                modifier = Modifier
                    .background(color = composeColor(R.color.white))
                    .padding(horizontal = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The divider is drawn above each row inside the row's white padded column, so it
                // is indented by 15dp like the content.
                HorizontalDivider()

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 13.5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Avatar and name block take two thirds of the width left over after the
                    // switch, and the owner/shop column takes the remaining third.
                    Row(
                        modifier = Modifier
                            .weight(2f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(contentAlignment = Alignment.TopStart) {
                            // The avatar is requested at 36dp to match the displayed size, and the
                            // image is clipped to a circle because the corner radius equals the
                            // size.
                            val painter = rememberGlidePainter(it.avatar, 36.dp, 36.dp)

                            Image(
                                painter = painter,
                                contentDescription = "",
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(RoundedCornerShape(36.dp))
                                    .align(Alignment.Center)
                            )

                            // 授权失效，委托失效
                            if (it.authorizationFail()) {
                                // 托管失效
                                Box(
                                    modifier = Modifier
                                        .height(16.dp)
                                        .width(46.dp)
                                        .align(Alignment.BottomCenter)
                                        .background(Color(0xff999999), RoundedCornerShape(20.dp)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "托管失效",
                                        color = Color(0xfff9f9f9f9),
                                        fontSize = 10.sp
                                    )
                                }
                            }
                        }

                        Column(
                            modifier = Modifier
                                .padding(start = 9.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // A null user name shows as an empty string. Up to two lines are
                            // allowed before ellipsis.
                            Text(
                                text = it.userName ?: "",
                                color = composeColor(R.color.black_222222),
                                fontSize = 14.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2
                            )

                            // Without a unique id, show the mobile number with its middle digits masked
                            Text(
                                text = if (it.uniqueId.isNullOrEmpty()) {
                                    // Masks positions 3 to 6 of mobile numbers with at least 7
                                    // characters: "12345678901" becomes "123****8901". Shorter or
                                    // null numbers show an empty string rather than an unmasked
                                    // value.
                                    it.mobile?.takeIf { mobile -> mobile.length >= 7 }?.replaceRange(3, 7, "****") ?: ""
                                } else {
                                    "抖音号：${it.uniqueId}"
                                },
                                modifier = Modifier
                                    .padding(top = 5.5.dp),
                                color = composeColor(R.color.grey_555555),
                                fontSize = 12.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }

                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Owner text, with null shown as empty.
                        Text(
                            text = it.own ?: "",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // 只有商户为总店时才显示归属商户
                        if (AccountHelper.getUser().isHeadquartersShop()) {
                            // Inside this let, `it` is the shop string, not the account. A null
                            // shop leaves an empty line that still takes its top padding.
                            Text(
                                text = it.shop?.let { "商户：${it}" } ?: "",
                                modifier = Modifier
                                    .padding(top = 5.5.dp),
                                color = composeColor(R.color.grey_555555),
                                fontSize = 12.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }

                    // The log runs on every recomposition of the row, together with the logs
                    // above, so switch changes can be followed in logcat.
                    Log.i("ProxyAccountContent", "item.id:${it.id} SwitchBtn.beforeChange switch:${switchState}")
                    // The local state is flipped at once so the switch moves without waiting for
                    // the server. vm.switchAccountEnabled receives the model and the new value.
                    // The switch stays visible but inactive once the plan has ended.
                    SwitchBtn(
                        isChecked = switchState.isTrue(),
                        isEnable = !plan.planEnded(),
                        onCheck = { checked ->
                            switchState = if (checked) 1 else 0
                            vm.switchAccountEnabled(it, checked)
                        }
                    )
                }

            }

        }


    }


       /*   ------------------------------------------------------------------------------------------------------------------------------
       - stateful compose
       */

       @Composable
       fun ProxyPlanName(
           vm: ProxyPlanVM = viewModel(),
       ){
           // Plan name section: a label, an editable field and an edit icon on one row, with the
           // length hint below.
           Column(
               Modifier
                   .fillMaxWidth()
                   .background(composeColor(R.color.white))
                   .padding(horizontal = 15.dp)
                   .padding(top = 18.5.dp, bottom = 15.dp)
           ) {
               Row(
                   Modifier.fillMaxWidth(),
                   verticalAlignment = Alignment.CenterVertically
               ){
                   Text(
                       "代发计划名称",
                       color = composeColor(R.color.black_222222),
                       fontSize = 14.sp,
                       modifier = Modifier.weight(1f)
                   )
                   // The field shows uiState.planName and is read-only in detail mode. Whether a
                   // keystroke is accepted is decided by the result of vm.updatePlanName, so any
                   // length or character rule lives there.
                   MTextFieldObject.MTextField(
                       value = vm.uiState.planName,
                       modifier = Modifier
                           .wrapContentWidth()
                           .padding(end = 3.dp),
                       hintText = span(
                           "请输入代发计划名称",
                           SpanStyle(
                               color = composeColor(R.color.grey_888888),
                               fontSize = 14.sp
                           )
                       ).toAnnotatedString(),
                       keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                       singleLine = true,
                       maxLines = 1,
                       enable = !vm.isDetailMode(),
                       fontStyle = TextStyle(
                           color = composeColor(R.color.black_222222),
                           fontSize = 14.sp,
                       ),
                       isValidInput = { vm.updatePlanName(it) }
                   )
                   // The edit icon is decorative. It has no click handler and stays visible even
                   // when the field is disabled.
                   Image(painter = composePaint(R.drawable.plan_edit), contentDescription = "")
               }
               Spacer(modifier = Modifier.height(3.dp))

               // This hint is static text. It does not count characters or change with the input.
               Text(
                   "名称最多15字",
                   color = composeColor(R.color.grey_888888),
                   fontSize = 13.sp
               )
           }
       }

    /**
     * Content section: in release mode, checkboxes pick mixed-cut and/or follow-shot content, and
     * a grey panel lists what each chosen type will post. The rule text at the bottom is shown
     * only in release mode.
     */
    @WhiteBGPreviews
    @Composable
    fun ProxyContent(vm: ProxyPlanVM = viewModel()) {
        val uiState = vm.uiState
        // Collected as state so the platform list and the material categories redraw when the plan
        // changes.
        val proxyPlan by uiState.proxyPlanFlow.collectAsState()
        Column(
            Modifier
                .fillMaxWidth()
                .background(R.color.white.composeColor())
                .padding(horizontal = 15.dp)
                .padding(top = 18.5.dp, bottom = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "代发内容", modifier = Modifier.weight(1f),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 14.sp,
                )
                // In non-release modes the types cannot be changed here. The panel below still
                // reflects what uiState.hasMix() and hasFollow() report.
                if (vm.isReleaseMode()) {
                    // The mixed type is added to or removed from uiState.typeList directly. This
                    // checkbox does not call queryProxyContent, while the follow checkbox below
                    // does.
                    CheckBox(
                        checked = uiState.typeList.contains(ProxyPlanVM.Type.TYPE_MIXED.value),
                        onCheckedChange = {
                            if (it) uiState.typeList.add(ProxyPlanVM.Type.TYPE_MIXED.value)
                            else uiState.typeList.remove(ProxyPlanVM.Type.TYPE_MIXED.value)
                        }) {
                        Text(text = "混剪")
                    }
                    // After changing typeList, the follow checkbox calls
                    // vm.queryProxyContent(true) so the follow-related data is loaded again for
                    // the new selection.
                    CheckBox(
                        modifier = Modifier.padding(start = 23.dp),
                        checked = uiState.typeList.contains(ProxyPlanVM.Type.TYPE_FOLLOW.value),
                        onCheckedChange = {
                            if (it) uiState.typeList.add(ProxyPlanVM.Type.TYPE_FOLLOW.value)
                            else uiState.typeList.remove(ProxyPlanVM.Type.TYPE_FOLLOW.value)
                            vm.queryProxyContent(true)
                        }) {
                        Text(text = "跟拍")
                    }
                }

            }

            // The grey panel is only drawn when at least one type is active, so with no type
            // selected the section is just the title row.
            if (uiState.hasMix() || uiState.hasFollow()) {
                Column(
                    Modifier
                        .padding(top = 19.dp)
                        .fillMaxWidth()
                        .background(
                            R.color.color_f5f5f5.composeColor(),
                            RoundedCornerShape(2.dp)
                        )
                        .padding(horizontal = 12.dp)
                        .padding(bottom = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    if (uiState.hasMix()) {
                        // The row opens the material picker with the plan's current categories
                        // only in release mode. In other modes ifRun adds no click handler, so the
                        // row is display-only.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp).ifRun(vm.isReleaseMode()) {
                                    clickable {
                                        vm.selectMixMaterial(proxyPlan.categories)
                                    }
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "混剪作品", modifier = Modifier.weight(1f),
                                color = R.color.black_222222.composeColor(),
                                fontSize = 14.sp,
                            )
                            // The IconText is wrapped in AppTheme, so any theme values it reads
                            // come from that theme rather than the surrounding one.
                            AppTheme {
                                IconText(
                                    textColor = R.color.grey_555555.composeColor(),
                                    fontSize = 13.sp,
                                    contentList = mutableListOf<Any>().apply {
                                        // The list is rebuilt on each recomposition from the
                                        // plan's platform flags. Only the Weibo entry gets one of
                                        // two prefixes, "$" or "!", chosen by
                                        // vm.checkMixIsCanUse(), which lets IconText tell the two
                                        // cases apart.
                                        if (proxyPlan.hasWbMix()) {
                                            add(judge(vm.checkMixIsCanUse(), "\$", "!") + "微博")
                                        }

                                        if (proxyPlan.hasTikTokMix()) {
                                            add("抖音")
                                        }

                                        if (proxyPlan.hasKsMix()) {
                                            add("快手")
                                        }

                                        if (proxyPlan.hasTencentMix()) {
                                            add("腾讯视频")
                                        }
                                    }
                                )

                            }
                        }
                        // Category names are laid out as wrapping chips. A null name shows as an
                        // empty text, and an empty category list skips the FlowRow entirely.
                        if (proxyPlan.categories.isNotEmpty()) {
                            FlowRow(
                                modifier = Modifier.padding(top = 6.dp),
                                mainAxisSpacing = 8.dp,
                                crossAxisSpacing = 6.dp
                            ) {
                                proxyPlan.categories.forEach {
                                    Text(
                                        text = it.materialName?:"", color = R.color.grey_555555.composeColor()
                                    )
                                }
                            }
                        }
                    }

                    // The white divider only separates the two blocks when both are shown.
                    if (uiState.hasMix() && uiState.hasFollow()) {
                        HorizontalDivider(
                            R.color.white.composeColor(),
                            Modifier
                                .padding(top = 15.dp)
                                .then(horizontalDividerModifier)
                        )
                    }

                    if (uiState.hasFollow()) {
                        // Keyed on Unit inside the hasFollow branch, so it starts when the follow
                        // block appears and is cancelled when it disappears. Showing the block
                        // again starts it again.
                        LaunchedEffect(Unit) {
                            // For each plan update delivered while the lifecycle is at least
                            // STARTED, the callback skips the check once the follow icon is
                            // already enabled. Otherwise it asks uiState to check again whether
                            // follow shots can be used.
                            vm.currentProxyPlanFlow(Lifecycle.State.STARTED) {
                                if (uiState.isEnabledFollowIcon) {
                                    return@currentProxyPlanFlow
                                }
                                uiState.checkFollowIsCanUse()
                            }
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "跟拍作品", modifier = Modifier.weight(1f),
                                color = R.color.black_222222.composeColor(),
                                fontSize = 14.sp,
                            )
                            // In release mode the count is appended as "(共" followed by
                            // followCount in the primary color and "个)". In other modes only the
                            // fixed description is shown.
                            IconText(
                                textColor = R.color.grey_555555.composeColor(),
                                fontSize = 13.sp,
                                contentList = mutableListOf<Any>("代发已跟拍且未发布的作品").apply {
                                    if (vm.isReleaseMode()) {
                                        add("(共")
                                        add(
                                            uiState.followCount.toString()
                                                .span(SpanStyle(color = AppTheme.colorPrimary.color))
                                                .appendStr("个)").toAnnotatedString()
                                        )
                                    }
                                }
                            )
                        }

                    }

                }
            }

            // The text is chosen by judge from whether the user's autoPlanRule is non-empty,
            // picking between the built-in rule text and autoPlanRule.
            if (vm.isReleaseMode()) {
                Text(
                    text = judge(
                        AccountHelper.getUser().autoPlanRule.isNotEmpty(),
                        "所选内容后续添加作品，将自动加入代发计划。同描述文案且同标题的作品，一个抖音号只代发其中一个；如作品播放数高于1000，则由原先抖音号重复代发该作品，最多重复代发2次",
                        AccountHelper.getUser().autoPlanRule
                    ),
                    modifier = Modifier.padding(top = 15.dp),
                    color = R.color.grey_888888.composeColor(),
                    fontSize = 12.sp,
                )
            }
        }
    }


    // Proxy time section: the title, the grid of selected times and the hint
    // shown when the time intervals are too short.
    @WhiteBGPreviews
    @Composable
    fun ProxyTime(
        vm: ProxyPlanVM = viewModel()
    ) {
        // Posting time section: a grid of time pills with delete icons, an optional "+ add" pill,
        // a warning when the intervals are too short, and then ProxyTimeContent.
        val uiState = vm.uiState
        // The !! throws if no FragmentActivity can be found from the current context. The activity
        // is needed to show the time picker fragment.
        val fragmentActivity = ComposeExt.getFraAct(LocalContext)!!
        Column(
            Modifier
                .background(R.color.white.composeColor())
                .fillMaxWidth()
                .padding(15.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {

            Text(
                text = "代发时间",
                fontSize = 14.sp,
                color = R.color.black_222222.composeColor()
            )
            // The add pill appears only in release mode and while fewer than 10 times exist, which
            // caps this grid at 10 entries. rowNum counts that pill as one extra cell: 5 times
            // plus the pill gives ceil(6 / 4) = 2 rows.
            val isShowAdd = vm.isReleaseMode() && uiState.timeList.size < 10
            //行数量

            val rowNum = ceil((uiState.timeList.size + isShowAdd.judge(1, 0)) * 1.0 / 4).toInt()
            // The grid gets a fixed height of 38dp per row (a 30dp pill plus room between rows),
            // because it sits inside a scrolling parent and must not measure unbounded. Example: 2
            // rows give 76dp.
            LazyVerticalGrid(
                modifier = Modifier
                    .padding(top = 3.dp, bottom = 10.dp)
                    .height((rowNum * 38).dp),
                columns = GridCells.Fixed(4),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = {
                    //时间列表
                    items(uiState.timeList.size) {
                        // `it` is the position in timeList, used both for the label and for
                        // vm.deleteTime. The delete icon is not limited to release mode.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(30.dp)
                                .background(R.color.black_222222.composeColor(), RoundedCornerShape(50))
                        ) {
                            // The delete icon sits at the right end of the pill. Tapping it takes
                            // off the time at that position.
                            IconText(
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .clickable {
                                        //删除
                                        vm.deleteTime(it)
                                    },
                                contentList = listOf(R.drawable.ic_proxy_plan_delete),
                                imageWidth = 14,
                                imageHeight = 14
                            )

                            // Shows the time field of the entry through string interpolation, so a
                            // null time would show as "null".
                            Text(
                                "${uiState.timeList[it].time}",
                                color = R.color.white.composeColor(),
                                fontSize = 12.sp,
                                modifier = Modifier
                                    .align(Alignment.Center)
                            )
                        }
                    }
                    //增加时间

                    if (isShowAdd) item {
                        // Tapping anywhere on the pill opens the picker. clickable comes before
                        // background and border, so the ripple is drawn under the decoration.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(30.dp)
                                .clickable {
                                    // The picker starts at the current time, formatted with
                                    // ExpressTimeFragment.TIME_FORMAT.
                                    val currentTime = Date()
                                    ExpressTimeFragment
                                        .newInstance(
                                            currentTime
                                                .formatterTime(ExpressTimeFragment.TIME_FORMAT)
                                        )
                                        .setOnConfirLisenter {
                                            // The confirmed value is passed through
                                            // formatterTime() before vm.addTime, so the view model
                                            // receives the formatted string, not the raw picker
                                            // value.
                                            vm.addTime(it.formatterTime())
                                        }.show(fragmentActivity.supportFragmentManager)
                                }
                                .background(
                                    R.color.white.composeColor(), RoundedCornerShape(50)
                                )
                                .border(
                                    1.dp,
                                    R.color.colorCommon.composeColor(),
                                    RoundedCornerShape(50)
                                )
                        ) {
                            Text(
                                "+ 增加",
                                color = R.color.colorCommon.composeColor(),
                                fontSize = 12.sp,
                                modifier = Modifier
                                    .align(Alignment.Center)
                            )
                        }
                    }


                }
            )
            // The interval warning depends only on uiState.showTimeHint(). This section does not
            // stop the user from adding times that are too close together.
            if (uiState.showTimeHint()) {
                IconText(
                    modifier = Modifier
                        .padding(top = 10.dp, bottom = 5.dp),
                    contentList = listOf(R.drawable.img_proxy_plan_hint, " 添加的时间间隔需大于30分钟，请重新调整！"),
                    textColor = "#B37D2C".composeColor(),
                    fontSize = 12.sp
                )
            }

            // ProxyTimeContent gets the same uiState and runs inside AppTheme, under the grid and
            // the hint.
            AppTheme {
                ProxyTimeContent(uiState)
            }

        }
    }

  // Draws the "add time" entry: a tappable rounded strip with an icon and label.
  @Composable
  fun AddTimeItem(onClick: () -> Unit = {}) {
    // noRippleClick comes after the 12dp top padding, so the tap area covers the grey strip but
    // not the gap above it.
    Box(
      modifier = Modifier
        .padding(top = 12.dp)
        .noRippleClick {
          onClick()
        }
        .fillMaxSize()
        .height(26.dp)
        .background(
          "#f6f6f6".composeColor(),
          shape = RoundedCornerShape(2.dp)
        ),
      contentAlignment = Alignment.Center
    ) {
      Row(
        modifier = Modifier.fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
      ) {
        // Icon and label are centered as one row by the Box's contentAlignment, with 2.5dp between
        // them.
        Image(painter = R.drawable.img_proxy_plan_add.composePaint(), "")
        Text(
          "新增时间",
          modifier = Modifier.padding(start = 2.5.dp),
          color = "#435FA1".composeColor(), fontSize = 12.sp
        )
      }
    }
  }

    /**
     * Draws a time item: a grey clock label and, in release mode,
     * a close button.
     */
    @Composable
    fun TimeItem(time: Long = System.currentTimeMillis(),onClick:()->Unit={}) {
        //---------------------------------------------------------------------------
        //                              变量
        //---------------------------------------------------------------------------
        val vm: ProxyPlanVM = viewModel()

        //---------------------------------------------------------------------------
        //                              布局
        //---------------------------------------------------------------------------
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxSize()
                .height(26.dp)
                .background("#f6f6f6".composeColor(),
                    RoundedCornerShape(2.dp)
                ),
            contentAlignment = Alignment.TopStart,
            ){

            // The label shows hours and minutes in the device's default time zone, for example
            // "09:05". The date part of the timestamp is dropped.
            val timeTV = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(time))

            // In release mode the label is start-aligned with 11dp padding, leaving room for the
            // close icon on the right. Otherwise it is centered and there is no icon.
            Text(timeTV,
                modifier = Modifier.run {
                    align(vm.isReleaseMode().judge(Alignment.CenterStart,Alignment.Center))
                        .ifRun(vm.isReleaseMode()){
                            padding(start = 11.dp)
                        }
                },
                color = com.briralia.handshop.R.color.grey_555555.composeColor(),
                fontSize = 12.sp)

            if(vm.isReleaseMode()){
                // Remembering the wrapper keyed on onClick keeps the same lambda across
                // recompositions until a different onClick is passed.
                Image(com.briralia.handshop.R.drawable.img_proxy_plan_close.composePaint(), "",
                    modifier = Modifier.noRippleClick(onClick = remember(onClick){
                        {
                            onClick.invoke()
                        }
                    }).align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .padding(horizontal = 11.dp)
                    )
            }
        }
    }


    // POI address section: title, hint and the switch that toggles carrying the POI address
    @WhiteBGPreviews
    @Composable
    fun POIContent(vm: ProxyPlanVM = viewModel()) {
        // Collected as State and read through state.value, so both the switch's checked state and
        // its enabled state follow each plan update.
        val state = vm.uiState.proxyPlanFlow.collectAsState()
        Row(
            modifier = Modifier
                .background(composeColor(R.color.white))
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 17.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "携带POI地址",
                    color = composeColor(R.color.black_222222),
                    fontSize = 14.sp
                )
                Text(
                    text = "发布时自动携带作品创意管理的POI地址",
                    color = composeColor(R.color.grey_888888),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            // In detail mode the switch is locked once the plan has ended
            SwitchBtn(
                isChecked = state.value.poiEnabled.isTrue(),
                isEnable = !vm.isDetailMode() || !state.value.planEnded(),
                onCheck = {
                    vm.setPOIEnabled(it)
                })
        }
    }

    /**
     * A switch with fixed size and thumb, used by the account rows and the POI section. It passes
     * the checked state, the enabled flag and the callback straight to SwitchButtonCompose.
     */
    @Composable
    fun SwitchBtn(
        modifier: Modifier = Modifier,
        isChecked: Boolean,
        isEnable: Boolean = true,
        onCheck: (check: Boolean) -> Unit,
    ) {
        // shouldCheckAfterClick is always true here. Callers still keep their own checked state,
        // as the account row does with switchState.
        SwitchButtonCompose(
            modifier = modifier,
            width = 40.dp,
            height = 24.5.dp,
            thumbSize = 21.88.dp,
            check = isChecked,
            enable = isEnable,
            shouldCheckAfterClick = true,
            onCheck = onCheck
        )
    }


    /**
     * Account list header: title, "add account", a toggle to turn all accounts on or off, a
     * keyword search box and the column headings. The search and toggle handlers receive the paged
     * items so they can act on the list.
     */
    @WhiteBGPreviews
    @Composable
    fun ProxyAccountTitle(
        vm: ProxyPlanVM = viewModel(),
    ) {

        // Both paging collectors read the same flow. `items` feeds the click, search and clear
        // handlers and the empty-list modifier. `emptyCheckItems` is used only to decide emptiness.
        val uiState = vm.uiState

        // Plan state decides whether "add account" and the toggle are shown and whether the toggle
        // is enabled.
        val state = uiState.proxyPlanFlow.collectAsState()

        // itemCount of this collector drives emptyAccountListModifier on the outer column.
        val items = vm.accountListPageFlow.collectAsLazyPagingItems()

        val emptyCheckItems = vm.accountListPageFlow.collectAsLazyPagingItems()

        // Taken from the snapshot of loaded items, so before the first page arrives the list
        // counts as empty and both the toggle and the column headings stay hidden.
        val allAccountIsEmpty = emptyCheckItems.itemSnapshotList.isEmpty()

        // This scope lives as long as the header is in composition and is passed to the account
        // picker handler.
        val scope = rememberCoroutineScope()

        // Attached to the search field through Modifier.focusRequester. Nothing in this method
        // requests focus with it.
        val focusRequester = remember { FocusRequester() }

        // Runs proxyAccountTitleEffect once when the header enters composition, and is cancelled
        // when the header leaves.
        LaunchedEffect(key1 = Unit, block = { proxyAccountTitleEffect(vm) })

        // When no items are loaded, ifRun adds emptyAccountListModifier to the column. Otherwise
        // the column gets no extra styling.
        Column(
            Modifier
                .background(color = composeColor(R.color.white))
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .padding(top = 17.dp)
                .ifRun(items.itemCount <= 0, emptyAccountListModifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 选择账号
            Row(
                verticalAlignment = Alignment.Top
            ) {

                // 标题
                Text(
                    modifier = Modifier.weight(1f),
                    text = "选择账号代发",
                    color = composeColor(R.color.black_222222),
                    fontSize = 14.sp
                )

                // "Add account" is offered in release mode, and in detail mode only while the plan
                // is still running.
                if (
                    vm.isReleaseMode() || (vm.isDetailMode() && !state.value.planEnded())
                ) {

                    // 添加账号
                    IconText(
                        modifier = Modifier.noRippleClick(onClick = openAccountPicker(vm, scope, items)),
                        textColor = "#435FA1".composeColor(),
                        fontSize = 13.sp,
                        contentList = listOf(R.drawable.img_proxy_plan_add_plus, " 添加账号")
                    )
                }

                // 全部开启 或者全部关闭
                if (!state.value.planEnded()) {

                    // The toggle is only composed while the plan has not ended. With an empty list
                    // it gets disabledToggleModifier, and proxyAccountTitleToggle builds its click
                    // handler with enabled false. The label follows uiState.isOpenAll().
                    Text(
                        modifier = Modifier
                            .ifRun(condition = allAccountIsEmpty || state.value.planEnded(), disabledToggleModifier)
                            .noRippleClick(
                                onClick = proxyAccountTitleToggle(
                                    enabled = !allAccountIsEmpty && !state.value.planEnded(),
                                    vm = vm,
                                    uiState = uiState,
                                    items = items
                                )
                            )
                            .padding(start = 10.dp),
                        text = uiState.isOpenAll().judge("全部关闭", "全部开启"),
                        color = "#435FA1".composeColor(),
                        fontSize = 13.sp
                    )
                }

            }


            // 16dp between the title row and the search box.
            Spacer(modifier = Modifier.height(16.dp))

            // 搜索框
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp)
                    .background(
                        color = composeColor(R.color.grey_f4f4f4),
                        shape = RoundedCornerShape(15.dp)
                    )
                    .padding(start = 11.5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // 搜索小图标
                Image(
                    painter = R.drawable.icon_souuo1.composePaint(),
                    contentDescription = "",
                    modifier = Modifier.wrapContentSize(),
                    contentScale = ContentScale.Inside
                )

                // 输入框
                MTextFieldObject.MTextField(
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .fillMaxSize()
                        .weight(1f)
                        .focusRequester(focusRequester = focusRequester),
                    value = vm.keywordState.value,
                    hint = "搜索抖音昵称/ID".span(
                        SpanStyle(color = composeColor(R.color.grey_a4a4a4), fontSize = 14.sp)
                    ).toAnnotatedString(),
                    alignment = Alignment.CenterStart,
                    hintAlignment = Alignment.CenterStart,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = keywordSubmit(vm = vm, accounts = items)),
                    singleLine = true,
                    maxLines = 1,
                    textStyle = TextStyle(
                        color = composeColor(R.color.black_222222),
                        fontSize = 14.sp
                    ),
                    onValueChange = keywordChanged(vm = vm, accounts = items)
                )

                // 清除关键字的小眉毛
                if (vm.keywordState.value.isNotEmpty()) {

                    // The clear icon only exists while the keyword is non-empty. clearKeyword
                    // receives the paged items, just like the search and change handlers.
                    Image(
                        painter = R.drawable.close_icon.composePaint(),
                        contentDescription = "",
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                            .noRippleClick(onClick = clearKeyword(vm = vm, accounts = items)),
                        contentScale = ContentScale.Inside
                    )
                }
            }

            // This spacer and the header row's own 20dp top padding add up to 40dp between the
            // search box and the column headings.
            Spacer(modifier = Modifier.height(20.dp))

            // 表头显示判断 --> 有无添加账号
            if (!allAccountIsEmpty) {

                // The heading weights 2:1 plus a natural-width last column match the weights used
                // by the account rows, so the headings line up with the row content.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 17.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // 抖音账号
                    Text(
                        modifier = Modifier.weight(2f),
                        text = "抖音账号",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 13.sp
                    )

                    // 所属员工
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "所属员工",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 13.sp
                    )

                    Text(
                        text = "开启代发",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 13.sp
                    )
                }

            }
        }
    }


    /**
     * Hosts the purchase dialog inside a ComposeDialog so it can be shown as a standalone dialog
     * object. Closing it hides the content and then dismisses the host.
     */
    class BugDialogOfJava : ComposeDialog<Any>() {
        @Composable
        override fun ComposableContent() {
            // Starts visible and lives only as long as this dialog's content does.
            val dialogShow = remember { true.mutableStateOf() }
            // A new ProxyPlan instance is enough here, because BuyAccDialog reads everything from
            // the view model of the current owner.
            ProxyPlan().BuyAccDialog(dialogShow.value) {
                dialogShow.value = false
                // The flag is cleared first, so the Compose dialog leaves composition before the
                // host dialog is dismissed.
                dismiss()
            }
        }

        /**
         * Disables the host's show animation.
         */
        override fun isShowAnimation(): Boolean = false
    }
}
