/*
 * A BaseDialog subclass whose views are looked up in initView and then configured through chained
 * setters, each returning the dialog. The companion builders dereference the views straight after
 * the constructor, so the views must already be set by then; the setters rely on this too. Both
 * buttons close the dialog and report through onObserverDataChange, and the right one also runs
 * the stored okCallBack.
 */
package com.briralia.handshop.dialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.utils.DesityUtil

/**
 * Confirm dialog: a title, an optional remark and a left (cancel) and right (ok) button. rxShow
 * reports true for the right button and false for the left one; buildKnow shows the left button
 * alone, as an acknowledgement.
 */
class CommonConfirmDialog(context: Context, isCancele: Boolean) : BaseDialog<Boolean>(context, isCancele) {
    /**
     * Null until initView finds them; every !! below assumes they were found.
     */
    private var tvAlert: TextView? = null
    private var tvOk: TextView? = null
    private var tvCancel: TextView? = null
    private var txtRemark: TextView? = null
    private var centerLine: View? = null
    /**
     * Set by setOKCallBack and run only by the right button.
     */
    private var okCallBack: (() -> Unit)? = null

    override fun setHeightAndWidth() {
        val attributes = dialogWindow.attributes
        // A fixed 280dp width converted to pixels for this screen; the height follows the content.
        attributes.width = DesityUtil.dp2px(context, 280f)
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = attributes
    }

    override fun isShowAnimation(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_limit_choose_btn
    }

    override fun initView() {
        tvAlert = findViewById(R.id.tv_alert)
        tvOk = findViewById(R.id.tv_ok)
        tvCancel = findViewById(R.id.tv_cancel)
        centerLine = findViewById(R.id.center_line)
        txtRemark = findViewById(R.id.txt_remark)
        // The right button dismisses first, then reports true, then runs the callback; the left
        // one reports false before dismissing.
        tvOk!!.setOnClickListener {
            dismiss()
            onObserverDataChange(true)
            okCallBack?.invoke()
        }
        tvCancel!!.setOnClickListener {
            onObserverDataChange(false)
            dismiss()
        }
    }

    fun setAlertStr(alertStr: String?, size: Int): CommonConfirmDialog {
        // Html.fromHtml with a mode flag exists from API 24; older devices use the deprecated
        // one-argument form. A null string becomes empty.
        val text: CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(alertStr ?: "", Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(alertStr ?: "")
        }
        // The size is in sp; the one-argument overload passes 18.
        tvAlert!!.textSize = size.toFloat()
        tvAlert!!.visibility = View.VISIBLE
        tvAlert!!.text = text
        return this
    }

    fun setAlertStr(alertStr: String?): CommonConfirmDialog {
        return setAlertStr(alertStr, 18)
    }

    fun setRemark(remark: CharSequence?): CommonConfirmDialog {
        // A null or empty remark leaves the remark view unchanged, so a remark set earlier stays.
        if (!TextUtils.isEmpty(remark)) {
            txtRemark!!.visibility = View.VISIBLE
            txtRemark!!.text = remark
        }
        return this
    }

    /** Shows the remark as plain text (no HTML) in the given size (sp). */
    fun setRemarkNoHtml(remark: CharSequence?, size: Int): CommonConfirmDialog {
        // The size is applied even when the remark is empty and therefore not shown.
        txtRemark!!.textSize = size.toFloat()
        return setRemark(remark)
    }

    fun setRightBtnText(text: String?): CommonConfirmDialog {
        tvOk!!.text = text
        return this
    }

    fun setLeftBtnText(text: String?): CommonConfirmDialog {
        tvCancel!!.text = text
        return this
    }

    /**
     * Shows the divider and the right button. build(context, right, left) calls this; the
     * two-argument build does not.
     */
    fun visibleOKbtn(): CommonConfirmDialog {
        centerLine!!.visibility = View.VISIBLE
        tvOk!!.visibility = View.VISIBLE
        return this
    }

    /** Runs after the right button was pressed, besides what rxShow reports. */
    fun setOKCallBack(callBack: () -> Unit): CommonConfirmDialog {
        okCallBack = callBack
        return this
    }

    companion object {
        @JvmStatic
        fun build(context: Context?, rightText: String?, leftText: String?): CommonConfirmDialog {
            // This builder is always cancelable and makes the right button visible.
            val dialog = CommonConfirmDialog(context!!, true)
            dialog.visibleOKbtn()
            dialog.tvOk!!.text = rightText
            dialog.tvCancel!!.text = leftText
            return dialog
        }

        @JvmStatic
        fun build(context: Context?, isCancele: Boolean): CommonConfirmDialog {
            val dialog = CommonConfirmDialog(context!!, isCancele)
            // Sets default labels only; the right button's visibility is left as the layout
            // defines it unless visibleOKbtn is called.
            dialog.tvOk!!.text = "确定"
            dialog.tvCancel!!.text = "取消"
            return dialog
        }

        /** One button ("我知道了") that only closes the dialog. */
        @JvmStatic
        fun buildKnow(context: Context?, isCancele: Boolean): CommonConfirmDialog {
            val dialog = CommonConfirmDialog(context!!, isCancele)
            // Hides the divider and the right button, so only the left one, which reports false,
            // remains.
            dialog.centerLine!!.visibility = View.GONE
            dialog.tvOk!!.visibility = View.GONE
            dialog.tvCancel!!.text = "我知道了"
            return dialog
        }
    }
}
