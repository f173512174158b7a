/*
 * Compose building blocks for a product-picture form. goodsInfo shows a goods header with its
 * cover and name. ImageManager lets the user upload images, or shows them in a four-column grid of
 * at most eight, with a quick-upload button, an optional tips banner and a "view all" link.
 * IntroduceTxt is a collapsible section that wraps content supplied by the caller. Each section
 * keeps its own expand flag in remembered state. Every user action (adding, previewing, deleting,
 * viewing all, showing examples, hiding tips) is passed back to the caller through a callback.
 */
package com.briralia.handshop.fragment.douyin.picture.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.isTrue
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.fragment.douyin.picture.model.GoodsPicture
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.release_marketing.components.starPrefixLabel
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge

/**
 * Shows the cover as a 65dp thumbnail with the product name beside it. The default GoodsPicture
 * lets this be called without arguments. The name is cut to two lines with an ellipsis, so long
 * titles never push the row taller than about the thumbnail.
 */
@Composable
fun goodsInfo(picture: GoodsPicture = GoodsPicture(productName = "白日依山尽")) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 15.dp, end = 15.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        // The painter is asked for 65dp by 65dp, matching the displayed size. Crop fills the
        // square so covers of any aspect ratio look alike.
        Image(
            painter = rememberGlidePainter(picture.cover, 65.dp, 65.dp),
            contentDescription = null,
            modifier = Modifier
                .size(65.dp)
                .clip(RoundedCornerShape(2.dp)),
            contentScale = ContentScale.Crop
        )
        Text(
            text = picture.productName,
            modifier = Modifier.padding(start = 10.dp),
            fontSize = 14.sp,
            color = composeColor(R.color.title_text_color),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )

    }
}

/**
 * Upload section for a list of images. toPhotoAdd is reached both from the quick-upload button and
 * from the empty-state prompt. imagePreview and deleteBlock receive a grid index and are handed to
 * each grid cell. lookAll is reachable only when there are more than eight images. tips fires from
 * the underlined example link.
 */
