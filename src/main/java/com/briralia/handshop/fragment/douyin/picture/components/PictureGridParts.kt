/*
 * Two stateless composables for picture pages. The first is an arrow drawn on a Canvas that
 * animates its turn whenever its direction changes. The second is a grid cell that loads one
 * MediaItem by its path and reports taps and deletes by index. The caller owns the list and
 * decides what preview and delete do.
 */
package com.briralia.handshop.fragment.douyin.picture.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.modle.MediaItem

/** Where an [AnimatedArrowIcon] points, as its turn from pointing right. */
sealed class ArrowDirection(val degrees: Float) {
    /**
     * Zero degrees is the chevron exactly as it is drawn, so Right shows it unturned.
     */
    class Right : ArrowDirection(0f)
}

/**
 * A chevron in a circle that turns to [direction]; [circleColor] holds the chevron's colour, then
 * the circle's.
 */
@Composable
fun AnimatedArrowIcon(direction: ArrowDirection, modifier: Modifier = Modifier, circleColor: List<Color>) {
    // Animates from the previous angle to the new one on recomposition; on the first composition
    // it starts at the target angle, so it does not move.
    val rotation by animateFloatAsState(direction.degrees, label = "arrow")
    Canvas(modifier.rotate(rotation)) {
        // Index 1 fills the circle and index 0 strokes the chevron; when the list is too short,
        // these fall back to transparent and gray.
        drawCircle(circleColor.getOrElse(1) { Color.Transparent })
        val chevron = Path().apply {
            // The points at 30%/20%, 70%/50% and 30%/80% of the canvas make a chevron that points
            // right, stroked at 15% of the width; for example, a 20px canvas gives (6,4), (14,10),
            // (6,16) and a 3px line.
            moveTo(size.width * 0.3f, size.height * 0.2f)
            lineTo(size.width * 0.7f, size.height * 0.5f)
            lineTo(size.width * 0.3f, size.height * 0.8f)
        }
        drawPath(chevron, circleColor.getOrElse(0) { Color.Gray }, style = Stroke(width = size.width * 0.15f))
    }
}

/** One picture of the grid: tapping it previews picture [index], its corner × deletes it. */
@Composable
fun imageGridItem(
    list: List<MediaItem>,
    index: Int,
    imagePreview: (Int) -> Unit,
    deleteBlock: (Int) -> Unit
) {
    Box(Modifier.size(78.dp).noRippleClick { imagePreview(index) }) {
        // index must lie within list, or list[index] throws.
        Image(
            painter = rememberGlidePainter(list[index].path, 78.dp, 78.dp),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(2.dp)),
            contentScale = ContentScale.Crop
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(18.dp)
                .background(Color(0x99000000), CircleShape)
                .noRippleClick { deleteBlock(index) },
            contentAlignment = Alignment.Center
        ) {
            Text(text = "×", color = Color.White, fontSize = 12.sp)
        }
    }
}
