/*
 * Composes the poster screen inside a ConstraintLayout scope. It draws the poster image loaded
 * from its URL and an edit row constrained against the image, and tapping that row runs the
 * title-editing action. It records the scope's helper hash before laying out and calls
 * onHelpersChanged if the hash differs afterwards.
 */
package com.briralia.handshop.fragment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.utils.colorResIdToColorPainter
import com.briralia.handshop.utils.composePaint

class MainConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val fra: DouyinVideoShareFra,
    private val activity: FragmentActivity?
){
    @Composable
    operator fun invoke(){
        scope.apply {
            // This is read before reset so that any helper change made during this pass can be
            // detected at the end.
            val helpersHashCode = helpersHashCode
            // Clears the scope's reference and helper state so that createRefs starts fresh on
            // each recomposition.
            reset()
            val (refImg, refEdit) = createRefs()
            Image( painter = rememberGlidePainter(fra.posterResult.imageUrl, placeholder = colorResIdToColorPainter(R.color.transparent)), contentDescription = "",
                modifier = Modifier.constrainAs(refImg, MainConstraintBlock(fra)))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .noRippleClick {
                        // A new action is built on each tap, so it reads the fragment's title at
                        // the moment of the tap.
                        MainEditTitleAction(fra, activity).invoke()
                    }
                    .padding(start = 10.dp, bottom = 20.dp)
                    .constrainAs(refEdit, remember(refImg) { MainRefConstraintBlock(refImg) })
            ) {
                Image(painter = composePaint(id = R.drawable.img_poster_edit_red), contentDescription = "")
                Text(text = "编辑", fontSize = 12.sp, color = AppTheme.colorPrimary.color,
                    modifier = Modifier.padding(start = 3.5.dp))
            }
            // A different hash means this pass changed the helpers, and the caller is left to
            // react to that.
            if (helpersHashCode != scope.helpersHashCode) {
                onHelpersChanged()
            }
        }
    }
}
