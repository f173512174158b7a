/*
 * Defines stored composables for the template screen's tab row: a custom indicator and the "视频"
 * tab label. Both are created once in this object and cast to function types that take a Composer
 * and change flags.
 */
package com.briralia.handshop.douyin_followed.ui.template

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R

@Suppress("UNCHECKED_CAST")
internal object TemplateViewLambdas {
    /**
     * Reads positions[0], so the indicator always follows the first tab whichever tab is selected.
     * An empty list throws an index error.
     */
    internal val firstTabIndicator = composableLambdaInstance(527391224, false, @Composable { positions: List<TabPosition> ->
        Box(
            modifier = with(TabRowDefaults) {
                // The order matters. The box fills the row and aligns to the start, is inset by
                // 21dp, and is moved by tabIndicatorOffset. It then gets a 4dp height and a pill
                // shape in the main blue from the 50 percent corner radius.
                Modifier
                    .fillMaxSize()
                    .wrapContentSize(Alignment.CenterStart)
                    .padding(horizontal = 21.dp)
                    .tabIndicatorOffset(positions[0])
                    .height(4.dp)
                    .width(24.dp)
                    .background(
                        colorResource(R.color.blue_main_color),
                        RoundedCornerShape(percent = 50)
                    )
            }
        )
    }) as Function3<List<TabPosition>, Composer, Int, Unit>

    internal val videoTabLabel = composableLambdaInstance(-129405479, false, @Composable {
        Text(text = "视频", fontSize = 15.sp)
    }) as Function2<Composer, Int, Unit>
}
