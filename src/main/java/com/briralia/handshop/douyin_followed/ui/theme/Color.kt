package com.briralia.handshop.douyin_followed.ui.theme

import androidx.compose.ui.graphics.Color

// Colours of the follow-shoot screens; each name carries its RGB value.
val color_222222 = Color(0xFF222222)
val color_888888 = Color(0xFF888888)
val color_AAAAAA = Color(0xFFAAAAAA)
val color_B37D2C = Color(0xFFB37D2C)
val color_DDDDDD = Color(0xFFDDDDDD)
val color_F0142D = Color(0xFFF0142D)
val color_F4F4F4 = Color(0xFFF4F4F4)
