/*
 * Shows a payment-result page as a fragment whose content is drawn with Compose inside the view
 * inflated from act_compose. The companion start method puts a ShowPayInfo in a bundle under the
 * "data" key and opens the fragment through startWithSampleAct with a page title. initView reads
 * that value back and hands it to OrderScreen, which draws a success header and four label/value
 * rows through PayInfoRow. Its bottom button finishes the host activity.
 */
package com.briralia.handshop.fragment.dynamic

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.databinding.ActComposeBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPriceWithSymbol
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.startWithSampleAct
import kotlinx.parcelize.Parcelize

/**
 * 购买共享中，订单信息页
 */
class BuyShareDynamicOrderFra : NoPresenterFragment() {
    /**
     * If getBinder returns null, setContent is never called and nothing is drawn. A missing "data"
     * argument falls back to a default ShowPayInfo, so the page still shows the default title with
     * empty strings and zero amount and time. If the fragment has no activity, the confirm tap
     * does nothing.
     */
    override fun initView() {
        content.getBinder<ActComposeBinding>()?.composeContent?.setContent {
            OrderScreen(arguments?.getParcelable("data") ?: ShowPayInfo()) { activity?.finish() }
        }
    }

    /**
     * confirmBlock is the only action on the page and runs when the bottom text is tapped.
     */
    @Composable
    fun OrderScreen(payInfo: ShowPayInfo, confirmBlock: () -> Unit) {
        Column(
            modifier = Modifier
                .background(composeColor(R.color.back_ground))
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .padding(bottom = 16.5.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = composePaint(id = R.drawable.success),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 35.dp)
                        .size(70.dp)
                )
                Text(
                    text = payInfo.title,
                    modifier = Modifier.padding(top = 7.5.dp),
                    color = composeColor(R.color.black_222222),
                    fontSize = 18.sp
                )
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 40.dp, vertical = 15.dp),
                )
                // The label ends in a full-width space, so it has four characters like the other
                // three labels.
                PayInfoRow(name = "订单号　", value = payInfo.orderNum)
                PayInfoRow(name = "支付方式", value = payInfo.payType)
                PayInfoRow(name = "支付金额", value = formatPriceWithSymbol(payInfo.payAmount))
                // The pattern keeps minute precision, so seconds in orderTime are dropped.
                PayInfoRow(name = "交易时间",value = payInfo.orderTime.formatDateTime("yyyy-MM-dd HH:mm"))
            }
            // Modifier order matters here. noRippleClick comes first, so the whole area is
            // tappable, including the outer 40/30 dp padding. That outer padding is applied before
            // the background, so the gradient pill is inset from the edges. The 11 dp padding
            // after the background sets the pill's height around the text.
            Text(
                text = "返回共享素材", color = Color.White, fontSize = 14.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .noRippleClick { confirmBlock() }
                    .padding(horizontal = 40.dp, vertical = 30.dp)
                    .fillMaxWidth()
                    .background(
                        brush = Brush.horizontalGradient(colors = arrayListOf(composeColor("#F23F44"), composeColor("#FC6B3F"))),
                        shape = RoundedCornerShape(20.dp)
                    )
                    .padding(vertical = 11.dp)
            )
        }
    }

    /**
     * Uses SpaceBetween to keep the label at the start and the value at the end. The value is
     * measured after the label, so a long value gets the remaining width and its lines are
     * right-aligned, 10 dp clear of the label.
     */
    @Composable
    private fun PayInfoRow(modifier: Modifier = Modifier, name: String, value: String) {
        Row(
            modifier = Modifier
                .padding(start = 37.dp, top = 9.dp, end = 37.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = name, color = composeColor(R.color.grey_888888), fontSize = 13.sp)
            Text(
                text = value,
                modifier = Modifier.padding(start = 10.dp),
                color = composeColor(R.color.grey_888888),
                fontSize = 13.sp,
                textAlign = TextAlign.End
            )
        }
    }

    /**
     * Uses a very long order number to check how PayInfoRow lays out an overflowing value. The
     * amount and the current time exercise the two formatters.
     */
    @Preview
    @Composable
    fun preViewOrderScreen() {
        OrderScreen(
            ShowPayInfo(
                orderNum = "163135135135351351631351351353513516313513513535135",
                payType = "微信支付",
                payAmount = 10000,
                orderTime = System.currentTimeMillis()
            )
        ) {}

    }

    /**
     * Supplies the act_compose layout, whose binding initView looks up to reach composeContent.
     */
    override fun layoutId(): Int = R.layout.act_compose

    companion object {
        /**
         * The "data" key here must match the key initView reads. Otherwise the page shows the
         * default ShowPayInfo.
         */
        fun start(activity: FragmentActivity, payInfo: ShowPayInfo) {
            startWithSampleAct(
                BuyShareDynamicOrderFra::class.java,
                activity,
                "支付订单",
                bundleOf("data" to payInfo)
            )
        }
    }

    /**
     * Parcelize generates the Parcelable code, which lets the value travel in the fragment's
     * argument bundle. The default values form the fallback used when the argument is absent.
     */
    @Parcelize
    class ShowPayInfo(
        val title: String = "支付成功",
        val orderNum: String = "",
        val payType: String = "",
        val payAmount: Long = 0L,
        val orderTime: Long = 0L
    ) : Parcelable
}
