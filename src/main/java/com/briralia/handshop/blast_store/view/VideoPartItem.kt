/*
 * Builds Compose pieces for a media grid: a placeholder column shown when there are no image
 * materials, and a square tile that loads a picture through Glide. For videos, the tile also
 * overlays a play button and a duration label. VideoPartItem picks what Glide loads from the
 * material type and from whether the data is a local file. Every load then goes through a
 * center-crop request transform. Three small private helpers read or write the value of a Compose
 * state holder.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.IconButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.utils.TimeUtil

/**
 * Because this is a ColumnScope extension, it can claim the parent column's leftover height with
 * weight(1f), so it can only be called inside a Column.
 */
@WhiteBGPreviews
@Composable
fun ColumnScope.ImageEmptyHint(
    onClick: () -> Unit = {}
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The 161dp top padding pushes the icon well below the top of the weighted area, and 15dp
        // separates it from the hint text.
        Image(painter = composePaint(R.drawable.ic_blast_store_image_part_empty), contentDescription = null, modifier = Modifier.padding(top = 161.dp, bottom = 15.dp))
        Row(modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(text = "暂无图片素材  ", color = composeColor(R.color.gray_aaaaaa), fontSize = 14.sp)
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun VideoPartItem(
    videoData: VideoData,
    modifier: Modifier = Modifier,
    materialType: Int,
    isMoveModel: Boolean = false,
    onClick: () -> Unit,
) {
    // fillMaxSize followed by aspectRatio(1f) keeps the tile square, and a tap anywhere on it
    // calls onClick.
    Box(
        modifier = modifier
            .fillMaxSize()
            .aspectRatio(1f)
            .noRippleClick { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // Material type 1 is a video
        val isVideo = materialType == 1
        // The model depends on the case: a local video loads videoUrl, a remote video loads
        // videoCoverUrlCompat, and any other type loads videoUrl as the image. For example,
        // materialType 1 with localFile false loads the cover URL.
        GlideImage(
            (if (isVideo) {
                if (videoData.localFile) {
                    videoData.videoUrl
                } else {
                    videoData.videoCoverUrlCompat
                }
            } else {
                videoData.videoUrl
            }), null,
            Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop,
            requestBuilderTransform = ::videoPartItemRequestBuilder

        )
        // This button is placed on every tile and forwards taps to onClick, but it draws the play
        // icon only for videos, so a non-video tile has an empty centered button.
        IconButton(
            onClick,
            modifier = Modifier.align(Alignment.Center)
        ) {
            if (isVideo) {
                GlideImage(R.drawable.ic_blast_store_video_part_play, null)
            }
        }
        // In move mode the gradient and duration are left out, so only the picture and the play
        // icon remain.
        if (isVideo && !isMoveModel) {
            // A 30dp strip at the bottom fades from transparent to dark so the white duration text
            // stays readable over any picture.
            Spacer(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(30.dp)
                    .background(
                        Brush.verticalGradient(
                            listOf("#00000000", "#A5000000").map(String::composeColor)
                        )
                    )
            )
            Text(
                TimeUtil.getVideoTime(videoData.duration),
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 5.dp, end = 2.dp),
                color = Color.White,
                fontSize = 12.sp
            )
        }

    }
}

/**
 * Passed as requestBuilderTransform, so each Glide request in VideoPartItem is center-cropped on
 * top of ContentScale.Crop.
 */
private fun videoPartItemRequestBuilder(it: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
    return it.centerCrop()
}

/**
 * Reading value from a composable subscribes that composable to later changes of this state.
 */
private fun douyinImportDialogStateValue(data: MutableState<String>): String {
    return data.value
}


/**
 * Assigning value on a MutableState schedules recomposition of every composable that read it.
 */
private fun setDouyinImportDialogStateValue(data: MutableState<String>, value: String) {
    data.value = value
}

/**
 * State is read-only here, so this helper can only observe the current Int and not change it.
 */
private fun addStoreVideoPartScreenStateValue(data: State<Int>): Int {
    return data.value
}
