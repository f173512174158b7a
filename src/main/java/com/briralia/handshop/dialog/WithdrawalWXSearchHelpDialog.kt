/*
 * A help dialog centred on screen that cannot be cancelled. Once laid out, it scales its image to
 * full width. Its close button dismisses it and then reports true through onObserverDataChange,
 * the way the dialog hands its Boolean result back.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver

import butterknife.OnClick

import com.briralia.handshop.R
import com.briralia.handshop.utils.ViewUtils

import kotlinx.android.synthetic.main.dialog_withdrawal_wx_search_help.*

class WithdrawalWXSearchHelpDialog : BaseDialogFragment<Boolean>() {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // With cancel off, back presses and outside taps do not close the dialog, so closing goes
        // through tvClose.
        cancelable = false
    }

    override fun initView() {
        // Scale the help image to the dialog width once it has been laid out
        img.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first because global layout fires again and again,
                // and resizing the image would set off another pass.
                img.viewTreeObserver.removeOnGlobalLayoutListener(this)
                ViewUtils.matchWidthAutoZoom(img)
            }
        })
    }

    @OnClick(R.id.tvClose)
    fun onClick(v: View) {
        dismiss()
        // The result is sent after dismiss, so observers get true once the dialog has begun
        // closing.
        onObserverDataChange(true)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_withdrawal_wx_search_help
    }
}
