/*
 * Holds reusable composable content for the template playback screen: a white "去跟拍" button label,
 * a play icon and a dark 15sp "关闭" label. Each one is created once in this object.
 */
package com.briralia.handshop.douyin_followed.ui.template

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * Each cast gives a wrapped lambda a plain function type whose extra Composer and Int parameters
 * carry the composition context and change flags. That is why unchecked casts are suppressed.
 */
@Suppress("UNCHECKED_CAST")
internal object TemplatePlayFraLambdas {

    internal val followShootLabel = composableLambdaInstance(1862021657, false, @Composable { _: BoxScope ->
        Text("去跟拍", color = Color.White, fontSize = 14.sp)
    }) as Function3<BoxScope, Composer, Int, Unit>

    /**
     * The String argument is ignored, so the same blue play drawable is shown for any value.
     */
    internal val playIcon = composableLambdaInstance(-792163434, false, @Composable { _: String ->
        Image(R.drawable.ic_play_blue.composePaint(), contentDescription = null)
    }) as Function3<String, Composer, Int, Unit>

    internal val closeLabel = composableLambdaInstance(-770853972, false, @Composable { _: RowScope ->
        Text("关闭", color = composeColor(R.color.black_222222), fontSize = 15.sp)
    }) as Function3<RowScope, Composer, Int, Unit>
}
