package com.briralia.handshop.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.composeColor

// The coupon-activity row: an outlined "coupon" tag followed by the
// title of the first marketing activity.

@Composable
fun CreateCouponActivityItem(dynamicInfo: DynamicInfo) {
    // The tag's border and its text share this colour.
    val parColor = Color(0xFFFB641C)
    // A null activity list draws no row.
    dynamicInfo.carryMarketingActivities?.apply {
        // An empty list also draws nothing, and this guard keeps this[0] from throwing.
        if (this.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The no-op click makes this a plain tag. Zero content padding lets the label fit
                // the 35×14 dp box.
                OutlinedButton(
                    onClick = {},
                    modifier = Modifier
                        .width(35.dp)
                        .height(14.dp)
                        .padding(0.dp),
                    shape = RoundedCornerShape(2.dp),
                    border = BorderStroke(
                        0.5.dp, parColor
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                    ),
                    contentPadding = PaddingValues(horizontal = 0.dp)
                ) {
                    Text(text = "优惠券", color = parColor, fontSize = 9.sp)
                }
                // Only the first activity is shown. It must be a HashMap whose "title" is a
                // String, or the casts throw. Weight 1 gives the title the leftover width,
                // ellipsized to one line.
                Text(
                    text = (this[0] as HashMap<*, *>)["title"] as String,
                    modifier = Modifier
                        .padding(start = 5.dp, end = 10.dp)
                        .weight(1f),
                    color = composeColor(R.color.grey_555555),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
