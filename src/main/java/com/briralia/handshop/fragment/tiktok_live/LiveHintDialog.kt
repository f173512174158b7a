/*
 * Shows a centred, fixed-width card of live-streaming hints: a title, two icon-and-text tips (keep
 * away from electrical devices to avoid echo, keep phone volume below 10% to avoid distortion) and
 * a pill-shaped button. LiveHintDialog fits into ComposeDialog by overriding ComposableContent, so
 * the base class hosts the dialog and this class only supplies the layout. The layout holds no
 * state of its own, and control leaves it only through the button's click, which calls dismiss().
 */
package com.briralia.handshop.fragment.tiktok_live

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.emptyClick
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

class LiveHintDialog:ComposeDialog<Boolean>(){
    @Composable
    override fun ComposableContent() {
        // The full-size box only centres the card and has no click modifier here, so the card is
        // the only part of this layout that sets any click behaviour.
        Box(modifier = Modifier
            .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Padding comes after background, so the 22 dp inset lies inside the white rounded
            // card: of the 280 dp width, 280 − 2 × 22 = 236 dp is left for the title, rows and
            // button.
            Column(modifier = Modifier
                .width(280.dp)
                .wrapContentWidth()
                .background(composeColor(R.color.white),shape = RoundedCornerShape(12.dp))
                .padding(horizontal = 22.dp, vertical = 22.dp)
                .emptyClick(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = "开播注意事项",
                    color = Color(0xFF323233),
                    fontSize = 16.sp)
                Spacer(modifier = Modifier.height(20.dp))
                // Each tip row has a fixed height of 43 dp and top alignment, so the icon lines up
                // with the first line of text and the gap between tips stays the same whatever the
                // text's line count.
                Row (modifier = Modifier
                    .fillMaxWidth()
                    .height(43.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                    ) {
                    Image(painter = composePaint(R.drawable.dy_live_dialog_jd), contentDescription = null)
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(text = "直播时请远离电器设备， 避免产生回声杂音",
                        color = Color(0xFF323233),
                        fontSize = 14.sp)
                }
                Spacer(modifier = Modifier.height(11.dp))
                // The second tip repeats the first row's layout with a different icon and text, so
                // change both rows together to keep them aligned.
                Row (modifier = Modifier
                    .fillMaxWidth()
                    .height(43.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(painter = composePaint(R.drawable.dy_live_dialog_sy), contentDescription = null)
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(text = "直播时请将手机音量降至10%以下，避免声音失真",
                        color = Color(0xFF323233),
                        fontSize = 14.sp)
                }
                Spacer(modifier = Modifier.height(17.dp))
                // size fixes the button at 165 × 35 dp. The later wrapContentHeight lets the text
                // measure at its own height and sit vertically centred in those 35 dp, while
                // textAlign centres it horizontally.
                Text(text = "我知道了",
                    modifier = Modifier
                        .size(165.dp, 35.dp)
                        .clip(RoundedCornerShape(23))
                        .border(1.dp, Color(0xFFDDDDDD), RoundedCornerShape(50))
                        .wrapContentHeight()
                        .noRippleClick {
                            // This is the only click handler in this layout that closes the
                            // dialog. dismiss comes from ComposeDialog.
                            dismiss()
                        },
                    color = Color(0xFF222222),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center)
            }
        }
    }

}
