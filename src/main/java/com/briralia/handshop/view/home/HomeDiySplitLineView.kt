/*
 * Builds the split line as a plain 1 dp grey view that spans the width and uses the shared default
 * module margins.
 */
package com.briralia.handshop.view.home

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.briralia.handshop.modle.home.SplitLine
import com.briralia.handshop.utils.dip2px

/** The split line module (splitLine) of a DIY home. */
object HomeDiySplitLineView {
    fun createLine(context: Context, splitLine: SplitLine): View = View(context).apply {
        setBackgroundColor(Color.parseColor("#E5E5E5"))
        layoutParams = DiyViewControl.createDefMarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(1f))
    }
}
