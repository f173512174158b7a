/*
 * Shows a modal progress box: a loading image that spins without stopping above a line of white
 * text, on a dark rounded panel in the middle of the screen. The text starts as a fixed saving
 * message and is replaced through setProgressText. Because the text is Compose state, each update
 * redraws the label in place while the spinner keeps turning.
 */
package com.briralia.handshop.blast_store.view

import android.view.Gravity
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

class UploadMultipleFileDialog:ComposeDialog<Boolean>(){

    /**
     * Compose state, so a write from setProgressText recomposes the Text that reads it.
     */
    private var title by mutableStateOf("正在保存")

    override fun initView() {
        super.initView()
        // Both flags are cleared so outside taps and cancel do not dismiss the progress box.
        canceledOnTouchOutside = false
        cancelable = false
    }

    @Composable
    override fun ComposableContent() {
        val transition = rememberInfiniteTransition()
        // Angle goes linearly from 0 to 360 degrees every 1000 ms, so at 250 ms it is 90. Restart
        // jumps from 360 back to 0, which looks the same, so the spin appears continuous.
        val map: Float by transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
        )
        // The Box fills the dialog so the Column's align(Center) can centre the panel; the
        // TopStart default does not affect the Column.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(

                modifier = Modifier
                    .align(Alignment.Center)
                    .background(composeColor(R.color.black_333333), RoundedCornerShape(6.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment= Alignment.CenterHorizontally)
            {
                Image(
                    painter = composePaint(R.drawable.loading),
                    modifier= Modifier.rotate(map),
                    contentDescription = null)
                Text(
                    text = title,
                    modifier = Modifier.padding(top = 6.dp),
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
        }
    }

    /**
     * Can be called while the dialog is showing; the label changes without reopening it.
     */
    public fun setProgressText(text:String){
        title=text
    }


    override fun getGravity() = Gravity.CENTER
}
