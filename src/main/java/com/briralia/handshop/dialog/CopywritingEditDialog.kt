package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.R

/**
 * Edits a work's copywriting (TemplateEditFra): the text, "换一换" for another of the template's
 * copywritings (when it has more than one), "选择文案" for the list, and "确定", which hands the
 * text back.
 */
class CopywritingEditDialog : BaseDialogFragment<String>() {

    private var text: String = ""
    private var canChange = false
    private var onDone: ((String) -> Unit)? = null
    private var randomTitle: (() -> String)? = null
    private var selectTitle: (((String) -> Unit) -> Unit)? = null
    private var onShow: (() -> Unit)? = null

    fun setRandomTitle(random: () -> String) {
        randomTitle = random
    }

    /** [select] opens the list and hands the picked copywriting to the callback it gets. */
    fun setSelectTitle(select: ((String) -> Unit) -> Unit) {
        selectTitle = select
    }

    fun setOnShowListener(listener: () -> Unit) {
        onShow = listener
    }

    /** Shows [text] to edit; [onDone] gets the text when it is confirmed. */
    fun show(manager: FragmentManager, text: String, canChange: Boolean, onDone: (String) -> Unit) {
        this.text = text
        this.canChange = canChange
        this.onDone = onDone
        show(manager, "CopywritingEditDialog")
    }

    override fun getLayoutId(): Int = R.layout.dialog_copywriting_edit

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        val editText = findViewById(R.id.etCopywriting) as EditText
        editText.setText(text)
        findViewById(R.id.tvCopywritingChange).apply {
            visibility = if (canChange) View.VISIBLE else View.GONE
            setOnClickListener { randomTitle?.invoke()?.let { editText.setText(it) } }
        }
        findViewById(R.id.tvCopywritingSelect).setOnClickListener {
            selectTitle?.invoke { editText.setText(it) }
        }
        findViewById(R.id.tvCopywritingConfirm).setOnClickListener {
            val result = editText.text.toString()
            onDone?.invoke(result)
            onObserverDataChange(result)
            dismiss()
        }
        onShow?.invoke()
    }
}
