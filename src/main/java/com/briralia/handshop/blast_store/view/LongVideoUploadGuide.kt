/*
 * Builds one full-screen Compose page that explains how to upload long videos. A header image is
 * drawn first, and a column is stacked over it with a back/title row, a step illustration and a
 * white card that points to the PC merchant backend. The back button pops
 * BlastStoreNavHost.localNav and falls back to finishing the activity. The link text copies
 * AppChannelConfig.shopUrl() to the clipboard, and the trailing entry opens WebActivity. The page
 * keeps no state of its own, so every recomposition repeats the same setup calls.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.compose.IconText
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.ComposeExt.fraAct
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper

/**
 * Has no fields, so Main can be called on any instance and reads all it needs from composition
 * locals.
 */
class LongVideoUploadGuide {

    @Composable
    fun Main() {
        // Reading the nav controller here lets the back click pop this graph before closing the
        // whole activity.
        val localNav = BlastStoreNavHost.localNav
        // May be null, which is why the finish call below uses a safe call.
        val context = LocalContext.fraAct
        // 设置透明的状态栏
        StatusBarUtil.setTransparentForWindow(context)
        // The status bar call above sits in the composable body, so it runs on each recomposition
        // and not only on first display.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(composeColor(R.color.back_ground))
            , contentAlignment = Alignment.TopStart
        ) {
            // Box children overlap in order, so this image is the backdrop. It scales to the full
            // width, and its height follows the drawable's aspect ratio.
            Image(
                painter = painterResource(id = R.drawable.upload_long_video_nav_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentScale = ContentScale.FillWidth
            )
            // Drawn after the backdrop image, so this column lies on top of it, starting at the
            // top-left corner.
            Column(
                verticalArrangement = Arrangement.Top
                , horizontalAlignment = Alignment.Start
            ) {
                // Content starts at the window top, so the 45dp top padding decides how far down
                // the title row sits.
                Box(
                    modifier = Modifier
                        .padding(top = 45.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(), contentAlignment = Alignment.CenterStart
                ) {
                    // The click modifier comes before the padding, so the touch area includes the
                    // 18dp and 30dp side padding as well as the icon.
                    Image(
                        painter = composePaint(R.drawable.ic_back_black_9dp),
                        contentDescription = "",
                        modifier = Modifier
                            .noRippleClick {
                                // popBackStack returns false when this nav graph has nothing left
                                // to pop. Only then is the activity closed.
                                if (!localNav.popBackStack()) {
                                    context?.finish()
                                }
                            }
                            .wrapContentWidth()
                            .padding(start = 18.dp, end = 30.dp)
                    )
                    // This text shares the Box with the icon and fills the whole width. It is
                    // therefore centred on the screen, not in the space to the right of the icon.
                    Text(
                        text = "长视频上传引导",
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        fontSize = 18.sp,
                        color = composeColor(R.color.black_222222),
                        textAlign = TextAlign.Center
                    )
                }
                Image(
                    painter = painterResource(id = R.drawable.upload_long_video_step1),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp,top = 23.dp,end = 10.dp),
                    contentScale = ContentScale.FillWidth
                )
                // Non-null assertion: composing this part needs LocalContext.fraAct to resolve to
                // an activity, or it throws.
                val fraAct = LocalContext.fraAct!!
                // The first padding is the outer margin, the background paints the rounded white
                // card, and the second padding insets the card's content. Swapping their order
                // would move the margin inside the card.
                Column(
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth()
                        .background(composeColor(R.color.white), RoundedCornerShape(8.dp))
                        .padding(horizontal = 15.dp, vertical = 18.dp),
                    verticalArrangement = Arrangement.Top
                    , horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "推荐剪辑软件",
                        fontSize = 16.sp,
                        color = composeColor(R.color.black_222222),
                        fontWeight = FontWeight.W500
                    )
                    Row(
                        modifier = Modifier.padding(top = 23.5.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = composePaint(R.mipmap.app_logo),
                            contentDescription = "",
                            modifier = Modifier
                                .size(40.dp)
                                .clip(RoundedCornerShape(7.dp))
                        )
                        // weight(1f) gives this column all the width left after the 40dp logo,
                        // which pushes IconText to the row's end.
                        Column(modifier = Modifier
                            .padding(start = 9.dp)
                            .weight(1f)
                            , verticalArrangement = Arrangement.Top
                            , horizontalAlignment = Alignment.Start) {
                            Text(
                                text = "PC端商户后台",
                                fontSize = 14.sp,
                                color = composeColor(R.color.black_222222),
                            )
                            // The URL is shown and copied through two separate shopUrl() calls.
                            Text(
                                text = "${AppChannelConfig.shopUrl()} 复制链接",
                                modifier = Modifier
                                    .padding(top = 2.dp)
                                    .noRippleClick {
                                        ViewUtils.copyData(AppChannelConfig.shopUrl(), fraAct)
                                        // The toast is shown right after the copy call, with no
                                        // check on its result.
                                        showToast("复制成功")
                                    },
                                fontSize = 11.sp,
                                color = composeColor("#435FA1"),
                            )
                        }
                        // contentList mixes a string and a drawable id, in the order text then
                        // arrow.
                        IconText(
                            modifier = Modifier
                                .noRippleClick {
                                    // Passes the possibly null context and a true flag straight to
                                    // WebActivity.start, with the URL from
                                    // WebUrlHelper.vidoeUploadGuide().
                                    WebActivity.start(context, WebUrlHelper.vidoeUploadGuide(), true)
                                },
                            textColor = composeColor(R.color.black_222222),
                            fontSize = 13.sp,
                            contentList = listOf("查看使用 ", R.drawable.arrow_right_12_20_black)
                        )
                    }

                }

            }
        }
    }
}
