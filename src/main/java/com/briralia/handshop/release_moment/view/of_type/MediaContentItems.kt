/*
 * Emits one cell per media item from the provider, then, while that list holds fewer than maxCount
 * entries, an add cell. Tapping the add cell starts media selection through content.vm with photo
 * and video limits derived from isImage. The selection result is reported back through onChange.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.imageBitmap
import com.briralia.handshop.utils.judge
import com.briralia.handshop.vm.UiState

@Composable
internal fun MediaContentItems(
    mediaListProvider: () -> List<MediaItem>,
    maxCount: Int,
    activity: FragmentActivity?,
    content: GeneralContent,
    uiState: UiState,
    isImage: Boolean,
    onChange: (List<String>) -> Unit,
) {
    // Each item gets its own ConstraintLayout with end padding, and its index is passed on so
    // MediaItemContent can tell the cells apart.
    mediaListProvider().forEachIndexed { index, mediaItem ->
        ConstraintLayout(modifier = Modifier.padding(end = 5.dp)) {
            MediaItemContent(mediaItem, activity, content, uiState, index)
        }
    }
    // "Add" cell, shown while fewer than maxCount items are selected
    if (mediaListProvider().size < maxCount) {
        ConstraintLayout(modifier = Modifier.padding(top = 5.dp, end = 5.dp)) {
            Image(
                bitmap = R.drawable.img_release_dynamic_add_new.imageBitmap(),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth()
                    .background(color = composeColor(R.color.back_ground_f8f8f8))
                    .constrainAs(createRef(), mediaCellConstraints)
                    .noRippleClick {
                        // With a null activity the add cell still shows, but tapping it does
                        // nothing.
                        activity?.let {
                            // The photo limit is built from the slots still free: maxCount minus
                            // the images already in uiState, so maxCount 9 with 4 images gives 5.
                            val selectMyPhoto = judge(
                                isImage, maxCount - uiState.imgList.size, 0
                            )
                            // For video, judge gets 0 and maxCount, the reverse of the photo call
                            // above.
                            val selectVideo = judge(
                                isImage,
                                0,
                                maxCount
                            )
                            // selectMedia receives the activity, the state, both limits and
                            // onChange.
                            content.vm.selectMedia(
                                it,
                                uiState,
                                selectMyPhoto,
                                selectVideo,
                                onChange
                            )
                        }
                    },
                contentScale = ContentScale.Inside
            )
        }
    }
}
