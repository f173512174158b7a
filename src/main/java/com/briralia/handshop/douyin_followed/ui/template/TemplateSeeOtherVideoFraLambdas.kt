/*
 * Provides one stored composable that draws the white 12sp "打开抖音" (open Douyin) label. It lives in
 * an object so the same instance is reused.
 */
package com.briralia.handshop.douyin_followed.ui.template

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Suppress("UNCHECKED_CAST")
internal object TemplateSeeOtherVideoFraLambdas {
    internal val openDouyinLabel = composableLambdaInstance(-49166966, false, @Composable {
        Text(text = "打开抖音", color = Color.White, fontSize = 12.sp)
    }) as Function2<Composer, Int, Unit>
}
