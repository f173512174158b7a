package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.pxToDp
import com.briralia.handshop.utils.composePaint

class ShortVideoContent(val viewModel: VideoDraftVM) {

    @Composable
    fun guideView() {
        // The initial value is true, so the guide shows before the LiveData gives its first value.
        // The assignment in the click handler below needs isShowGuide() to return a
        // MutableLiveData.
        val isShowGuide by viewModel.isShowGuide().observeAsState(true)
        // The top offset is in pixels before conversion. For example, a 2000 px screen gives 1060
        // px, which is then turned into dp for the current density.
        if (isShowGuide) {
            // Guide image placed at 53% of the screen height
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = (Config.screenHeight * 0.53).toInt().pxToDp(LocalContext.current)),
                contentAlignment = Alignment.TopStart
            )
            {
                Image(painter = R.drawable.rec_guide.composePaint(),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 15.dp)
                        .noRippleClick {
                            // Setting false makes observeAsState recompose, so the whole guide Box
                            // leaves composition until the LiveData turns true again.
                            viewModel.isShowGuide().value = false
                        })
            }
        }
    }

    @Composable
    fun surfaceView(onRecord: (Boolean) -> Unit, onBack: () -> Unit) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                Modifier
                    .height(36.dp)
                    .fillMaxWidth()
                    .fillMaxWidth()
            )
            // getSurfaceHeight() is in pixels. recordMenu is aligned to the bottom of this Box, so
            // it sits over the lower edge of the surface.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(viewModel.getSurfaceHeight().pxToDp(LocalContext.current)),
                contentAlignment = Alignment.TopStart,
            ) {
                // AndroidView runs the factory only when it enters composition. With no update
                // block, recomposition keeps the same surface view.
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    factory = { getSquareGLSurfaceView() })
                //屏幕菜单
                recordMenu(
                    Modifier.align(Alignment.BottomCenter),
                    onRecord,
                    onBack
                )
            }


        }
    }

}
