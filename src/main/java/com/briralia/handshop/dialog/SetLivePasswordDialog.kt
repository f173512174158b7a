/*
 * Reuses the live input-value layout with a text keyboard. Each button press reports one string
 * through onObserverDataChange before the dialog closes.
 */
package com.briralia.handshop.dialog

import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R

/** 观看密码: the password viewers enter to watch a live; reports the text entered ("" when cancelled). */
class SetLivePasswordDialog : BaseDialogFragment<String>() {

    override fun getLayoutId(): Int = R.layout.dialog_live_input_value

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        (findViewById(R.id.tvTitle) as TextView).text = "设置观看密码"
        val input = findViewById(R.id.etValue) as EditText
        input.inputType = InputType.TYPE_CLASS_TEXT
        findViewById(R.id.btnCancel).setOnClickListener {
            // Cancel reports "", which is the same value OK reports for blank or all-space input
            // once it is trimmed.
            onObserverDataChange("")
            dismiss()
        }
        findViewById(R.id.btnOk).setOnClickListener {
            onObserverDataChange(input.text.toString().trim())
            dismiss()
        }
    }
}
