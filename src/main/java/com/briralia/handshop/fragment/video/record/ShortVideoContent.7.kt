package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.timeMS
import com.briralia.handshop.utils.ViewUtils

class ShortVideoContent(val viewModel: VideoDraftVM) {

    @Composable
    fun recordMenu(
        modifier: Modifier,
        onRecord: (item: Boolean) -> Unit,
        onBack: () -> Unit,
    ) {
        // Has no initial value and stays null until the view model posts a length.
        val timeMS by viewModel.videoTimeLength.observeAsState()
        val isPlayLV = viewModel.isPlayLD

        // Starts as false so the idle layout with its menu shows before the LiveData emits.
        val isPlay by isPlayLV.observeAsState(false)
        val isBeauty by viewModel.isBeauty.observeAsState(initial = true)

        // Color(Long) keeps only the low 32 bits as ARGB. The gradient therefore runs from fully
        // transparent at the top to black at alpha 0xCC at the bottom, so the controls stay
        // readable over the preview.
        Column(
            modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color(0xFF00000000),
                            Color(0xFFCC000000)
                        )
                    ),
                )
                .padding(start = 24.dp, end = 24.dp, bottom = 20.dp)
            ,

            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //录制时长
            if (isPlay) {
                // The 60dp by 30dp pill holds the red dot and elapsed time, and is shown only
                // while recording.
                Row(
                    Modifier
                        .width(60.dp)
                        .height(30.dp)
                        .align(Alignment.CenterHorizontally)
                        .background(Color(0xFF21000000), shape = RoundedCornerShape(16.dp)),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        Modifier
                            .size(6.dp, 6.dp)
                            .background(Color(0xFFF53332), shape = RoundedCornerShape(4.dp))
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    // Whenever isPlay is true, videoTimeLength must already hold a value, because
                    // the !! throws on null.
                    Text(text = "${timeMS!!.timeMS()}", color = Color.White, fontSize = 12.sp)
                }
            }

            Box(Modifier.fillMaxWidth().padding(top = 21.dp)) {
                // Back is only offered when not recording, so a running recording cannot be left
                // from here.
                if (!isPlay) {
                    Image(
                        painter = composePaint(R.drawable.icon_back_white),
                        contentDescription = "",
                        Modifier
                            .align(Alignment.CenterStart)
                            .size(22.dp)
                            .noRippleClick { onBack() })

                }
                //录制按钮
                Column(
                    Modifier.fillMaxWidth().align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The backdrop and its spacing show only when idle; during recording just the
                    // stop button remains.
                    if (!isPlay) {
                        Image(
                            painter = composePaint(id = R.drawable.ip_koubo_bg),
                            contentDescription = "",
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    val painter = composePaint(id = if (isPlay) R.drawable.rec_stop else R.drawable.rec_start)
                    // Passes the state at tap time: true means stop was tapped during recording,
                    // false means start was tapped.
                    Image(
                        painter = painter,
                        contentDescription = "",
                        Modifier
                            .noRippleClick { onRecord(isPlay) }
                    )
                }
            }
            // The shooting menu is hidden while recording. In the frame toggle below, a null
            // isShowRenXiang counts as shown, so the first tap hides the frame.
            if (!isPlay) {
                //拍摄菜单
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    //美颜
                    cameraItme(
                        painter = composePaint(id = R.drawable.meiyan),
                        text = "美颜",
                        onClick = {
                            onBeauty()
                            ViewUtils.showToast(if (isBeauty) "已开启美颜" else "已关闭美颜")
                        })
                    //翻转
                    cameraItme(
                        painter = composePaint(id = R.drawable.fanzhuan),
                        text = "翻转",
                        onClick = {
                            onTurnCamera()
                        })
                    //人像框
                    cameraItme(
                        painter = composePaint(id = R.drawable.renxiang),
                        text = "像框",
                        onClick = {
                            viewModel.isShowRenXiang.value = !(viewModel.isShowRenXiang.value ?: true)
                            ViewUtils.showToast(viewModel.isShowRenXiang.value!!.judge("已显示人像框", "已隐藏人像框"))
                        })
                    //相册
                    cameraItme(
                        painter = composePaint(id = R.drawable.xiangce),
                        text = "相册",
                        onClick = { onOpenPhoto() })
                }
            }
        }
    }


}
