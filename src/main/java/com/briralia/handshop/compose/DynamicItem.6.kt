package com.briralia.handshop.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.NineGridImageVIew
import com.briralia.handshop.ext.getFileDefaultImg
import com.briralia.handshop.ext.glidePainter
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.colorResIdToColorPainter
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

// Cover of a dynamic, with a type label (video duration or 3D) in the top-left corner.
@Composable
fun DynamicImage(dynamicInfo: DynamicInfo, modifier: Modifier = Modifier.size(Dp(85f))) {

    Box(contentAlignment = Alignment.TopStart) {

        // Image dynamics use the nine-grid view; all other types show one cover image.
        if (dynamicInfo.isImage()) {
            NineGridImageVIew(
                mod = modifier.clip(RoundedCornerShape(2.dp)),
                imageSize = dynamicInfo.getMomentImages(intArrayOf(85, 85)),
                defaultImg = R.drawable.ic_default_color
            )
        } else {
            // The image is always requested at 85×85 dp, even when the caller passes a different
            // size.
            Image(
                painter = dynamicInfo.getMainImageUrl().glidePainter(
                    Dp(85f),
                    Dp(85f),
                    placeholder = if (dynamicInfo.isFile()) {
                        // This cast throws unless every file-type DynamicInfo passed here is
                        // actually a Dynamic; getFileDefaultImg takes only a Dynamic.
                        getFileDefaultImg(dynamicInfo as Dynamic).composePaint()
                    } else {
                        R.color.placeholder_color.colorResIdToColorPainter()
                    }
                ),
                contentDescription = null,
                modifier = modifier.clip(RoundedCornerShape(2.dp)),
                contentScale = ContentScale.Crop
            )
        }

        val (title, icon) = if (dynamicInfo.isVideo()) {
            (if (!DataUtil.isZero(dynamicInfo.duration)) {
                TimeUtil.getVideoTime(dynamicInfo.duration)
            } else {
                "短视频"
            } to R.drawable.wdgxk_projection.composePaint())

        } else if (dynamicInfo.is3D()) {
            "3D" to R.drawable.ic_dynamic_3d.composePaint()
        } else {
            "" to null
        }
        // The label is drawn only for videos and 3D; every other type gets an empty title and null
        // icon, so nothing is drawn.
        if (title.isNotEmpty() && icon != null) {
            // A corner radius of 9dp on an 18dp-high label gives fully rounded ends.
            Text(buildAnnotatedString {
                // The "iconId" key must match the key in inlineContent below, or the icon is not
                // drawn. "[dynamicTypeIcon]" is the alternate text for that slot.
                appendInlineContent("iconId", "[dynamicTypeIcon]")
                append(title)
            }, modifier = Modifier
                .padding(5.dp)
                .height(18.dp)
                .clip(
                    RoundedCornerShape(9.dp)
                )
                .background(R.color.transparent_bg_30.composeColor())
                .padding(horizontal = 5.dp, vertical = 0.dp), inlineContent = mapOf(
                "iconId" to InlineTextContent(
                    Placeholder(
                        width = 1.em,
                        height = 1.em,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    // The 3dp end padding sits inside the 1em placeholder, leaving a gap between
                    // icon and title.
                    Image(
                        icon, "", modifier = Modifier
                            .fillMaxSize()
                            .padding(end = 3.dp),
                        contentScale = ContentScale.Inside
                    )
                }), style = TextStyle(color = Color.White, fontSize = 12.sp)
            )

        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreViewMyDynamicItem() {

    val data = loadData()

    LazyColumn(
        modifier = Modifier
            .background(R.color.back_ground.composeColor())
            .fillMaxHeight()
    ) {
        itemsIndexed(data) { _, _ ->
        }
    }
}

/**
 * Builds one DynamicInfo per momentType value; the list of eight keeps repeated types.
 */
fun loadData(): MutableList<DynamicInfo> {
    return arrayListOf(
        5,
        9,
        8,
        6,
        10,
        5,
        8,
        10
    ).map {
        DynamicInfo().apply {
            momentType = it
        }
    }.toMutableList()
}
