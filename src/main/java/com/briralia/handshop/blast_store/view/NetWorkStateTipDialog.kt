/*
 * Shows a centered card asking whether to upload over mobile data while the device is not on WiFi,
 * and reports the choice as a Boolean through onNext. The confirm row passes true and the later
 * row passes false, and each then dismisses the dialog. A tap on the full-screen area around the
 * card only dismisses, so no answer is sent in that case. The card holds a title, a two-line
 * message and two 45dp tappable rows, each preceded by a thin divider.
 */
package com.briralia.handshop.blast_store.view

import android.view.Gravity
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.utils.composeColor

/**
 * The Boolean type argument matches the values this dialog passes to onNext: true to upload now
 * over mobile data, false to upload later.
 */
class NetWorkStateTipDialog : ComposeDialog<Boolean>() {

    /**
     * Centers the dialog window on screen; the content below also centers the card inside a
     * full-size box.
     */
    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    @Composable
    override fun ComposableContent() {
        // This full-screen box takes taps outside the card and calls dismiss without onNext, so
        // the caller receives neither true nor false.
        Box(modifier = Modifier
            .fillMaxSize()
            .noRippleClick { dismiss() }, contentAlignment = Alignment.Center) {
            // Padding is applied before the width, so the white card draws at 280dp with a 10dp
            // margin around it; clip after background keeps children inside the same 8dp rounded
            // corners.
            Box(
                modifier = Modifier
                    .padding(10.dp)
                    .width(280.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "提示",
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(top = 25.dp),
                        color = R.color.black_222222.composeColor(),
                        fontSize = 15.sp,
                    )
                    // The message carries its own line break, so it always renders as two centered
                    // lines regardless of width.
                    Text(
                        "当前为非WIFI网络，\n是否使用流量上传？",
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(top = 10.dp, bottom = 21.dp),
                        color = R.color.grey_888888.composeColor(),
                        fontSize = 14.sp,
                    )
                    // A 0.5dp divider separating the message from the confirm row.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(R.color.line_color_e2e2e2.composeColor())
                    )

                    // Confirm row: it passes true to onNext before calling dismiss, so the answer
                    // is delivered while the dialog is still showing.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp)
                            .noRippleClick {
                                onNext(true)
                                dismiss()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "使用流量上传",
                            color = R.color.red_f0142d.composeColor(),
                            fontSize = 15.sp,
                        )
                    }
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(R.color.line_color_e2e2e2.composeColor())
                    )
                    // Decline row: it passes false and then dismisses, in the same order as the
                    // confirm row.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp)
                            .noRippleClick {
                                onNext(false)
                                dismiss()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "晚点上传",
                            color = R.color.black_222222.composeColor(),
                            fontSize = 15.sp,
                        )
                    }
                }

            }
        }
    }
}
