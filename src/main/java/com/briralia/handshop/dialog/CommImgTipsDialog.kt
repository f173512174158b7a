/*
 * Shows a centered tip dialog in Compose with a title, one image and a confirm button, on top of
 * ComposeDialog<Any>. All text, the title size and the image source come from the config property,
 * which the composable reads when it composes. The image is loaded through Glide when a network
 * URL is set, and from a drawable resource otherwise. show() builds a dialog from a config and
 * returns the Observable that dataShow produces for the activity's fragment manager, while the
 * button hands off to confirmClick().
 */
package com.briralia.handshop.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.isNotEmpty

import io.reactivex.Observable

class CommImgTipsDialog(var config: CommImgDialogConfig = CommImgDialogConfig()) :
    ComposeDialog<Any>() {

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    override fun ComposableContent() {
        Box(
            Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The card is fixed at 295 dp wide and grows in height with its content, and the
            // full-width Box around it centers it horizontally.
            Card(
                modifier = Modifier
                    .width(295.dp)
                    .wrapContentHeight(),
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .padding(horizontal = 5.dp, vertical = 22.dp)
                        .wrapContentHeight()
                ) {
                    // titleTextSize is a plain number taken as sp, so a value of 16 renders the
                    // title at 16 sp.
                    Text(
                        text = config.title,
                        color = Color.Black,
                        fontSize = config.titleTextSize.sp
                    )
                    Spacer(Modifier.height(10.dp))
                    // The image area is at least 50 dp tall and capped at 500 dp. Because sizeIn
                    // comes before verticalScroll, an image taller than the cap scrolls inside the
                    // 500 dp box instead of stretching the card. The 10 dp vertical padding adds
                    // to the spacers on both sides.
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 10.dp)
                            .defaultMinSize(minHeight = 50.dp)
                            .sizeIn(maxHeight = 500.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // A set network URL takes priority over imgResId, and with neither set the
                        // bundled default_image is shown.
                        if (config.imgNetUrl.isNotEmpty()) {
                            GlideImage(
                                config.imgNetUrl,
                                contentDescription = null,
                                modifier = Modifier,
                                contentScale = ContentScale.Inside,
                                requestBuilderTransform = { it }
                            )
                        } else {
                            Image(
                                painter = painterResource(
                                    config.imgResId ?: R.drawable.default_image
                                ),
                                contentDescription = "",
                                modifier = Modifier
                            )
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    // RoundedCornerShape(50) rounds the corners by 50 percent, giving a capsule.
                    // The padding comes after clip and border, so the 40 dp and 7 dp insets sit
                    // inside the outline.
                    Text(
                        text = config.confirmBtnTxt,
                        textAlign = TextAlign.Center,
                        color = Color(0xFF222222),
                        fontSize = 15.sp,
                        modifier = Modifier
                            .wrapContentSize()
                            .clip(RoundedCornerShape(50))
                            .border(1.dp, Color(0xFFDDDDDD), RoundedCornerShape(50))
                            .padding(start = 40.dp, end = 40.dp, top = 7.dp, bottom = 7.dp)
                            .noRippleClick {
                                confirmClick()
                            }
                    )
                }
            }
        }
    }

    companion object {
        fun show(
            activity: FragmentActivity,
            config: CommImgDialogConfig = CommImgDialogConfig()
        ): Observable<Any> {
            // Each call builds a new dialog instance, so every show() returns its own Observable
            // from dataShow.
            return CommImgTipsDialog(config).dataShow(activity.supportFragmentManager)
        }
    }

}
