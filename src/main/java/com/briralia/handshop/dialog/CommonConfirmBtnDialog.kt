/*
 * A centered confirm dialog, 280dp wide, with an HTML alert text, an optional remark, an optional
 * checkbox and OK and Cancel buttons. The companion's build functions create it, set the button
 * texts and attach click handlers. A click dismisses the dialog, passes true (OK) or false
 * (Cancel) to onObserverDataChange, then to resultCallBack along with the checkbox state. The
 * setters return the dialog for chaining. They use !! on views that initView looks up, and build
 * reads tvOk right after construction, so the views must already be found by then.
 */
package com.briralia.handshop.dialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.utils.DesityUtil

/**
 * Description：带两个按钮的dialog
 */
class CommonConfirmBtnDialog : BaseDialog<Boolean> {
    /**
     * The view fields stay null until initView assigns them from the layout.
     */
    private var tvAlert: TextView? = null
    var tvOk: TextView? = null
        private set
    var tvCancel: TextView? = null
        private set
    private var txtRemark: TextView? = null
    var center_line: View? = null
        private set
    private var checkBox: CheckBox? = null
    /**
     * The first argument is true for OK and false for Cancel; the second is the checkbox state, or
     * false when there is no checkbox.
     */
    private var resultCallBack: ((b: Boolean, isCheckBox: Boolean) -> Unit)? = null

    @Deprecated("")
    constructor() : super()
    @Deprecated("")
    constructor(context: Context) : super(context)
    @Deprecated("")
    constructor(context: Context, isCancele: Boolean) : super(context, isCancele)

    /**
     * Does nothing while tvAlert is still null. The text is parsed as HTML, in legacy mode on
     * Android N and later, and replaces the plain text set first; size is applied in sp and makes
     * the alert visible.
     */
    fun setAlertStr(alertStr: String?, size: Int): CommonConfirmBtnDialog {
        if (tvAlert != null) {
            tvAlert?.text = alertStr
            var text: CharSequence? = null
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(alertStr, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(alertStr)
            }
            tvAlert!!.textSize = size.toFloat()
            tvAlert!!.visibility = View.VISIBLE
            tvAlert!!.text = text
        }
        return this
    }

    /**
     * Uses a default size of 18, so setAlertStr("Delete?") is the same as setAlertStr("Delete?",
     * 18).
     */
    fun setAlertStr(alertStr: String?): CommonConfirmBtnDialog {
        setAlertStr(alertStr, 18)
        return this
    }


    /**
     * A null or empty remark leaves the remark's visibility and text as they were. A color of -1
     * keeps the current color.
     */
    fun setRemark(remark: CharSequence?, color: Int): CommonConfirmBtnDialog {
        if (!TextUtils.isEmpty(remark)) {
            txtRemark!!.visibility = View.VISIBLE
            txtRemark!!.text = remark
        }
        if (color != -1) {
            txtRemark!!.setTextColor(color)
        }
        return this
    }

    fun setRemark(remark: CharSequence?): CommonConfirmBtnDialog {
        return setRemark(remark, -1)
    }

    /**
     * 280dp is converted to pixels for the current screen density; the height follows the content.
     */
    override fun setHeightAndWidth() {
        val attributes = dialogWindow.attributes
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
        center_line = findViewById(R.id.center_line)
        txtRemark = findViewById(R.id.txt_remark)
        // The default Cancel listener only closes the dialog; build replaces it with one that also
        // reports false.
        tvCancel!!.setOnClickListener { view: View? -> dismiss() }
        // The checkbox id comes from a different R class than the other views.
        checkBox = findViewById(com.briralia.beautiful.R.id.checkBox)
    }

    fun setTxtRemarkGone() {
        txtRemark!!.visibility = View.GONE
    }

    /**
     * Shows OK and the divider without changing Cancel.
     */
    fun visibleOKbtn(): CommonConfirmBtnDialog {
        center_line!!.visibility = View.VISIBLE
        tvOk!!.visibility = View.VISIBLE
        return this@CommonConfirmBtnDialog
    }

    /**
     * Single-button mode: the divider is hidden because only one button remains.
     */
    fun onlyShowOk(okTxt: String?): CommonConfirmBtnDialog {
        center_line!!.visibility = View.GONE
        tvOk!!.visibility = View.VISIBLE
        tvCancel!!.visibility = View.GONE
        tvOk!!.text = okTxt
        return this@CommonConfirmBtnDialog
    }

    fun onlyShowCancel(cancel: String?): CommonConfirmBtnDialog {
        center_line!!.visibility = View.GONE
        tvOk!!.visibility = View.GONE
        tvCancel!!.visibility = View.VISIBLE
        tvCancel!!.text = cancel
        return this@CommonConfirmBtnDialog
    }

    fun showCheckBox(cbTxt: String?, isChecked: Boolean): CommonConfirmBtnDialog {
        checkBox!!.visibility = View.VISIBLE
        checkBox!!.text = cbTxt
        checkBox!!.isChecked = isChecked
        return this@CommonConfirmBtnDialog
    }

    fun setResultBack(callBack: ((b: Boolean, isCheckBox: Boolean) -> Unit)?): CommonConfirmBtnDialog {
        this.resultCallBack = callBack
        return this
    }


    companion object {
        /**
         * Sets the default texts "确定" (OK) and "取消" (Cancel). Each handler dismisses first, then
         * notifies.
         */
        fun build(
                context: Context,
                isCancele: Boolean
        ): CommonConfirmBtnDialog {
            // Captured and written by both handlers, so it holds the last button clicked.
            var cancel = false
            val dialog = CommonConfirmBtnDialog(context, isCancele)
            dialog.tvOk!!.text = "确定"
            dialog.tvCancel!!.text = "取消"
            dialog.tvOk!!.setOnClickListener { view: View? ->
                dialog.dismiss()
                cancel = true
                dialog.onObserverDataChange(cancel)
                dialog.resultCallBack?.invoke(cancel, dialog.checkBox?.isChecked ?: false)
            }
            dialog.tvCancel!!.setOnClickListener { view: View? ->
                dialog.dismiss()
                cancel = false
                dialog.onObserverDataChange(cancel)
                dialog.resultCallBack?.invoke(cancel, dialog.checkBox?.isChecked ?: false)
            }


            return dialog
        }

        /**
         * rightText labels OK and leftText labels Cancel.
         */
        fun build(
                context: Context,
                isCancele: Boolean,
                rightText: String?,
                leftText: String?
        ): CommonConfirmBtnDialog {
            var cancel = false
            val dialog = CommonConfirmBtnDialog(context, isCancele)
            dialog.tvOk!!.text = rightText
            dialog.tvCancel!!.text = leftText
            dialog.tvOk!!.setOnClickListener { view: View? ->
                dialog.dismiss()
                cancel = true
                dialog.onObserverDataChange(cancel)
                dialog.resultCallBack?.invoke(cancel, dialog.checkBox?.isChecked ?: false)
            }
            // Unlike the other handlers, this one notifies onObserverDataChange before dismissing,
            // and calls the callback after.
            dialog.tvCancel!!.setOnClickListener { view: View? ->
                cancel = false
                dialog.onObserverDataChange(cancel)
                dialog.dismiss()
                dialog.resultCallBack?.invoke(cancel, dialog.checkBox?.isChecked ?: false)
            }


            return dialog
        }
    }
}
