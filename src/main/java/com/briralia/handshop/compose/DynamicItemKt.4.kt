package com.briralia.handshop.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.modle.dynamic.CheckStatus
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.composeColor

// Examination details of a dynamic item: the title with a status badge, the review time and
// the rejection reason.
@Composable
fun MyDynamicExamineInfo(title: String, status: Int, time: Long, failReason: String? = null) {
    val checkStatus = CheckStatus.findByStatus(status)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 15.dp, end = 15.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // At 12sp the inline placeholder reserves 4em × 1.5em, which is 48sp × 18sp, and the
        // status badge must fit that box.
        SpannableText(
            color = R.color.grey_555555.composeColor(),
            fontSize = 12.sp,
            text = arrayListOf(
                "$title:  ",
                MInlineTextContent(
                    4.em,
                    1.5.em
                ) {
                    Text(
                        modifier = Modifier
                            .background(
                                color = checkStatus.bgColor.composeColor(),
                                shape = RoundedCornerShape(2.dp)
                            )
                            .padding(horizontal = 3.dp, vertical = 1.5.dp),
                        text = checkStatus.statusStr,
                        fontSize = 11.sp,
                        color = checkStatus.textColor.composeColor()
                    )

                }
            )
        )
        // When DataUtil.isZero reports the time as zero, the review-time label is left out.
        if (!DataUtil.isZero(time)) {
            Text(
                text = "审核时间：" + time.formatDateTime("MM-dd  HH:mm"),
                color = R.color.grey_888888.composeColor(),
                fontSize = 12.sp
            )
        }
    }
    // The rejection bubble is emitted outside the Row, so it lands below it in whatever layout the
    // caller provides, and only when failReason passes isNotEmpty.
    if (failReason.isNotEmpty()) {
        val text = "驳回原因：" + failReason
        // Modifier order matters: the first padding sits outside the background and offsets the
        // bubble by 3.5dp, while the second pads the text inside the bubble shape.
        Text(
            modifier = Modifier
                .padding(start = 0.dp, top = 3.5.dp, end = 0.dp, bottom = 0.dp)
                .background(
                    color = "#F3F3F3".composeColor(),
                    shape = BubbleShape(20.dp, 10.dp, 5.dp, 3.dp)
                )
                .padding(start = 6.dp, top = 9.dp, end = 6.dp, bottom = 4.5.dp),
            text = text,
            color = R.color.grey_888888.composeColor(),
            fontSize = 12.sp
        )
    }
}
