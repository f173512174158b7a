/*
 * DialogFragment base driven by overridable properties. onCreate removes the title, onCreateView
 * inflates layoutId and keeps its root in contentView, onViewCreated runs initView and then
 * applies canCancel, and onStart styles the window. Subclasses must supply layoutId and may
 * override gravity, isShowAnimation and initView.
 */
package com.briralia.handshop.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the dialogs that name their layout and place as properties: shows [layoutId] at
 * [gravity] (the full width at the top or bottom), [contentView] being its root.
 */
abstract class GeneralDialog : DialogFragment() {

    abstract val layoutId: Int

    /**
     * Centred by default; its vertical part chooses both the animation and the width in onStart.
     */
    open val gravity: Int get() = Gravity.CENTER

    /** The layout's root, from onCreateView on. */
    lateinit var contentView: View

    /** Whether back and outside taps close the dialog. */
    var canCancel: Boolean = true
        set(value) {
            field = value
            // Also pushes the value to the fragment, so it takes effect even after the dialog
            // exists.
            isCancelable = value
        }

    private var dismissListener: (() -> Unit)? = null

    open fun isShowAnimation(): Boolean = true

    /** Called once the views exist. */
    open fun initView() {}

    /** Called whenever the dialog closes. */
    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false).also { contentView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Applied again after initView, so a value set before the view existed, or set inside
        // initView, is kept.
        isCancelable = canCancel
    }

    override fun onStart() {
        super.onStart()
        // Without a window there is nothing to style, so the method returns early.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(gravity)
        // Masks off the horizontal bits: for example, BOTTOM or CENTER_HORIZONTAL still yields
        // BOTTOM.
        val vertical = gravity and Gravity.VERTICAL_GRAVITY_MASK
        if (isShowAnimation()) {
            window.setWindowAnimations(
                if (vertical == Gravity.BOTTOM) com.briralia.handshop.R.style.base_dialog_bottom_anim
                else android.R.style.Animation_Dialog
            )
        }
        val params = window.attributes
        // Top or bottom gravity gives the full width; any other gives 80% of the screen, for
        // example 864px on a 1080px-wide display.
        params.width = if (vertical == Gravity.BOTTOM || vertical == Gravity.TOP) WindowManager.LayoutParams.MATCH_PARENT
        else (resources.displayMetrics.widthPixels * 0.8f).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    fun show(activity: FragmentActivity?) {
        // Skips showing when the activity is missing, finishing or has saved its state, because
        // committing the fragment then would throw.
        if (activity == null || activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        show(activity.supportFragmentManager, javaClass.name)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismiss, after the fragment's own handling.
        dismissListener?.invoke()
    }
}
