/*
 * Shows the verification-code step for a phone number passed in arguments. On first display it
 * announces that a code was sent and starts the resend countdown on the get-code button. Tapping
 * get-code requests a new code through PhoneUpdateHelper and restarts the countdown. Tapping next
 * sends the typed code for checking, and the observer's fire callback hands off to
 * checkVerifySuccess. That method builds the fragment class given in arguments, passes it the
 * phone and code, and replaces this fragment with it, unless a subclass overrides it.
 */
package com.briralia.handshop.fragment

import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import butterknife.OnClick
import butterknife.OnTextChanged
import com.briralia.handshop.R
import com.briralia.handshop.helper.PhoneUpdateHelper
import com.briralia.handshop.helper.VerificationCodeUIHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.EditTextWithDelete
import com.briralia.handshop.view.TitleBar

open class CheckPhoneVerifyCodeFragment : BaseGhostFragment<IPresenter<*>>() {
    var phoneNum: String = ""
    private var targetFragmentClass: Class<out Fragment>? = null
    private val verificationCodeUIHelper = VerificationCodeUIHelper()
    private var  time : Long = 0
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the startCountDownTime calls, which are handed buttons from the view being
        // destroyed.
        verificationCodeUIHelper.release()
    }

    override fun initView() {
        super.initView()

        requireView().findViewById<TitleBar>(R.id.titleBar).setBackBtnClickListener {
            onBackPressed()
        }

        arguments?.run {
            phoneNum = getString("PHONE", "")
            // The as? cast yields null when the entry is missing or not a Class, and
            // checkVerifySuccess then opens nothing.
            targetFragmentClass = getSerializable("targetFragmentClass") as? Class<out Fragment>
        }

        // Only announce the sent code and start the countdown once per fragment instance
        if (time == 0L) {
            time = System.currentTimeMillis()
            // The number needs more than four characters, so a four-character value gets no toast;
            // for example 13800001234 yields 1234.
            if (phoneNum.length > 4) {
                val phoneLast4 = phoneNum.substring(phoneNum.length - 4)
                ViewUtils.showToast("短信验证码已发送至您尾号为${phoneLast4}的手机，请注意查收")
            }
        }

        verificationCodeUIHelper.startCountDownTime(requireView().findViewById(R.id.btnGetVerifyCode), time)
    }

    @OnClick(R.id.btnGetVerifyCode, R.id.btnNextStep)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnGetVerifyCode -> {
                PhoneUpdateHelper.getVerificationCode(phoneNum, requireActivity())
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<Any>(requireActivity(), true, true) {
                        override fun fire(bean: Any) {
                            super.fire(bean)
                            ViewUtils.showLongToast("短信验证码已发送至您尾号为${phoneNum}的手机，请注意查收")
                            verificationCodeUIHelper.startCountDownTime(requireView().findViewById(R.id.btnGetVerifyCode))
                        }
                    })
            }

            R.id.btnNextStep -> {
                // Null field text becomes an empty string, so the check is still sent with an
                // empty code.
                val verifyCode = requireView().findViewById<EditTextWithDelete>(R.id.etVerifyCode).text?.toString() ?: ""
                PhoneUpdateHelper.checkVerificationCode(phoneNum, verifyCode)
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<Boolean>(requireActivity(), true, true) {
                        override fun fire(value: Boolean) {
                            super.fire(value)
                            checkVerifySuccess(phoneNum, verifyCode)
                        }
                    })
            }
        }
    }

    open fun checkVerifySuccess(phoneNum: String, verifyCode: String) {
        // newInstance creates the fragment by reflection and needs an accessible no-argument
        // constructor; a null class leaves the screen unchanged.
        val targetFragment = targetFragmentClass?.newInstance()
        targetFragment?.apply {
            // The target fragment reads the phone under "PHONE" and the code under "code".
            arguments = bundleOf("PHONE" to phoneNum, "code" to verifyCode)
            replaceFragment(this)
        }
    }

    @OnTextChanged(R.id.etVerifyCode)
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // TextUtils.isEmpty treats null and empty alike, so next stays disabled until at least one
        // character is typed.
        requireView().findViewById<CustomBgButton>(R.id.btnNextStep)
            .isEnabled = !TextUtils.isEmpty(requireView().findViewById<EditTextWithDelete>(R.id.etVerifyCode).text)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_check_mobile_verify_code
    }

    override fun setActivityTitle(): String? {
        return "验证手机号"
    }

    companion object {
        fun newInstance(phoneNum: String, targetFragmentClass: Class<out Fragment>? = null): CheckPhoneVerifyCodeFragment {
            return CheckPhoneVerifyCodeFragment().apply {
                arguments = bundleOf("PHONE" to phoneNum, "targetFragmentClass" to targetFragmentClass)
            }
        }
    }

}
