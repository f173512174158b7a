package com.briralia.handshop.dialog

import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.briralia.handshop.R
import com.briralia.handshop.utils.ViewUtils

/**
 * Edits a text of a work (its video title, its copywriting) under [title], starting from
 * [content]: at most [maxLength] characters, on one line when [singleLine]; "确定" hands the text
 * back as "content" (an empty one only when [allowEmpty]).
 */
class ChangeVideoTitleDialog(
    private val title: String,
    private val content: String,
    private val maxLength: Int = 30,
    private val singleLine: Boolean = true,
    private val hint: String = "请输入标题，${maxLength}个字以内",
    private val allowEmpty: Boolean = true,
) : BaseDialogFragment<Bundle>() {

    override fun getLayoutId(): Int = R.layout.dialog_change_video_title

    override fun initView() {
        (findViewById(R.id.tvTitle) as TextView).text = title
        val input = findViewById(R.id.etContent) as EditText
        input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        input.isSingleLine = singleLine
        input.hint = hint
        input.setText(content.take(maxLength))
        findViewById(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById(R.id.tvConfirm).setOnClickListener {
            val text = input.text.toString()
            if (text.isBlank() && !allowEmpty) {
                ViewUtils.showToast("请输入内容")
                return@setOnClickListener
            }
            onObserverDataChange(bundleOf("content" to text))
            dismiss()
        }
    }
}
