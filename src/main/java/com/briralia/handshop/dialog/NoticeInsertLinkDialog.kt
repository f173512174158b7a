/*
 * Collects a link title and URL in a centered dialog. The fields can be prefilled from an existing
 * LinkInfo. The result goes to observers through onObserverDataChange, and then the dialog
 * dismisses. Save runs checkForm first and reports only if it passes. Cancel reports an empty
 * LinkInfo, so callers must treat that as no link.
 */
package com.briralia.handshop.dialog

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.modle.req.LinkInfo
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.NameLengthFilter
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.ViewUtils
import android.view.View
import kotlinx.android.synthetic.main.dialog_notice_insert_link.*
import kotlin.text.startsWith
import kotlin.text.trim

class NoticeInsertLinkDialog(private val linkInfo: LinkInfo?) : BaseDialogFragment<LinkInfo>() {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Back presses and outside touches don't close the dialog, so it ends only through one of
        // the two buttons.
        cancelable = false
    }

    @OnClick(R.id.btnCancel, R.id.btnSave)
    fun onClick(v: View) {
        when (v.id) {
            com.briralia.beautiful.R.id.btnCancel -> {
                // Cancelling reports an empty link
                onObserverDataChange(LinkInfo())
                dismiss()
            }
            com.briralia.beautiful.R.id.btnSave -> {
                if (!checkForm()) return
                // The texts are sent untrimmed, exactly as typed.
                onObserverDataChange(
                    LinkInfo(
                        etTitle.getText().toString(),
                        etLink.getText().toString()
                    )
                )
                dismiss()
            }
        }
    }

    override fun initView() {
        etLink.filters = arrayOf<InputFilter>(StringFilter())
        // Both fields share StringFilter, but only the title is length-capped with
        // NameLengthFilter(32).
        etTitle.filters = arrayOf(StringFilter(), NameLengthFilter(32))
        if (linkInfo != null) {
            etLink.setText(linkInfo.url)
            etTitle.setText(linkInfo.title)
        }
        // Focus and the keyboard go to the URL field even when it is prefilled.
        etLink.setFocusable(true)
        etLink.requestFocus()
        KeyBoardUtils.openKeybord(etLink, getContext())
    }

    private fun checkForm(): Boolean {
        // Checks run in this order: blank URL, URL prefix, blank title. The first failure shows
        // its toast and stops the save.
        if (TextUtils.isEmpty(etLink.getText()?.trim())) {
            ViewUtils.showToast("链接URL不能为空")
            return false
        }
        if (!etLink.getText().startsWith("http://", true) && !etLink.getText()
                .startsWith("https://", true)
        ) {
            ViewUtils.showToast("请填写http://或https://开头的URL")
            return false
        }
        if (TextUtils.isEmpty(etTitle.getText()?.trim())) {
            ViewUtils.showToast("链接标题不能为空")
            return false
        }
        return true
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_notice_insert_link
    }
}
