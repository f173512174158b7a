package com.briralia.handshop.proxy_plan.view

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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.CommonBtn
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.DpExt
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.f2y

class ProxyPlan {

    @Composable
    private fun DialogContent(onDismiss: () -> Unit = {}) {
        // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so this dialog
        // shares its ProxyPlanVM with anything else in that owner.
        val vm = viewModel<ProxyPlanVM>()
        val uiState = vm.uiState
        // Modifier order matters here. The first padding is an outer margin outside the gradient,
        // and the last padding insets the content inside it.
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
            // The price box is drawn only when buyPrice is above zero. On zero or a negative value
            // it is skipped, but both buttons still show.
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
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        // weight(1f) takes the free width, pushing the currency sign and price to
                        // the right edge.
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
                        // The number shown is buyPrice after f2y, not the raw value that the check
                        // above compares with zero.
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
            // Both buttons use fillMaxHeight, so each is 36dp tall. Each has weight(1f), so they
            // split the width left after the 14.5dp spacer equally.
            Row(
                Modifier
                    .padding(top = 25.dp)
                    .height(36.dp),
                verticalAlignment = Alignment.Top
            ) {
                CommonBtn(
                    modifier = Modifier
                        .noRippleClick {
                            // Declining only runs onDismiss and never reaches the view model.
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
                            // onDismiss is handed to the view model, so the buy button does not
                            // close the dialog itself. Closing happens only if and when buy calls
                            // it.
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


}
