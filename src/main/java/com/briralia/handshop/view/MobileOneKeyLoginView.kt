package com.briralia.handshop.view

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The custom part of the carrier one-key sign-in page: this phone's (masked) number, a sign-in
 * button that presses the SDK's own (shrunk) button, and the carrier's agreement link.
 */
class MobileOneKeyLoginView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var activity: Activity? = null
    private val tvMobileNum = TextView(context).apply {
        textSize = 26f
        gravity = Gravity.CENTER
    }
    private val btnLogin = Button(context).apply { text = "本机号码一键登录" }
    private val tvProtocol = TextView(context).apply {
        textSize = 12f
        gravity = Gravity.CENTER
        movementMethod = LinkMovementMethod.getInstance()
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(tvMobileNum, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(btnLogin, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tvProtocol, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setMobileNum(mobileNum: CharSequence?) {
        tvMobileNum.text = mobileNum
    }

    /**
     * Shows the carrier agreement; tapping its name runs the SDK's own link.
     */
    fun setProtocolInfo(vendor: CharSequence?, vendorSpan: ClickableSpan?, view: TextView) {
        if (vendor.isNullOrEmpty()) {
            tvProtocol.text = view.text.toString()
            return
        }
        val text = SpannableStringBuilder("已阅读并同意《")
        val start = text.length
        text.append(vendor)
        if (vendorSpan != null) {
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    vendorSpan.onClick(view)
                }
            }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text.append("》")
        tvProtocol.text = text
    }

    fun bindLoginBtn(loginBtnReal: View) {
        btnLogin.setOnClickListener { loginBtnReal.performClick() }
    }
}
