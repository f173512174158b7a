/*
 * Builds the Compose body for posting a video moment on top of GeneralContent, using the
 * ReleaseDynamicVM it is given. Main stacks the text input, the media section called with maxCount
 * 1, the quick-import row and the publish display section. It then registers
 * uiState.mainDisposableEffect through the view model's FunDisposableEffect, which receives the
 * value passed into its block.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.vm.ReleaseDynamicVM
import com.briralia.handshop.vm.UiState

class VideoContent (vm: ReleaseDynamicVM) : GeneralContent(vm){
    /**
     * The no-argument constructor builds its own new ReleaseDynamicVM instead of receiving one
     * from outside.
     */
    constructor() : this(ReleaseDynamicVM())

    @Composable
    fun Main(uiState: UiState) {
        InputContent("请输入视频标题或者内容文案，让更多人观看", uiState)
        MediaContent(uiState, false, maxCount = 1)

        //快速导入
        ImportContent(uiState)
        //发布展示
        DynamicShowFun(uiState)

        vm.FunDisposableEffect {
            uiState.mainDisposableEffect(it)
        }

    }

    @Composable
    fun ImportContent(uiState: UiState){
        // The import row is composed only while uiState.imgList is empty; once the list holds an
        // entry, the row leaves the composition.
        if (uiState.imgList.isEmpty()) {
            // The activity is read here because LocalContext can only be read inside a composable;
            // the click lambda then captures the value.
            val activity = with(ComposeExt) { LocalContext.getFraAct() }
            Row(
                modifier = Modifier
                    .padding(start = paddingHorizontal, bottom = 14.5.dp)
                    .noRippleClick {
                        // A tap, with no ripple, passes the activity, the current receiver and
                        // uiState to importClick.
                        importClick(activity, this, uiState)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,

                ) {


                Image(
                    painter = R.drawable.img_release_dynamic_fire.composePaint(),
                    contentDescription = ""
                )
                Text(
                    text = "导入抖音、快手短视频"
                        .span(SpanStyle(color = "#FF435FA1".composeColor(), fontSize = 14.sp))
                        .toAnnotatedString(),
                    modifier = Modifier.padding(start = 6.dp)
                )
            }
        }
    }

}
