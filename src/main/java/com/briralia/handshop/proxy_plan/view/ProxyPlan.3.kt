package com.briralia.handshop.proxy_plan.view

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor
import kotlinx.coroutines.launch

class ProxyPlan {

    /**
     * One account row: avatar with an optional expired badge, name with unique id or masked
     * mobile, owner and shop, and the enable switch.
     */
    @WhiteBGPreviews
    @Composable
    fun ProxyAccountContent(
        model: ProxyPlanAccountModel? = ProxyPlanAccountModel()
    ) {
        // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so rows
        // under the same owner share one ProxyPlanVM and its flows.
        val vm: ProxyPlanVM = viewModel()
        val ui = vm.uiState
        val plan by ui.proxyPlanFlow.collectAsState()
        val scope = rememberCoroutineScope()

        // A null model renders nothing.
        model?.let {
            // The switch state is remembered per account id, so a new id starts again from that
            // account's enabled flag, while recomposition with the same id keeps any local toggle.
            var switchState by remember(it.id) {
                Log.i("ProxyAccountContent", "item.id:${it.id} switch.remember enabled:${it.enabled}")
                it.enabled.mutableStateOf()
            }
            Log.i("ProxyAccountContent", "item.id:${it.id} enabled:${it.enabled} switch:${switchState}")
            // Keyed on the account id, so the effect restarts when the row shows a different
            // account.
            LaunchedEffect(it.id) {
                // Keep the switch in sync with the accounts reported as enabled
                scope.launch {
                    // An account counts as on when its userId is in the reported set, or, only
                    // while no set has been reported (null), when its own enabled flag is set. The
                    // collector only ever switches on: an account absent from the set is left as
                    // it is.
                    ui.enabledAccountFlow.collect { sel ->
                        val use = sel?.contains(it.userId) == true || (it.enabled.isTrue() && sel == null)
                        Log.i("ProxyAccountContent", "LaunchedEffect:enabledFlow item.id:${it.id} use:${use}  user.enabled:${it.enabled} enabledFlow:${sel}")
                        if (use) {
                            // Writes the enabled flag back onto the model, so it still reads as on
                            // if the row is remembered again under the same id.
                            if (!it.enabled.isTrue())
                                it.enabled = 1
                            // Writes the switch only when it is off, which skips a redundant state
                            // write and the log.
                            if (!switchState.isTrue()) {
                                switchState = 1
                                Log.i("ProxyAccountContent", "enabledFlow item.id:${it.id} enabledFlow:${sel} switch:${switchState} use:${use}")
                            }

                        }
                    }
                }
            }

            Column(
                modifier = Modifier
                    .background(color = composeColor(R.color.white))
                    .padding(horizontal = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HorizontalDivider()

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 13.5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With weights 2 and 1, the two text areas split the width left over after the
                    // switch, two thirds to the avatar and name and one third to the owner and
                    // shop.
                    Row(
                        modifier = Modifier
                            .weight(2f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(contentAlignment = Alignment.TopStart) {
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
                                    // Masks characters 3 to 6 of a number of at least seven
                                    // characters, e.g. "13812345678" becomes "138****5678"; a
                                    // shorter or null number shows as empty text.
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
                        Text(
                            text = it.own ?: "",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // 只有商户为总店时才显示归属商户
                        if (AccountHelper.getUser().isHeadquartersShop()) {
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

                    Log.i("ProxyAccountContent", "item.id:${it.id} SwitchBtn.beforeChange switch:${switchState}")
                    // The local switch state changes before the view model is told, so the switch
                    // flips at once; toggling is disabled once the plan has ended.
                    SwitchBtn(
                        checked = switchState.isTrue(),
                        enabled = !plan.planEnded(),
                        onCheckedChange = { checked ->
                            switchState = if (checked) 1 else 0
                            vm.switchAccountEnabled(it, checked)
                        }
                    )
                }

            }

        }


    }

}
