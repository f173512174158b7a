package com.briralia.handshop.dialog

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R

/**
 * A titled dialog with one text field. [rxShow] reports the text when the confirm button is
 * tapped and the check given to [setCheckValueListener] (if any) accepts it; a refused text keeps
 * the dialog open. Built through [builder], each setter returning the dialog.
 */
class CommonInputDialog(context: Context) : BaseDialog<String>(context) {

    private lateinit var tvTitle: TextView
    private lateinit var etInput: EditText
    private lateinit var tvOk: TextView
    private var checkValue: ((String?) -> Boolean)? = null

    override fun getLayoutId(): Int = R.layout.dialog_common_input

    override fun isShowAnimation(): Boolean = false

    override fun initView() {
        tvTitle = findViewById(R.id.tvTitle)
        etInput = findViewById(R.id.etInput)
        tvOk = findViewById(R.id.btnOk)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { dismiss() }
        tvOk.setOnClickListener {
            val text = etInput.text.toString()
            if (checkValue?.invoke(text) == false) return@setOnClickListener
            onObserverDataChange(text)
            dismiss()
        }
    }

    fun setTitle(title: String): CommonInputDialog = apply { tvTitle.text = title }

    fun setEditHint(hint: String): CommonInputDialog = apply { etInput.hint = hint }

    fun setText(text: String): CommonInputDialog = apply {
        etInput.setText(text)
        etInput.setSelection(etInput.text.length)
    }

    fun setMaxLines(lines: Int): CommonInputDialog = apply { etInput.maxLines = lines }

    fun setMaxLength(length: Int): CommonInputDialog = setEditFilters(InputFilter.LengthFilter(length))

    fun setEditFilters(vararg filters: InputFilter): CommonInputDialog = apply { etInput.filters = filters }

    fun setPositiveText(text: String): CommonInputDialog = apply { tvOk.text = text }

    fun setInputGravity(gravity: Int): CommonInputDialog = apply { etInput.gravity = gravity }

    fun setInputHeight(height: Int): CommonInputDialog = apply { etInput.layoutParams.height = height }

    /** Checks the text before it is reported; false keeps the dialog open. */
    fun setCheckValueListener(check: (String?) -> Boolean): CommonInputDialog = apply { checkValue = check }

    companion object {
        @JvmStatic
        fun builder(context: Context?): CommonInputDialog = CommonInputDialog(context!!)
    }
}
