/*
 * Draws a preview card for a video script inside a ConstraintLayout, using fields of
 * VideoScriptInfo to pick the background, the optional subtitle and the caption texts. Everything
 * shares one ConstraintLayoutScope, and the calls must run in a fixed order: record the helper
 * hash, reset the scope, create the guideline and refs, compose the children, then compare the
 * hash. Children are stacked in call order, so the background images sit beneath the icon, the
 * subtitle and the info column.
 */
package com.briralia.handshop.blast_store.view.creative_manage

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.briralia.handshop.R
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.modle.VideoScriptInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import kotlin.jvm.internal.Lambda

class CreativePreviewConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val info: VideoScriptInfo
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The hash is read before the reset so that it can be compared once all children are
        // composed, revealing whether the helpers changed during this pass.
        val helpersHashCode = scope.helpersHashCode
        // Clears refs and helpers left from an earlier composition before the new guideline and
        // refs are created.
        scope.reset()
        // The guideline sits at this fraction of the parent height, measured from the top; in a
        // 380dp-tall box that is about 226dp.
        val asideGuideline = scope.createGuidelineFromTop(0.5947368f)
        val (asideTextRef, previewIconRef) = scope.createRefs()
        val infoColumnRef = scope.createRef()
        // The overlay animation uses the mask variant when isBokeh is true and the plain variant
        // otherwise.
        val videoUrl = if (info.isBokeh.isTrue) {
            "http://assets.example/app/images/videoMask/effectVideo_normal_mask.gif"
        } else {
            "http://assets.example/app/images/videoMask/effectVideo_normal.gif"
        }
        // Both conditions are needed: with bokeh on but an empty background URL, the mask variant
        // from above is used instead. When both hold, the background image is composed here first,
        // filling the width with a placeholder while it loads, and the branch returns the
        // landscape overlay, which the next call draws on top.
        val url = if (info.backgroundImgUrl.isNotEmpty && info.isBokeh.isTrue) {
            GlideImage(
                model = info.backgroundImgUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillWidth,
                requestBuilderTransform = { it.placeholder(R.drawable.shape_default_bg) }
            )
            "http://assets.example/app/images/videoMask/effectVideo_landscape.gif"
        } else {
            videoUrl
        }
        // Fills the whole box; if the load fails, the default background shape is shown instead.
        GlideImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            requestBuilderTransform = { it.error(R.drawable.shape_default_bg) }
        )
        Image(
            painter = R.drawable.preview_fun.composePaint(), contentDescription = "",
            modifier = with(scope) {
                // The padding comes before constrainAs, so the 36dp icon stays 10dp inside the end
                // edge at the bottom.
                Modifier.padding(end = 10.dp).constrainAs(previewIconRef) {
                    width = Dimension.value(36.dp)
                    height = Dimension.value(36.dp)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                }
            }
        )
        // The subtitle slot shows only when showAside is true and asideTextObject is neither null
        // nor empty. The text shown is fixed and does not come from asideTextObject.
        if (info.showAside.isTrue) {
            val hasAside = info.asideTextObject.isNullOrEmpty().not()
            if (hasAside) {
                Text(
                    text = "这里是字幕展示位置",
                    modifier = with(scope) {
                        Modifier.constrainAs(asideTextRef) {
                            // Placed 15dp below the guideline and 15dp in from the end edge.
                            top.linkTo(asideGuideline, 15.dp)
                            end.linkTo(parent.end, 15.dp)
                        }
                    },
                    color = "#FFFFFF".composeColor(),
                    fontSize = 24.sp
                )
            }
        }
        // The extra 80dp end padding keeps the text clear of the icon in the bottom-end corner,
        // giving 11 + 80 = 91dp on the right.
        Column(modifier = with(scope) {
            Modifier
                .padding(horizontal = 11.dp, vertical = 15.dp)
                .padding(end = 80.dp)
                .fillMaxWidth()
                .constrainAs(infoColumnRef) {
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
        }) {
            Text(text = "@视频样例", color = R.color.white.composeColor(), fontSize = 16.sp)
            // A null description falls back to a fixed placeholder, and long text is cut at two
            // lines with an ellipsis.
            Text(
                text = info.describeText ?: "描述",
                modifier = Modifier.padding(top = 6.5.dp, bottom = 5.dp),
                color = R.color.white.composeColor(),
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            // Topics follow the same rule: placeholder on null, at most two lines.
            Text(
                text = info.topics ?: "话题",
                modifier = Modifier,
                color = R.color.white.composeColor(),
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Row(
                modifier = Modifier.padding(top = 6.5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = R.drawable.img_creative_preview_tiktok.composePaint(),
                    contentDescription = "",
                    modifier = Modifier.padding(end = 10.dp)
                )
                // The music title is URL-decoded, and the fixed fallback is used when the decode
                // returns null.
                Text(
                    text = StringUtil.urlDecoded(info.musicTitle) ?: "我们相约在不久的将来 - @林晓",
                    color = R.color.white.composeColor(),
                    fontSize = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
        // helpers such as the guideline changed, so the layout has to be measured again
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }

}
