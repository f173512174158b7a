/*
 * Shows a reason dialog built from dialog_refuse_video. Cancel only dismisses, while Confirm hands
 * the text of etReason to BaseDialog's observers and then dismisses. show wraps this by
 * subscribing to rxShow and passing each emitted reason to onRefuse.
 */
package com.briralia.handshop.module.red_envelope_inviter.dialog

import android.content.Context
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialog

/** Asks why a talent's work is refused; [show]'s callback gets the reason typed. */
class RefuseVideoDialog(context: Context) : BaseDialog<String>(context, true) {

    override fun getLayoutId(): Int = R.layout.dialog_refuse_video

    override fun initView() {
        findViewById<android.view.View>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<android.view.View>(R.id.tvConfirm).setOnClickListener {
            // The reason may be empty; nothing here checks it.
            onObserverDataChange(findViewById<EditText>(R.id.etReason).text.toString())
            dismiss()
        }
    }

    companion object {
        fun show(activity: FragmentActivity, onRefuse: (String) -> Unit) {
            RefuseVideoDialog(activity).rxShow().subscribe { onRefuse(it) }
        }
    }
}
