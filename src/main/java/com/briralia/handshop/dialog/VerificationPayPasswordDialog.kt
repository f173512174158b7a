/*
 * Asks for the pay password in a code-entry view and checks it with the server once all digits are
 * in. The code is MD5-hashed and sent with the current user's orgId to verifyPwd. A reply of 2
 * reports true and closes. A reply of 1 hides this dialog's content behind a retry-or-forgot
 * prompt. A reply of 3 clears the input and shows a lockout message. The close icon dismisses
 * without reporting any value.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.OnClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.fragment.UpdatePayPasswordFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.vcview.VerificationCodeView

class VerificationPayPasswordDialog : BaseDialogFragment<Boolean>() {
    override fun onFinishInflate() {
        super.onFinishInflate()
        cancelable = false
    }

    override fun initView() {
        // Focusing is posted to the view's queue so it runs after the view is attached, not during
        // initView.
        requireView().findViewById<VerificationCodeView>(R.id.vcView).post {
            requireView().findViewById<VerificationCodeView>(R.id.vcView).focus()
        }

        requireView().findViewById<VerificationCodeView>(R.id.vcView).setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(view: View?, content: String?) {
                // A null code is ignored; otherwise the keyboard is closed before the request
                // starts.
                content?.apply {
                    KeyBoardUtils.closeKeybord(context, requireView().findViewById<VerificationCodeView>(R.id.vcView).currentFocus?.windowToken)

                    verificationPayPassword(this)
                }
            }

            override fun onTextChange(view: View?, content: String?) {
                // Any edit hides an earlier error. INVISIBLE keeps the error's space, so the
                // layout does not shift as it toggles.
                if (requireView().findViewById<TextView>(R.id.tvErr).visibility == View.VISIBLE) {
                    requireView().findViewById<TextView>(R.id.tvErr).visibility = View.INVISIBLE
                }
            }
        })
    }

    @OnClick(R.id.ibClose)
    fun onClick(v: View) {
        dismiss()
    }

    private fun verificationPayPassword(password: String) {
        // The request is tied to this dialog's lifecycle; only the MD5 hash of the entered code is
        // sent, never the plain digits.
        HttpApiService.createLifecycleRequest(HttpApiService.api.verifyPwd(AccountHelper.getUser().orgId, MD5Util.GetMD5Code(password)), lifecycle)
                .subscribe(object : RequestObserver<Int>(activity, true, true) {
                    override fun onSucceed(data: Int?) {
                        // The when has no else branch, so a null reply or any value other than 1,
                        // 2 or 3 leaves the dialog unchanged.
                        when (data) {
                            1 -> {
                                requireView().findViewById<VerificationCodeView>(R.id.vcView).setEmpty(false)
                                passwordErr()
                            }
                            2 -> {
                                onObserverDataChange(true)
                                dismiss()
                            }
                            3 -> {//次数已经用完
                                // After 300 ms the input is cleared and refocused, and tvErr shows
                                // the message that too many wrong entries require waiting an hour.
                                // tvErr is hidden again by the next edit.
                                requireView().findViewById<VerificationCodeView>(R.id.vcView).postDelayed({
                                    requireView().findViewById<VerificationCodeView>(R.id.vcView).apply {
                                        setEmpty(false)

                                        focus()
                                    }

                                    requireView().findViewById<TextView>(R.id.tvErr).apply {
                                        text = "密码输入错误过多，请1小时后重试"
                                        visibility = View.VISIBLE
                                    }
                                }, 300)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // After the base observer handles the failure, the input is cleared with
                        // setEmpty's default argument so the user can type again.
                        requireView().findViewById<VerificationCodeView>(R.id.vcView).setEmpty()
                    }
                })
    }

    internal fun passwordErr() {
        KeyBoardUtils.closeKeybord(context, requireView().findViewById<VerificationCodeView>(R.id.vcView).currentFocus?.windowToken)

        // The content is hidden rather than the dialog dismissed, so choosing retry can bring back
        // the same instance and input.
        requireView().findViewById<RelativeLayout>(R.id.layoutDialogContent).visibility = View.GONE

        // setCanCancel(false) makes the user pick retry or forgot password; the subscription is
        // bound to this dialog's lifecycle.
        SimpleDialog.buildConfirmDialog(null, "支付密码错误，请重试", "重试", "忘记密码", activity)
                .setCanCancel(false)
                .rxShow(activity)
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<Boolean>() {
                    override fun fire(value: Boolean?) {
                        super.fire(value)
                        // Only true counts as retry: the content returns, and focus follows 300 ms
                        // later. false or null falls to the else branch, which opens
                        // UpdatePayPasswordFragment and dismisses without reporting a value.
                        if (value == true) {
                            requireView().findViewById<RelativeLayout>(R.id.layoutDialogContent).visibility = View.VISIBLE

                            requireView().findViewById<VerificationCodeView>(R.id.vcView).postDelayed({
                                requireView().findViewById<VerificationCodeView>(R.id.vcView).focus()
                            }, 300)
                        } else {
                            UpdatePayPasswordFragment::class.java.startCommon(requireActivity())
                            dismiss()
                        }
                    }
                })
    }

    override fun getGravity() = Gravity.CENTER
    override fun getLayoutId(): Int = R.layout.dialog_verification_pay_password
}
