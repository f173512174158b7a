/*
 * Shows a white bottom panel with two tappable choices and a close icon, built in Compose on top
 * of ComposeDialog. Tapping the scan-code row calls onNext(0) and the promotion row calls
 * onNext(1), each followed by dismiss(). The close icon only dismisses and reports no choice.
 */
package com.briralia.handshop.helper

import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.utils.composeColor

class ReleaseTiktokViewDialog: ComposeDialog<Int>() {
    @Composable
    override fun ComposableContent() {
        // ComposableContent only forwards to Main, so all of the layout lives there.
        Main()
    }

    @Composable
    fun Main(){
        // The fixed 241dp height is shared out in this order: 31dp top padding, a 45dp row, 31dp
        // padding, a second 45dp row and 28.5dp padding. That is 180.5dp, leaving about 60.5dp for
        // the close column, assuming each row stays as tall as its 45dp icon.
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .height(241.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        topStart = 12.dp,
                        topEnd = 12.dp,
                    )
                )
                .padding(top = 31.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            //扫码
            Row(
                modifier = Modifier.noRippleClick {
                    // onNext runs before dismiss, so the choice 0 is reported while the dialog is
                    // still showing. Because noRippleClick comes before padding, the 82.5dp left
                    // inset is part of the tappable area.
                    onNext(0)
                    dismiss()
                }.padding(start = 82.5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_client_scan_code),
                    contentDescription = null,
                    modifier = Modifier.size(45.dp)
                )
                Column (modifier = Modifier.padding(start = 15.dp)){
                    Text(
                        text = "客户扫码",
                        modifier = Modifier.padding(bottom = 2.dp),
                        color = composeColor(R.color.black_222222),
                        fontSize = 16.sp
                    )
                    Text(
                        text = "让客户发布视频",
                        color = composeColor(R.color.grey_888888),
                        fontSize = 13.sp
                    )
                }
            }
            //推广发布
            Row(
                modifier = Modifier.noRippleClick {
                    // Uses the same order but reports 1; the 31dp top padding also follows
                    // noRippleClick, so the gap above this row is tappable.
                    onNext(1)
                    dismiss()
                }.padding(start = 82.5.dp, top = 31.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_client_share_video),
                    contentDescription = null,
                    modifier = Modifier.size(45.dp)
                )
                Column (modifier = Modifier.padding(start = 15.dp)){
                    Text(
                        text = "推广发布",
                        modifier = Modifier.padding(bottom = 2.dp),
                        color = composeColor(R.color.black_222222),
                        fontSize = 16.sp
                    )
                    Text(
                        text = "自己发布抖音视频",
                        color = composeColor(R.color.grey_888888),
                        fontSize = 13.sp
                    )
                }
            }
            // fillMaxHeight takes whatever height the 241dp column has left over.
            Column (modifier = Modifier.fillMaxWidth().padding(top = 28.5.dp).fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally){
                // The 10dp padding is applied before the size and noRippleClick, so only the 15dp
                // icon responds to taps.
                Image(painter = painterResource(id = R.drawable.ic_close_45_45), contentDescription = null, modifier = Modifier
                    .padding(10.dp)
                    .width(15.dp)
                    .height(15.dp).noRippleClick {
                        dismiss()
                    })
            }
        }
    }

    /**
     * Gravity.BOTTOM anchors the panel to the bottom of the screen, which fits its top-only
     * rounded corners.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
