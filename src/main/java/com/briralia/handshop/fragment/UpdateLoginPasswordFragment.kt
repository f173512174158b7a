/*
 * Takes a new password and its confirmation, then submits them together with the phone number and
 * verification code passed in the fragment arguments. initView reads those two arguments, and the
 * text watcher enables the complete button only while both fields hold text. A click sends
 * AccountHelper.setPassword, and on success setPasswordSuccess shows a toast, sets RESULT_OK and
 * closes.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.text.TextUtils
import android.view.View
import butterknife.OnClick
import butterknife.OnTextChanged
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_set_login_pwd.*

/**
 * 修改登录密码
 */
open class UpdateLoginPasswordFragment : BaseGhostFragment<IPresenter<*>>() {
    private var phoneNum = ""
    private var verifyCode = ""
    override fun initView() {
        titleBar.setBackBtnClickListener { onBackPressed() }
        // Missing arguments or keys fall back to an empty string, so phoneNum and verifyCode are
        // never null.
        this.phoneNum = arguments?.getString("PHONE", "") ?: ""
        this.verifyCode = arguments?.getString("code", "") ?: ""
    }

    override fun layoutId(): Int {
        return R.layout.fragment_set_login_pwd
    }

    @OnClick(R.id.btnComplete)
    fun onClick(v: View) {
        AccountHelper.setPassword(
            this.phoneNum,
            etPassword.text?.toString() ?: "",
            etConfirmPassword.text?.toString() ?: "",
            verifyCode
        ).lifecycleNor(lifecycle).subscribe(object : RequestObserver<JsonNode>(requireActivity(), true, true) {
            override fun onSucceed(data: JsonNode?) {
                setPasswordSuccess()
            }
        })
    }

    // Open so a subclass can replace the success handling.
    open fun setPasswordSuccess() {
        ViewUtils.showToast("密码修改成功，请重新登录")
        setResult(Activity.RESULT_OK)
        close()
    }

    @OnTextChanged(R.id.etPassword, R.id.etConfirmPassword)
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The non-short-circuit and evaluates both checks, and an empty field in either keeps the
        // button disabled.
        btnComplete.isEnabled =
            !TextUtils.isEmpty(etPassword.text) and !TextUtils.isEmpty(etConfirmPassword.text)
    }

    companion object
}
