/*
 * Fills the dialog from its constructor arguments: the title, the hint, the starting text and the
 * switch state. maxLength is enforced in two places: a LengthFilter stops typing past it, and
 * confirm rechecks both bounds. Cancel dismisses without emitting anything.
 */
package com.briralia.handshop.live.dialog

import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialogFragment
import com.briralia.handshop.utils.ViewUtils
import com.kyleduo.switchbutton.SwitchButton

/**
 * Edits a module title: the text (between [minLength] and [maxLength] characters) and whether the
 * custom title is shown. Confirm emits a bundle with "content" and "isChecked".
 */
class ChangeTitleDialog(
    private val title: String,
    private val content: String?,
    private val isChecked: Boolean,
    private val hint: String,
    private val maxLength: Int = Int.MAX_VALUE,
    private val minLength: Int = 0
) : BaseDialogFragment<Bundle>() {

    lateinit var tvTitle: TextView
    lateinit var etInput: EditText
    lateinit var btnCancel: TextView
    lateinit var btnOk: TextView
    lateinit var switchShow: SwitchButton

    override fun getLayoutId(): Int = R.layout.dialog_change_title

    override fun initView() {
        tvTitle.text = title
        etInput.hint = hint
        // The Int.MAX_VALUE default means no limit, so no filter is installed.
        if (maxLength != Int.MAX_VALUE) {
            etInput.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        etInput.setText(content ?: "")
        // Puts the cursor after any prefilled text.
        etInput.setSelection(etInput.text.length)
        switchShow.isChecked = isChecked
        btnCancel.setOnClickListener { dismiss() }
        btnOk.setOnClickListener {
            val text = etInput.text.toString()
            // For example, with minLength 2 and maxLength 10, the text "A" fails this check. The
            // hint is shown as a toast and the dialog stays open.
            if (text.length < minLength || text.length > maxLength) {
                ViewUtils.showToast(hint)
                return@setOnClickListener
            }
            // The switch is read at confirm time, so any toggle the user made is included.
            onObserverDataChange(Bundle().apply {
                putString("content", text)
                putBoolean("isChecked", switchShow.isChecked)
            })
            dismiss()
        }
    }
}
