/*
 * Has the user type a payment password twice in a code-entry view and, only when both entries
 * match, sends its MD5 hash to setPwd. The first completed entry is stored and the prompt asks for
 * it again. The second entry is compared with the first: a mismatch clears both and shows an
 * error, while a match closes the keyboard and starts the request. The dialog emits true and
 * closes only after the request succeeds, and the close button dismisses without emitting.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View

import butterknife.OnClick

import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.view.vcview.VerificationCodeView

import kotlinx.android.synthetic.main.dialog_set_pay_password.*

class SetPayPasswordDialog : BaseDialogFragment<Boolean>() {

    override fun onFinishInflate() {
        super.onFinishInflate()
        cancelable = false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_set_pay_password
    }

    // An empty payPassword marks the first-entry step. Once it is set, the next completion is
    // treated as the confirmation.
    private var payPassword: String? = null
    private var confirmPayPassword: String? = null

    override fun initView() {
        vcView.post {
            vcView.focus()
        }
        vcView.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onTextChange(view: View?, content: String?) {
                // Hides the mismatch error as soon as the user starts typing again.
                if (tvErr.visibility == View.VISIBLE) {
                    tvErr.visibility = View.INVISIBLE
                }
            }

            override fun onComplete(view: View?, content: String) {
                if (TextUtils.isEmpty(payPassword)) {
                    payPassword = content
                    tvDes.text = "请再次输入支付密码"
                    vcView.setEmpty()
                } else {
                    confirmPayPassword = content

                    // payPassword is non-null here because this branch runs only after the first
                    // entry was stored.
                    if (checkPayPassword()) {
                        KeyBoardUtils.closeKeybord(context, vcView.currentFocus?.windowToken)
                        setPayPwd(payPassword!!)
                    } else {
                        // Clearing both values sends the next completion back to the first-entry
                        // step.
                        payPassword = null
                        confirmPayPassword = null
                        vcView.setEmpty()
                        tvDes.text = "请输入6位数字"
                        tvErr.text = "两次输入的密码不一致"
                        tvErr.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun checkPayPassword(): Boolean {
        return StringUtil.equals(payPassword, confirmPayPassword)
    }

    @OnClick(R.id.ivClose)
    fun onClick(view: View) {
        // Closing emits nothing, so the subscriber gets no value.
        dismiss()
    }

    private fun setPayPwd(password: String) {
        // Only the MD5 hash of the password is sent, and the request is bound to the dialog's
        // lifecycle.
        HttpApiService.createLifecycleRequest(HttpApiService.api
                .setPwd(MD5Util.GetMD5Code(password)), lifecycle)
                .subscribe(object : RequestObserver<Any?>(activity, true) {
                    override fun onSucceed(data: Any?) {
                        // Emits true and closes only when the request succeeds.
                        onObserverDataChange(true)
                        dismiss()
                    }
                })
    }
}
