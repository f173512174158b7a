package com.briralia.handshop.douyin_followed.ui.template

/**
 * Takes away the minimum tab width and the text's side padding of ScrollableTabRow's tabs (by
 * reflection, as DouyinFollowedFra does), so short labels sit close; nothing changes where the
 * fields are not found.
 */
fun initTabMinWidthHacking() = runCatching {
    for ((clazz, field) in listOf(
        "androidx.compose.material.TabRowKt" to "ScrollableTabRowMinimumTabWidth",
        "androidx.compose.material.TabKt" to "HorizontalTextPadding",
    )) {
        Class.forName(clazz).getDeclaredField(field).apply { isAccessible = true }.set(null, 0f)
    }
}
