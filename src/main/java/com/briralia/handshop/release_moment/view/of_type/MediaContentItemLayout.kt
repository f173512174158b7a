/*
 * Draws one media thumbnail in a ConstraintLayout: a square cover image, a label shown only for
 * video items, and a close icon. Each pass saves helpersHashCode, resets the scope and creates
 * three fresh refs. Taps build handler objects at click time. The cover's handler gets activity,
 * content, uiState and item, and the label's also gets the cover state. The close icon's handler
 * gets uiState and data. A changed helpers hash calls onHelpersChanged.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.vm.UiState

class MediaContentItemLayout(
    private val scope: ConstraintLayoutScope,
    private val changedBits: Int,
    private val onHelpersChanged: () -> Unit,
    private val data: MediaItem,
    private val activity: FragmentActivity,
    private val content: GeneralContent,
    private val uiState: UiState,
    private val item: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Same skip rule as the input row: changed = 2 on a skipping composer skips the whole
        // body, including the helpers check.
        if (changed and 11 xor 2 == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val helpersHashCode: Int = scope.helpersHashCode
            scope.reset()
            // Dirty bits of the layout scope decide whether the content may be skipped
            var scopeDirty = 8
            // With changedBits = 256: 256 shr 3 = 32, and 112 = 32, or 8 = 40.
            val scopeChanged = changedBits shr 3 and 112 or 8
            if (scopeChanged and 14 == 0) scopeDirty = scopeChanged or if (composer.changed(scope)) 4 else 2 else scopeDirty = scopeChanged
            if (scopeDirty and 91 != 18 || !composer.skipping) {
                var modifier: Modifier
                // The state is built from data.coverImage on each pass. The painter reads its
                // value, and the label's click handler receives the same state object.
                val coverState = data.coverImage.mutableStateOf()
                val constrainedLayoutReferences = scope.createRefs()
                val coverRef = constrainedLayoutReferences.component1()
                val closeRef = constrainedLayoutReferences.component2()
                val coverLabelRef = constrainedLayoutReferences.component3()
                val coverPainter = coverState.value.rememberGlidePainter(0.dp, 0.dp, null, null, composer, 0, 15)
                Image(
                    coverPainter, "",
                    with(scope) {
                        // Padding comes before background, so the 5dp top and end strips stay
                        // unpainted and the f8f8f8 fill covers only the inner area.
                        Modifier
                            .padding(
                                start = 0.dp, top = 5.dp,
                                end = 5.dp, bottom = 0.dp
                            )
                            .fillMaxWidth()
                            .background(R.color.back_ground_f8f8f8.composeColor(composer, 0))
                            .constrainAs(
                                coverRef,
                                MediaContentCoverConstraint
                            )
                    }.noRippleClick {
                        // A new handler is built on each tap from activity, content, uiState and
                        // item, then run at once.
                        `GeneralContent$MediaContent$6$1$1$1$2`(activity, content, uiState, item).invoke()
                    }, null, ContentScale.Crop, 0.0f, null, composer, 24632, 104
                )
                // The replaceable group wraps the label, so whether a given item has it only
                // affects what sits inside this group.
                composer.startReplaceableGroup(1725823581)
                if (data.isVideo) {
                    Text(
                        "选封面",
                        with(scope) {
                            // The 5dp end padding matches the cover's and comes before the
                            // translucent background, so the 20dp-high strip leaves the same end
                            // gap. The earlier transparent background spans the full width.
                            Modifier
                                .background(R.color.transparent.composeColor(composer, 0))
                                .fillMaxWidth()
                                .height(20.dp)
                                .padding(
                                    start = 0.dp, top = 0.dp,
                                    end = 5.dp, bottom = 0.dp
                                )
                                .background(Color("#99000000".color()))
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .constrainAs(
                                    coverLabelRef,
                                    `GeneralContent$MediaContent$6$1$1$1$3`.INSTANCE
                                )
                        }.noRippleClick {
                            // Besides the cover handler's arguments, this handler gets coverState,
                            // the same state the cover painter read.
                            `GeneralContent$MediaContent$6$1$1$1$4`(content, activity, uiState, coverState, item).invoke()
                        },
                        Color.White,
                        12.sp, null,
                        null, null, 0L,
                        null, TextAlign.Center,
                        0L, 0, false, 0,
                        null, null, composer, 3462, 0, 65008
                    )
                }
                composer.endReplaceableGroup()
                val closePainter = R.drawable.close_icon.composePaint(composer, 0)
                modifier = Modifier
                Image(
                    closePainter, "",
                    with(scope) {
                        // noRippleClick follows padding and constrainAs, so the 20dp start and
                        // bottom padding counts as tappable area around the icon.
                        modifier.padding(start = 20.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 20.dp)
                            .constrainAs(
                                closeRef,
                                `GeneralContent$MediaContent$6$1$1$1$5`.INSTANCE
                            )
                    }
                        .noRippleClick {
                            // The close handler gets uiState and data, the MediaItem this
                            // thumbnail was drawn from.
                            `GeneralContent$MediaContent$6$1$1$1$6`(uiState, data).invoke()
                        }, null, null, 0.0f, null, composer, 56, 120)
            } else {
                composer.skipToGroupEnd()
            }
            // Called only when this pass changed the helpers hash read before reset.
            if (scope.helpersHashCode != helpersHashCode) onHelpersChanged()
        }
    }
}