@Composable
fun ImageManager(
    images: List<MediaItem>,
    title: String = "",
    subTitle: String = "",
    isShowStar: Boolean = true,
    modifier: Modifier = Modifier,
    expanSupport: Boolean = false,
    toPhotoAdd: () -> Unit, lookAll: () -> Unit, imagePreview: (int: Int) -> Unit,
    deleteBlock: (int: Int) -> Unit,
    isShowGoodsTips: Boolean = false,
    hideImgTips: () -> Unit = {},
    tips: () -> Unit
) {
    // The initial value comes from images.isNotEmpty() at first composition only. Because remember
    // has no key, a later change to images does not reset it. For example, if the section opens
    // with no images and expanSupport is true, the upload prompt stays hidden until the arrow is
    // tapped.
    val expan = remember { mutableStateOf(images.isNotEmpty()) }
    Column(
        modifier = modifier
            .fillMaxWidth()
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            starPrefixLabel(title, isShowStar = isShowStar)
            // The toggle arrow appears only when expanding is supported. Without it, the content
            // below is shown unconditionally.
            if (expanSupport.isTrue()) {
                // The weighted spacer takes all remaining width, pushing the arrow to the far
                // right after the title.
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )
                // Tapping flips expan. The icon is chosen from the current value, so it points up
                // while the section is open.
                Image(
                    painter = composePaint(if (expan.value.isTrue()) R.drawable.arrow_up_41_24 else R.drawable.arrow_down_41_24),
                    contentDescription = "",
                    modifier = Modifier.noRippleClick { expan.value = !expan.value })

            }

        }

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the subtitle and example link all the space left over, so the
            // quick-upload button keeps its wrapped width at the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 9.dp)
                    .weight(1f),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {
                // The start padding applies only when the star prefix is shown.
                Text(
                    text = subTitle, modifier = if (isShowStar) Modifier.padding(start = 7.dp) else Modifier,
                    fontSize = 12.sp, color = Color(0xFF888888),
                )
                Text(
                    text = "示例",
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .noRippleClick { tips.invoke() },
                    fontSize = 12.sp,
                    color = Color(0xFF435FA1),
                    textDecoration = TextDecoration.Underline
                )
            }
            // The quick-upload button exists only once there are images. With an empty list, the
            // large "+点击上传" prompt below calls the same toPhotoAdd instead.
            if (images.isNotEmpty()) {
                val buttonModifer = Modifier
                    .wrapContentWidth()
                    .background(Color(0xFFFFF5F5))
                    .border(0.5.dp, Color(0xFFF0142D), RoundedCornerShape(12.dp))
                    .padding(start = 13.dp, end = 13.dp, top = 2.dp, bottom = 2.dp)

                Row(
                    modifier = buttonModifer
                        .noRippleClick {
                            toPhotoAdd.invoke()
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = " 快捷上传",
                        fontSize = 12.sp,
                        color = Color(0xFFF0142D)
                    )
                }


            }
        }
        // The body is composed when expanding is unsupported, or when it is supported and
        // currently expanded.
        if (!expanSupport || expan.value) {

            if (images.isEmpty()) {
                Text(
                    text = "+点击上传",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 32.dp, bottom = 40.dp)
                        .noRippleClick {
                            toPhotoAdd.invoke()
                        },
                    fontSize = 14.sp,
                    color = Color(0xFFF0142D),
                    textAlign = TextAlign.Center
                )
            } else {

                // two rows of 82dp when more than four images, otherwise one
                val height = ((images.size > 4).judge(2, 1) * 82).dp


                Box() {

                    // The grid has four fixed columns and user scrolling is off, so only what fits
                    // in the computed height is visible. The row count uses the full images.size
                    // while the grid items are capped. For example, 12 images give 2 rows (164dp)
                    // showing the first 8, and 3 images give 1 row (82dp).
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(4),
                        modifier = Modifier.height(height),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        userScrollEnabled = false
                    ) {

                        // Caps the grid at eight items, which fills both rows. With 10 images the
                        // first 8 are shown, and the "view all" link further down reports 10.
                        val list = if (images.size > 8) {
                            images.subList(0, 8)
                        } else {
                            images
                        }

                        // Items are keyed by position. Each cell receives the capped list, its
                        // index and both callbacks, so preview and delete report indexes into the
                        // first eight images.
                        itemsIndexed(list, key = { index, _ -> index }) { index, _ ->

                            imageGridItem(
                                list, index, imagePreview, deleteBlock
                            )


                        }

                    }

                    // The banner is drawn after the grid inside the same Box, so it overlays the
                    // top of the grid instead of taking extra space.
                    if (isShowGoodsTips) {

                        Box(modifier = Modifier.padding(top = 0.dp)) {


                            // A 40dp-high background image stretched to full width. The white text
                            // is laid over it with its own padding.
                            Image(
                                painter = composePaint(R.drawable.tips_up_close),
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                            )
                            Text(
                                text = "一键快捷导入抖音/淘宝等更多人像模特商品图",
                                modifier = Modifier.padding(
                                    start = 10.dp,
                                    top = 17.dp,
                                    end = 20.dp,
                                    bottom = 10.dp
                                ),
                                fontSize = 11.sp,
                                color = composeColor(R.color.white)
                            )

                            // An invisible 30dp tap target at the vertical centre of the banner's
                            // right end. Tapping it calls hideImgTips. Whether the banner
                            // disappears is up to the caller, who must change isShowGoodsTips.
                            Box(
                                modifier = Modifier
                                    .size(30.dp)
                                    .align(Alignment.CenterEnd)
                                    .noRippleClick {
                                        hideImgTips.invoke()
                                    }
                            )

                        }
                    }
                }


                // Uses the same threshold of eight as the grid cap, so the link appears exactly
                // when some images are not shown in the grid.
                if (images.size > 8) {
                    // The whole full-width line is clickable and calls lookAll. Its content is the
                    // count text followed by an inline arrow icon pointing right.
                    SpannableText(
                        modifier = Modifier
                            .padding(top = 15.dp)
                            .fillMaxWidth()
                            .noRippleClick {
                                lookAll.invoke()
                            },
                        lines = arrayListOf(
                            "查看所有(${images.size})",
                            MInlineTextContent {
                                AnimatedArrowIcon(
                                    direction = ArrowDirection.Right(), modifier = Modifier.size(9.dp, 15.dp), circleColor = composeColor(
                                        intArrayOf(
                                            R.color.gray_888888, R.color.white
                                        )
                                    )
                                )
                            },
                        ),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        color = composeColor(R.color.gray_888888),
                    )


                }


            }

        }

    }
}


/**
 * Collapsible text section. The title row has a toggle arrow, then a subtitle with an example
 * link, then the caller's content shown only while expanded.
 */
@Composable
fun IntroduceTxt(
    title: String,
    subTitle: String,
    expan: Boolean = false,
    tips: () -> Unit,
    content: @Composable () -> Unit
) {
    // expan sets only the starting state. Since remember has no key, passing a different expan
    // later does not open or close the section.
    val state = remember { mutableStateOf(expan) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 15.dp, end = 15.dp, top = 11.dp, bottom = 17.dp)
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // The star prefix is turned off here. The weighted title fills the row so the arrow
            // sits at the right end.
            starPrefixLabel(title, isShowStar = false, modifier = Modifier.weight(1f))
            Image(painter = composePaint(if (state.value) R.drawable.arrow_up_41_24 else R.drawable.arrow_down_41_24),
                contentDescription = "",
                modifier = Modifier.noRippleClick { state.value = !state.value })

        }


        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 17.dp)

        ) {
            Text(
                text = subTitle,
                fontSize = 12.sp,
                color = Color(0xFF888888)
            )
            // Same underlined example link as in ImageManager, forwarding taps to tips.
            Text(
                text = "示例",
                modifier = Modifier
                    .padding(start = 5.dp)
                    .noRippleClick { tips.invoke() },
                fontSize = 12.sp,
                color = Color(0xFF435FA1),
                textDecoration = TextDecoration.Underline
            )
        }


        // While collapsed, the divider and content leave the composition entirely, so any
        // remembered state inside content is dropped and rebuilt on reopening.
        if (state.value) {
            HorizontalDivider(modifier = horizontalDividerModifier)

            content()

        }
    }
}
