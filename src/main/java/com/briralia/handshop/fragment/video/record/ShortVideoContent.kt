package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.view.SquareGLSurfaceView

class ShortVideoContent(
    val viewModel: VideoDraftVM,
    val squareGLSurfaceView: SquareGLSurfaceView,
    val onBeauty: () -> Unit,
    val onTurnCamera: () -> Unit,
    val onOpenPhoto: () -> Unit
) {
    @Composable
    fun mainView(onRecord: (action: Boolean) -> Unit, onBack: () -> Unit) {

        // The frame shows until the LiveData emits, because the initial value is true.
        val isShowRenXiang by viewModel.isShowRenXiang().observeAsState(initial = true)
        val isSetting by viewModel.isSetting().observeAsState(initial = false)

        Box(
            modifier = Modifier.fillMaxWidth()
                .fillMaxHeight()
                .background(Color.Black)
                .statusBarsPadding()
            ,
            contentAlignment = Alignment.TopStart
        ) {
            // Box children paint in call order, so the surface goes first and everything after it
            // draws on top of the camera preview.
            surfaceView(onRecord, onBack)
            seeHint()

            topView()
            guideView()

            // Comparing with true means a null value hides the settings panel.
            if (isSetting == true) {
                textSetting(modifier = Modifier.align(Alignment.BottomCenter))
            }

            // When the frame is off, this returns early and skips only the frame column below; the
            // settings panel and earlier overlays still show.
            if (isShowRenXiang.not()) return@Box



            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .padding(start = 5.dp, end = 5.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The frame image always starts 130dp below the status-bar inset.
                Spacer(modifier = Modifier.height(130.dp))

                Image(
                    painter = R.drawable.touxiangkuang.composePaint(),
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }


    }

    @Composable
    fun seeHint() {
        val isSeeHint by viewModel.isSeeHint().observeAsState(initial = true)
        // The hint shows until the LiveData emits false.
        if (isSeeHint)
            hintView()
    }


}
