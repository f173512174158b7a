/*
 * A centred confirmation that cannot be cancelled. It reports the choice through
 * onObserverDataChange: false for "think again", true for stop, but stop is accepted only after
 * the agreement box is ticked. The window is fixed at 280 by 300 dp.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import com.briralia.handshop.R
import com.briralia.handshop.listener.ClickProxy
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils

class LiveCloseHintDialog : SimpleDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_close_live_hint
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        super.initView()
        // Without back or outside cancel, the dialog closes only through the two buttons.
        setCancelable(false)

        val btnThinkAgain: View = findViewById(R.id.btnThinkAgain)
        val btnStopLive: View = findViewById(R.id.btnStopLive)
        val checkBox: CheckBox = findViewById<CheckBox>(R.id.checkBox)



        ViewUtils.setOnClickProxyListener(ClickProxy {
            when (it.id) {
                R.id.btnThinkAgain -> {
                    onObserverDataChange(false)
                    dismiss()
                }
                else -> {
                    // The gate reads isSelected, which only the listener at the bottom toggles;
                    // the box's checked state is not consulted. Otherwise a toast asks the user to
                    // tick it and the dialog stays open.
                    if (checkBox.isSelected) {
                        onObserverDataChange(true)
                        dismiss()
                    } else ViewUtils.showToast("请勾选同意后再操作")
                }
            }
        },btnThinkAgain,btnStopLive)

        // Each click flips the selected flag, so two clicks return it to unselected.
        checkBox.setOnClickListener { checkBox.isSelected = !it.isSelected }

    }

    /**
     * Fixed size in dp, converted to pixels; this applies only when dialogWindow is non-null.
     */
    override fun setHeightAndWidth() {
        dialogWindow?.let {
            val params: WindowManager.LayoutParams = it.attributes
            params.width = DesityUtil.dip2px(280f)
            params.height = DesityUtil.dip2px(300f)
            it.attributes = params
        }
    }

}
