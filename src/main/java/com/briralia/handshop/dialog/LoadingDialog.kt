package com.briralia.handshop.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The waiting dialog shown while a request runs: a spinner with a hint, beside it (horizontal) or
 * under it (vertical).
 */
class LoadingDialog @JvmOverloads constructor(context: Context, private var hint: String? = null) :
    Dialog(context) {

    private val tvHint = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 14f
    }
    private val layout = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#B3000000"))
            cornerRadius = 8 * context.resources.displayMetrics.density
        }
        addView(ProgressBar(context))
        addView(tvHint)
    }

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(layout)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /** Shows the hint beside the spinner. */
    fun horizontalShow(hint: String?) {
        layout.orientation = LinearLayout.HORIZONTAL
        showHint(hint)
    }

    /** Shows the hint under the spinner. */
    fun verticalShow(hint: String?) {
        layout.orientation = LinearLayout.VERTICAL
        showHint(hint)
    }

    /** Changes the hint of the dialog while it shows. */
    fun changeToast(msg: String?) {
        hint = msg
        tvHint.text = msg
    }

    private fun showHint(hint: String?) {
        changeToast(hint ?: this.hint)
        if (!isShowing) show()
    }
}
