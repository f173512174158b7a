package com.briralia.handshop.marketing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper

/**
 * Taps the text [text] that shows under [root] as a finger would: the tap goes to the first
 * clickable view from the text up, so it reaches a row's listener only when the text stands in
 * the row (and nothing when no view above it is clickable).
 */
fun tapText(root: View, text: String) {
    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
    val shown = all(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
    generateSequence<View>(shown) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick()
    ShadowLooper.idleMainLooper()
}
