/*
 * Shows a centered card that tells the user an authorization has lapsed, shows the account's
 * avatar and nickname, and offers two pill-shaped buttons. ComposeDialog supplies hosting plus the
 * onNext and dismiss calls used here. Each button sends its Boolean through onNext first and then
 * closes the dialog. Nothing else is stored, so the whole screen depends only on the two
 * constructor strings.
 */
package com.briralia.handshop.dialog.tips

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.utils.composePaint

/**
 * Tells the user that the live-control authorization has expired.
 * Emits true to re-authorize, false to postpone.
 */
class DouYinAuthExpiredDialog(
    val avatar: String = "",
    val nickName: String = ""
) : ComposeDialog<Boolean>() {

    /**
     * Builds the whole dialog body from the constructor values; it reads no other state, so
     * recomposition always renders the same avatar and nickname that were passed in.
     */
    @Composable
    override fun ComposableContent() {
        // Fills the width but only wraps its height, and centers the card within that area.
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {
            // The 30dp on each side makes the card 60dp narrower than its parent, and the column
            // inside adds another 25dp inset on every edge.
            Card(
                modifier = Modifier
                    .padding(start = 30.dp, end = 30.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Column(
                    modifier = Modifier
                        .padding(25.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The icon has no content description, so accessibility services skip it and
                    // rely on the title texts below.
                    Image(
                        painter = R.drawable.tishi_max.composePaint(),
                        contentDescription = null,
                        modifier = Modifier.size(50.dp)
                    )
                    Spacer(modifier = Modifier.height(7.dp))
                    // The title and the subtitle are stacked with no spacer between them, so they
                    // sit directly one above the other.
                    Text(text = "授权失效", color = Color(0xFF222222), fontSize = 16.sp)
                    Text(text = "【直播中控】授权失效", color = Color(0xFFF0142D), fontSize = 12.sp)
                    Spacer(modifier = Modifier.height(7.dp))
                    // The fixed 40dp height holds the 17dp avatar and the one-line name, both
                    // vertically centered on a rounded 3dp background.
                    Row(
                        modifier = Modifier
                            .height(40.dp)
                            .fillMaxWidth()
                            .background(Color(0xFFF8F8F8), RoundedCornerShape(3.dp)),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The avatar is loaded from the avatar string through Glide and clipped to
                        // a circle at 17dp.
                        GlideImage(
                            model = avatar,
                            contentDescription = null,
                            modifier = Modifier
                                .size(17.dp)
                                .clip(CircleShape),
                            contentScale = ContentScale.Inside
                        )
                        // The name has no spacer before it, so it touches the avatar; maxLines 1
                        // with ellipsis keeps a long nickname from growing the 40dp row.
                        Text(
                            text = nickName,
                            color = Color(0xFF555555),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    // Both buttons only wrap their width and the row uses Arrangement.Start, so
                    // they sit from the left edge of the 25dp-inset row rather than spreading
                    // across it.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 25.dp, end = 25.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // With a 36dp height, a 22dp corner radius is more than half the height
                        // and is clamped, so the outline draws as a full pill; the 7dp vertical
                        // padding leaves 22dp for the label.
                        Box(
                            modifier = Modifier
                                .height(36.dp)
                                .wrapContentWidth()
                                .border(
                                    BorderStroke(0.5.dp, Color(0xFFDDDDDD)),
                                    RoundedCornerShape(22.dp)
                                )
                                .padding(horizontal = 18.dp, vertical = 7.dp)
                                .noRippleClick {
                                    // The postpone choice is delivered as false before the dialog
                                    // is dismissed.
                                    onNext(false)
                                    dismiss()
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "稍后操作", color = Color(0xFF222222), fontSize = 15.sp)
                        }
                        Spacer(modifier = Modifier.width(15.dp))
                        // Matches the outlined button's 36dp height, 22dp corners and padding, so
                        // both buttons share the same size rules but this one is filled with a
                        // horizontal gradient instead of a border.
                        Box(
                            modifier = Modifier
                                .height(36.dp)
                                .wrapContentWidth()
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(
                                            Color(0xFFF23F44),
                                            Color(0xFFFC6B3F)
                                        )
                                    ), RoundedCornerShape(22.dp)
                                )
                                .padding(horizontal = 18.dp, vertical = 7.dp)
                                .noRippleClick {
                                    // The re-authorize choice is delivered as true before the
                                    // dialog is dismissed.
                                    onNext(true)
                                    dismiss()
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "重新授权", color = Color(0xFFFFFFFF), fontSize = 15.sp)
                        }
                    }
                }
            }
        }
    }
}
