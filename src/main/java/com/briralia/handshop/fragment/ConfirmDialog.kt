package com.briralia.handshop.fragment

import androidx.fragment.app.Fragment
import com.briralia.handshop.dialog.LoadingDialog
import com.briralia.handshop.dialog.SimpleDialog

/**
 * A confirmation over [fragment] showing [msgText]. The action set with [setOkButton] runs when OK
 * is pressed; it may show a progress bar while it works.
 */
class ConfirmDialog(private val fragment: Fragment, private val msgText: String) {
    private var okAction: (ConfirmDialog.() -> Unit)? = null
    private var progress: LoadingDialog? = null

    fun setOkButton(action: ConfirmDialog.() -> Unit) {
        okAction = action
    }

    fun showProgressBar() {
        progress = LoadingDialog(fragment.requireContext()).apply { show() }
    }

    fun closeProgressBar() {
        progress?.dismiss()
        progress = null
    }

    fun show() {
        SimpleDialog.buildConfirmDialog(msgText, "确定", "取消", fragment.requireContext())
            .rxShow(fragment.requireActivity())
            .subscribe { if (it) okAction?.invoke(this) }
    }
}

/** Shows a [ConfirmDialog] with [msgText], set up by [block]. */
fun Fragment.dialog(msgText: String, block: ConfirmDialog.() -> Unit) =
    ConfirmDialog(this, msgText).apply(block).show()
