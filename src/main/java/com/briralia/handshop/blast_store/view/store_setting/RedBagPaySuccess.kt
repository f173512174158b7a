/*
 * Shows the screen reached after a red-bag payment succeeds: a card summing up the amount, count,
 * payout mode, payment method, limits and receive condition, plus an optional switch to start
 * distribution. Main builds its display state once from the passed RedBagData, reads the payment
 * method from PayVM and sends the follow-up requests through RedBagSettingVM. The back gesture,
 * the title's back action and the bottom button all leave through one shared lambda, so the exit
 * route is decided in one place. TextContent draws each label/value line of the card.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.RedBagData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.vm.RedBagSettingVM
import com.briralia.handshop.compose_component.BottomButton
import com.briralia.handshop.compose_component.CommonNavTitle
import com.briralia.handshop.compose_component.SwitchButtonCompose
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.ext.DpExt
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.ComposeNavExt
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.f2y
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.PayVM

class RedBagPaySuccess {


    /**
     * 支付成功 红包设置
     */
    @Composable
    fun Main(data: RedBagData = RedBagData(fee = 100L, budgetNum = 1000L)) {
        // The !! means this composable needs a host where getFraAct() returns an activity;
        // otherwise it throws NullPointerException on first composition.
        val activity = with(ComposeExt) { LocalContext.getFraAct() }!!
        // remember has no keys, so uiState is built only from the first data value. A later
        // recomposition with different data keeps the old state, while data.fee below is still
        // read fresh.
        val uiState: MutableState<RedBagUiState> = remember { RedBagUiState.uiState(data) }
        val vm = activity.viewModel<PayVM>()
        val vmActivity = viewModel<RedBagSettingVM>()

        val navController = BlastStoreNavHost.localNav
        // Go back to the red bag list and ask it to refresh; otherwise leave the setting screen
        val toListPage = {
            if (navController != null && with(ComposeNavExt) {
                    // The Boolean result of popBackStackBundle picks the branch. When it returns
                    // false, RedBagSettingScreen and every entry above it are popped, because
                    // inclusive is true. When navController is null, neither call runs and the
                    // lambda does nothing.
                    navController.popBackStackBundle(Screen.RedBagSettingListScreen.route, false) {
                        putBoolean("refresh", true)
                    }
                }
            ) {
                Unit
            } else {
                navController?.popBackStack(Screen.RedBagSettingScreen.route, true)
            }
        }
        val showBtn = remember { false.mutableStateOf() }
        val lifecycleOwner = LocalLifecycleOwner.current
        // Runs once per entry into composition; the observer follows this screen's lifecycle, and
        // the switch row stays hidden until postRedBagOperationLiveData emits.
        LaunchedEffect(Unit) {
            vmActivity.postRedBagOperationLiveData.observeK1(lifecycleOwner, {
                showBtn.value = true
            })
            // The observer is registered before postNativeRedBag starts, and that request is only
            // sent when the setting flow is a reopen.
            if (vmActivity.opStatus.isReopen) {
                vmActivity.postNativeRedBag()
            }
        }

        // The system back gesture takes the same exit path as the title bar and the bottom button,
        // so they cannot end up on different screens.
        BackHandler {
            toListPage()
        }

        Column(modifier = Modifier.background(R.color.grey_f4f4f4.composeColor())) {
            CommonNavTitle(title = "完成支付", controller = navController) {
                toListPage()
            }
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                Column(
                    modifier = Modifier
                        .padding(15.dp)
                        .background(R.color.white.composeColor(), RoundedCornerShape(8.dp))
                        .padding(horizontal = 20.dp).padding(top = 35.5.dp, bottom = 19.5.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = R.drawable.img_red_bag_pay_success.composePaint(),
                        contentDescription = ""
                    )
                    Text(text = "设置红包成功", modifier = Modifier.padding(top = 10.dp), color = R.color.black.composeColor(), fontSize = 18.sp)
                    // The shown total adds the budget to the fee, treating a null fee as 0. For
                    // example, a uiState budgetNum of 1000 and a data.fee of 100 hand 1100 to f2y.
                    Text(
                        text = "￥ ${(uiState.value.budgetNum + (data.fee ?: 0)).f2y}",
                        modifier = Modifier.padding(bottom = 80.dp),
                        color = R.color.black.composeColor(),
                        fontSize = 21.sp
                    )
                    TextContent("红包个数", uiState.value.count.toString())
                    TextContent("派发模式", uiState.value.isRandomMode.judge("随机金额", "平均等额"))
                    // judge chooses the first label when its Boolean receiver is true and the
                    // second otherwise. Here the flag comes from PayVM's useDeduction().
                    TextContent("支付方式", vm.useDeduction().judge("账户余额", "微信支付"))
                    TextContent("个数限制", "${uiState.value.limitDay}天内${uiState.value.limitCount}次")
                    val viewpointTime = uiState.value.receiveCondition
                    // The receive-condition row only appears for a positive value. For example, 24
                    // shows "视频发布达到24小时", while 0 or below hides the row.
                    if (viewpointTime>0)TextContent("领取条件", "视频发布达到${viewpointTime}小时")
                    if (showBtn.value) {
                        HorizontalDivider(modifier = Modifier.padding(vertical = 17.5.dp).then(horizontalDividerModifier))
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                text = "红包默认关闭状态，\n是否立即开启红包派发",
                                modifier = Modifier.weight(1f),
                                color = R.color.grey_888888.composeColor(),
                                fontSize = 13.sp,
                                style = LocalTextStyle.current.copy(lineHeight = with(DpExt) { 20.5.dp.withToSp })
                            )
                            // btnStatus is remembered inside the showBtn branch, so it starts
                            // again at false if that branch ever leaves composition.
                            val btnStatus = remember { false.mutableStateOf() }
                            Column(horizontalAlignment = Alignment.End) {
                                if (btnStatus.value) {
                                    Text(text = "派发中", color = "#EF3A3F".composeColor(), fontSize = 14.sp)
                                } else {
                                    Text(text = "立即开启", color = R.color.black_222222.composeColor(), fontSize = 14.sp)

                                }

                                // clickable is the inverse of checked, so once distribution is on,
                                // the switch cannot be turned off from this screen.
                                SwitchButtonCompose(
                                    modifier = Modifier.padding(top = 5.dp),
                                    checked = btnStatus.value,
                                    clickable = !btnStatus.value,
                                    enabled = true,
                                ) {
                                    // The switch only flips to on inside closeOpen's callback. If
                                    // that callback never runs, the switch stays off and no toast
                                    // appears.
                                    vmActivity.closeOpen(activity, data, true) {
                                        "开启红包派发成功".showToast()
                                        btnStatus.value = true
                                    }
                                }
                            }
                        }

                    }
                }

            }
            // The "完成" button uses the same exit lambda as the back paths.
            BottomButton(text = "完成") {
                toListPage()
            }
        }

    }

    /**
     * The title takes the remaining width through weight(1f), so each value sits at the right
     * edge. Top alignment keeps the first lines level when a value wraps.
     */
    @Composable
    private fun TextContent(title: String, data: String) {
        Row(
            modifier = Modifier.padding(bottom = 10.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = R.color.grey_888888.composeColor(),
                fontSize = 14.sp
            )
            Text(text = data, color = R.color.black_222222.composeColor(), fontSize = 14.sp)
        }
    }

}
