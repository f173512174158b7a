/*
 * Builds a plain view tree in code (a title, an optional picture and a coloured button) and wraps
 * it in a SimpleDialog. The button's listener needs the dialog, but the dialog can only be built
 * from the finished view, so the dialog is declared lateinit and assigned before rxShow.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.utils.dp
import io.reactivex.Observable

/** A tip shown as a picture under a title, closed by its one button ([ImgDialogConfig]). */
object ImageTipsDialog {

    /** Shows the tip; emits true when its button is tapped. */
    @JvmStatic
    fun show(activity: FragmentActivity, config: ImgDialogConfig): Observable<Boolean> {
        // Assigned at the end; the click listener reads it only on a tap, which always comes after
        // that assignment.
        lateinit var dialog: SimpleDialog
        val view = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            // 16dp in pixels, used for padding on all sides and, halved, for the button's top and
            // bottom.
            val pad = 16.dp.toInt()
            setPadding(pad, pad, pad, pad)
            addView(TextView(activity).apply {
                text = config.title
                textSize = 16f
                setTextColor(0xFF222222.toInt())
            })
            // No picture view is added when imgResId is null.
            config.imgResId?.let { res -> addView(ImageView(activity).apply { setImageResource(res) }) }
            addView(TextView(activity).apply {
                text = config.confirmBtnTxt
                textSize = 15f
                gravity = Gravity.CENTER
                setTextColor(0xFFFFFFFF.toInt())
                setBackgroundColor(0xFFF0142D.toInt())
                setPadding(pad, pad / 2, pad, pad / 2)
                setOnClickListener {
                    dialog.onObserverDataChange(true)
                    dialog.dismiss()
                }
            })
        }
        dialog = SimpleDialog.buidDialog(view)
        // The caller subscribes to this to receive the true reported by the button.
        return dialog.rxShow(activity)
    }
}
