/*
 * Handles login with an account name and a password. initView wires the shared loginVM into the
 * binding and pre-fills the last stored user name. Text edits keep the login button enabled only
 * while both fields hold text. A login tap validates the input, hashes the password and chains the
 * login request with a user-type check. binding is lateinit and set in initView, so any listener
 * that runs before that throws.
 */
package com.briralia.handshop.fragment

import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import butterknife.OnClick
import butterknife.OnTextChanged
import com.briralia.handshop.R
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.databinding.FragmentAccountPwdLoginBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.LoginHelperKt
import com.briralia.handshop.utils.FormValidationUtil
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon

//账号密码登录
class AccountPwdLoginFragment : LoginActivity.BaseLoginFragment() {
    private lateinit var binding: FragmentAccountPwdLoginBinding

    override fun layoutId(): Int {
        return R.layout.fragment_account_pwd_login
    }

    override fun initView() {
        // getBinder is unwrapped with !!, so a null binder throws here and the fragment cannot
        // continue.
        binding = content.getBinder(this)!!
        binding.loginVM = loginVM
        loginVM.setLoginProtocol(binding.cbAgreement, requireActivity())
        // The register entry and its divider line3 are shown or hidden together, as
        // loginVM.isShowRegisterEntrance() decides.
        ViewUtils.setVisible(loginVM.isShowRegisterEntrance(), binding.tvRegisterAccount, binding.line3)
        val autoFillUserName = PreferUtil.getInstance().autoFillUserName
        if (!TextUtils.isEmpty(autoFillUserName)) {
            binding.etAccount.setText(autoFillUserName)
            // Moves the cursor to the end of the pre-filled name; a null text falls back to
            // position 0.
            binding.etAccount.setSelection(binding.etAccount.text?.length ?: 0)
        }
        // Tapping the background layout closes the soft keyboard.
        binding.constraintLayout.setOnClickListener {
            KeyBoardUtils.closeKeybord(
                requireActivity()
            )
        }
    }

    @OnTextChanged(R.id.etAccount, R.id.etPwd)
    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Both fields share this listener, so each edit recomputes the button from both fields; an
        // account "abc" with an empty password leaves it disabled.
        binding.btnLogin.isEnabled = !TextUtils.isEmpty(binding.etAccount.text) && !TextUtils.isEmpty(binding.etPwd.text)
    }

    @OnClick(R.id.btnLogin, R.id.tvForgetPwd, R.id.tvRegisterAccount)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnLogin -> {
                KeyBoardUtils.closeKeybord(context, binding.etPwd.windowToken)
                val password = binding.etPwd.text?.toString() ?: ""
                val account = binding.etAccount.text?.toString() ?: ""
                // Statistics, hashing and the request happen only after checkAccount passes.
                if (checkAccount(account, password)) {
                    ActionStatisticsHelper.addButtonClickAction("1002", null, null)
                    // Only the hashed form from MD5Util.getPwdMD5Code is passed to the login call.
                    val pwd = MD5Util.getPwdMD5Code(password)
                    // flatMap runs checkLoginUserType only after the login emits, lifecycleNor
                    // binds the stream to this fragment's lifecycle, and LoginObserver is given
                    // the message "正在登录" and receives the final result.
                    LoginHelperKt.accountPwdLogin(binding.etAccount.text.toString(), pwd, requireActivity())
                        .flatMap { LoginHelperKt.checkLoginUserType() }
                        .lifecycleNor(lifecycle)
                        .subscribe(LoginHelperKt.LoginObserver(requireActivity(), "正在登录", 1, true))
                }
            }

            R.id.tvForgetPwd -> {
                // Opens the verify-code screen with UpdateLoginPasswordFragment passed as
                // targetFragmentClass in the bundle.
                GetPhoneVerifyCodeFragment::class.java.startCommon(requireActivity(), bundleOf( "targetFragmentClass" to UpdateLoginPasswordFragment::class.java))
            }

            // The safe cast means that if the host is not a LoginActivity, the tap does nothing.
            R.id.tvRegisterAccount -> {
                (requireActivity() as? LoginActivity)?.toRegisterAccountPage()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own feedback. A name that
     * isEnterpriseAccount accepts is rejected. The password must be 6 to 60 characters inclusive:
     * 5 or 61 fail, while 6 and 60 pass. The protocol must be agreed, or the checkbox is shaken.
     */
    private fun checkAccount(userName: String, pwd: String): Boolean {
        if (FormValidationUtil.isEnterpriseAccount(userName)) {
            ViewUtils.showToast("请输入正确的账号")
            return false
        }

        if (pwd.length < 6 || pwd.length > 60) {
            ViewUtils.showToast(getString(R.string.str_password_rule))
            return false
        }
        if (!loginVM.isAgreeProtocol()) {
            shakeProtocolView()
            return false
        }
        return true
    }

    /**
     * Delegates the shake to loginVM, passing this fragment's agreement checkbox.
     */
    override fun shakeProtocolView() {
        loginVM.shakeProtocolView(binding.cbAgreement)
    }
}
