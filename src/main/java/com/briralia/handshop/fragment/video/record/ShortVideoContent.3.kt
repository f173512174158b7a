package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.utils.composePaint

class ShortVideoContent(val viewModel: VideoDraftVM) {

    // Top bar of the short video screen: a preview toggle and an edit button,
    // each replaced by a spacer while the video is playing.
    @Composable
    fun topView() {
        val state = viewModel.isPlayLD().observeAsState(initial = false)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only an explicit false shows the buttons. A null from the play LiveData hides them
            // just as true does. Until the LiveData emits, the initial false applies, so the
            // buttons show.
            if (state.value == false)
                Image(
                    painter = R.drawable.rec_preview.composePaint(),
                    contentDescription = "",
                    modifier = Modifier.noRippleClick {
                        // A null hint flag counts as false, so the first tap always sets it to
                        // true and later taps flip it.
                        viewModel.isSeeHint.value = !if (
                            viewModel.isSeeHint.value == null
                        ) false else viewModel.isSeeHint.value!!
                    }
                )
            else Spacer(
                modifier = Modifier
                    .width(3.dp)
            )
            if (state.value == false) Image(
                painter = R.drawable.bianji.composePaint(),
                contentDescription = "",
                modifier = Modifier.noRippleClick {
                    // This button only ever sets the edit flag to true and never clears it.
                    viewModel.isEditAside().value = true
                }
            ) else
                Spacer(
                    modifier = Modifier
                        .width(3.dp)
                )
        }

    }

}
