package com.briralia.handshop.view.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.briralia.handshop.R
import com.briralia.handshop.utils.dip2px

/**
 * The plain card a DIY home module shows: a white rounded block with the module's title, a line of
 * its content ([setContent]) and, when [onOpen] is given, the page its name says on a tap.
 */
open class HomeDiyCardView(context: Context, title: String, onOpen: ((View) -> Unit)? = null) : LinearLayout(context) {

    val tvTitle = TextView(context).apply {
        text = title
        textSize = 15f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(Color.parseColor("#222222"))
    }

    val tvContent = TextView(context).apply {
        textSize = 13f
        setTextColor(Color.parseColor("#666666"))
        visibility = View.GONE
    }

    init {
        orientation = VERTICAL
        background = ContextCompat.getDrawable(context, R.drawable.bg_white_8_radius)
        val pad = dip2px(12f)
        setPadding(pad, pad, pad, pad)
        layoutParams = DiyViewControl.createDefMarginLayoutParams()
        addView(tvTitle)
        addView(tvContent)
        onOpen?.let { open -> setOnClickListener { open(it) } }
    }

    fun setContent(text: CharSequence?) {
        tvContent.text = text
        tvContent.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
