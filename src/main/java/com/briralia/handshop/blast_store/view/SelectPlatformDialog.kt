/*
 * Shows a bottom-anchored dialog that lists every Platform entry as a row with its icon and name,
 * and passes the tapped entry to onNext of ComposeDialog, whose result type is Platform.
 * ComposableContent walks Platform.values() in declaration order, builds each row through
 * PlatformItem, and ends with a cancel strip that calls dismiss(). Each row's useAble flag decides
 * whether it gets a clickable button or a grey label with no click handler.
 */
package com.briralia.handshop.blast_store.view

import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.component.orangeGradientBackground
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

class SelectPlatformDialog : ComposeDialog<SelectPlatformDialog.Platform>() {

    @Composable
    override fun ComposableContent() {
        // Only the top corners are rounded because getGravity pins the sheet to the bottom edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Color.White,
                    shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "选择以下平台托管", modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 19.dp, bottom = 29.dp), color = R.color.black_222222.composeColor(),
                fontSize = 15.sp, textAlign = TextAlign.Center
            )

            // Rows follow the enum's declaration order, so reordering the entries reorders the
            // list.
            Platform.values().forEachIndexed { index: Int, platform: Platform ->
                PlatformItem(
                    platformPainter = platform.platformResId.composePaint(),
                    platformName = platform.platformName,
                    useAble = platform.useAble,
                    onClick = {
                        onNext(platform)
                    },
                )

                // A divider goes only between rows: with 4 entries, indices 0 to 2 get one and
                // index 3 does not, giving 3 dividers.
                if (index < Platform.values().size - 1) {
                    HorizontalDivider(
                        modifier = Modifier
                            .padding(horizontal = 15.dp, vertical = 13.dp)
                            .fillMaxWidth()
                            .height(0.5.dp)
                    )
                }
            }

            // The background comes after the padding, so the colored band is 10dp tall and sits
            // 13dp below the last row.
            Spacer(
                modifier = Modifier
                    .padding(top = 13.dp)
                    .fillMaxWidth()
                    .height(10.dp)
                    .background(R.color.back_ground.composeColor())
            )

            // Tapping anywhere on the 55dp strip closes the dialog without choosing a platform.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(55.dp)
                    .background(Color.White)
                    .noRippleClick { dismiss() }, contentAlignment = Alignment.Center
            ) {
                Text(text = "取消", color = R.color.black_222222.composeColor(), fontSize = 14.sp)
            }
        }
    }

    /**
     * Builds one row; onClick runs only from the button drawn when useAble is true, and a null
     * onClick makes that button do nothing.
     */
    @Composable
    fun PlatformItem(
        platformPainter: Painter,
        platformName: String,
        useAble: Boolean = true,
        onClick: (() -> Unit)? = null
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = platformPainter,
                contentDescription = null,
                modifier = Modifier.padding(start = 15.dp)
            )

            // weight(1f) lets the name take all the space left over, which pushes the trailing
            // button or label to the right edge.
            Text(
                text = platformName,
                color = R.color.black_222222.composeColor(),
                fontSize = 15.sp,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 7.dp)
            )

            if (useAble) {
                // The gradient and the click come after padding(end = 15dp) in the chain, so they
                // cover only the inner 60dp by 27dp area and leave a 15dp gap on the right.
                Box(
                    modifier = Modifier
                        .width(75.dp)
                        .height(27.dp)
                        .padding(end = 15.dp)
                        .orangeGradientBackground(14.dp)
                        .noRippleClick { onClick?.invoke() },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = "托管",
                        color = Color.White,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                // Uses the same 75dp width and 15dp end padding as the button, so the label lines
                // up in the same column.
                Text(
                    modifier = Modifier
                        .width(75.dp)
                        .padding(end = 15.dp),
                    text = "敬请期待",
                    color = R.color.grey_888888.composeColor(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }

        }
    }

    /**
     * Places the dialog at the bottom of the screen.
     */
    override fun getGravity() = Gravity.BOTTOM

    /**
     * platformResId must be a drawable resource because ComposableContent turns it into a painter
     * for the row icon.
     */
    enum class Platform(
        val platformType: Int,
        @DrawableRes val platformResId: Int,
        val platformName: String,
        val useAble: Boolean
    ) {
        /**
         * The only entry with useAble set to true, so it is the only row that can send a value to
         * onNext.
         */
        PLATFORM_DOUYIN(1, R.drawable.ic_blast_store_platform_douyin, "抖音", true),
        PLATFORM_XHS(1, R.drawable.ic_blast_store_platform_xhs, "小红书", false),
        PLATFORM_SPH(1, R.drawable.ic_blast_store_platform_sph, "视频号", false),
        PLATFORM_KS(1, R.drawable.ic_blast_store_platform_ks, "快手", false),
    }
}
