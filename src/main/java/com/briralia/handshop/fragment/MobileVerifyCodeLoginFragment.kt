/*
 * Drives a login screen inside LoginActivity that signs in with a phone number and an SMS code.
 * initView binds the layout to the shared loginVM and prefills the last number that logged in, and
 * onTextChanged keeps the login button enabled only while both fields hold text. The code button
 * requests an SMS, records the send time and starts a once-per-second countdown. That countdown
 * runs through CountDownHandler and the shared countDownNum field. The login button validates
 * input, then chains the code-login request, the profile fetch and the user-type check, stores
 * account, token and phone along the way, and closes the screen once login has synced.
 */
package com.briralia.handshop.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import butterknife.OnClick
import butterknife.OnTextChanged
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.activity.CheckPhoneNumberActivity
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.databinding.FragmentMobileVerifyCodeLoginBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.LoginObserver
import com.briralia.handshop.helper.LoginUserInfo
import com.briralia.handshop.helper.checkLoginUserType
import com.briralia.handshop.helper.getUserInfo
import com.briralia.handshop.helper.PhoneUpdateHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.LoginResp
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.FormValidationUtil
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.schedulers.Schedulers

class MobileVerifyCodeLoginFragment : LoginActivity.BaseLoginFragment() {

    private lateinit var binding: FragmentMobileVerifyCodeLoginBinding

    override fun layoutId(): Int {
        return R.layout.fragment_mobile_verify_code_login
    }

    override fun initView() {
        // binding is assigned only here, and every other member reads it, so none of them may run
        // before initView.
        binding = content.getBinder<FragmentMobileVerifyCodeLoginBinding>(this)!! as FragmentMobileVerifyCodeLoginBinding
        binding.loginVM = loginVM
        loginVM.setLoginProtocol(binding.cbAgreement, requireActivity())
        // This preference is written after a successful login, so the field shows the last number
        // that logged in. The selection places the cursor after its last character.
        val phoneNumber = PreferUtil.getInstance().autoFillPhoneNum
        if (!TextUtils.isEmpty(phoneNumber)) {
            binding.etPhoneNum.setText(phoneNumber)
            binding.etPhoneNum.setSelection(binding.etPhoneNum.text?.length ?: 0)
        }
        binding.constraintLayout.setOnClickListener {
            //点击空白处隐藏虚拟键盘
            KeyBoardUtils.closeKeybord(requireActivity())
        }
    }

    /**
     * One handler serves both buttons and dispatches on the view id.
     */
    @OnClick(R.id.btnVerifyCodeLogin, R.id.btnGetVerifyCode)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnVerifyCodeLogin -> {
                KeyBoardUtils.closeKeybord(context, binding.etVerifyCode.windowToken)
                val phoneNumber = binding.etPhoneNum.getPhoneNum()
                val verificationCode: String = binding.etVerifyCode.text?.toString() ?: ""
                // The request is sent only when checkAccount passes. On failure that method has
                // already shown a toast or shaken the agreement box.
                if (checkAccount(phoneNumber, verificationCode)) {
                    //按钮点击行为统计
                    ActionStatisticsHelper.addButtonClickAction("1002", null, null)
                    HttpApiService.createRequest(
                        HttpApiService.api.verifyCodeLogin(
                            AppChannelConfig.getSource(),
                            phoneNumber, verificationCode, AppChannelConfig.getBusinessType()
                        )
                    ).doOnNext { loginResp ->
                        if (loginResp == null || loginResp.data as LoginResp? == null) return@doOnNext
                        AccountHelper.getUser()
                            .setAccount((loginResp.data as LoginResp).getOrgAccount())
                        PreferUtil.getInstance().token = (loginResp.data as LoginResp).getToken()
                        AccountHelper.setUser((loginResp.data as LoginResp).toUser())
                        PreferUtil.getInstance().autoFillPhoneNum = phoneNumber
                        PreferUtil.getInstance().setLoginAccount(phoneNumber)
                        AccountHelper.setIsNewUser((loginResp.data as LoginResp).isNewUser.isTrue())
                    }.observeOn(Schedulers.io()).flatMap {
                        getUserInfo()
                    }.flatMap {
                        checkLoginUserType()
                    }.lifecycleNor(lifecycle)
                        .subscribe(object : LoginObserver(requireActivity(), "正在登录", 1, true) {
                            override fun fire(value: LoginUserInfo?) {
                                // Persists the current AccountHelper user and token before the
                                // base class handles the result.
                                AccountHelper.saveUserAndTokenToCache(AccountHelper.getUser())
                                super.fire(value)
                            }

                            override fun syncLoginFinish() {
                                super.syncLoginFinish()
                                // The screen closes only after the base class finishes its sync
                                // step.
                                finish()
                            }
                        })
                }
            }
            R.id.btnGetVerifyCode -> {
                val phoneNumber = binding.etPhoneNum.getPhoneNum()
                // Uses the same phone check as checkAccount, but requesting a code does not
                // require the agreement to be accepted.
                if (!FormValidationUtil.checkPhoneNumber(phoneNumber)) {
                    ViewUtils.showToast("请输入正确的手机号")
                } else {
                    PhoneUpdateHelper.getVerificationCode(phoneNumber, requireActivity())
                        .lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<Any>(requireActivity(), true, true) {
                            override fun fire(value: Any) {
                                super.fire(value)
                                // The send time is recorded before startCountDown, which derives
                                // the remaining seconds from it.
                                PreferUtil.getInstance()
                                    .putLastSendCodeTime(phoneNumber)
                                startCountDown(phoneNumber)
                            }

                        })
                }
            }
        }

    }

    @SuppressLint("StringFormatMatches")
    fun startCountDown(phoneNumber: String) {
        // Gives the remaining seconds of a 60-second window, using integer division. A code sent
        // 12500 ms ago gives (60000 - 12500) / 1000 = 47. Anything older than 60 seconds gives
        // zero or less, and the button is re-enabled at once.
        countDownNum =
            (60000L - CheckPhoneNumberActivity.getLastSendCodeTimeDiff(phoneNumber)) / 1000

        if (countDownNum > 0) {
            binding.btnGetVerifyCode.isEnabled = false
            binding.btnGetVerifyCode.text = String.format(
                getString(
                    R.string.format_time_count_down2
                ), countDownNum.toString()
            )
            // Message what=1 is the only message used, and onDestroyView removes it.
            handler.sendEmptyMessageDelayed(1, 1000)
        } else {
            binding.btnGetVerifyCode.isEnabled = true
        }
    }

    @OnTextChanged(value = [R.id.etPhoneNum, R.id.etVerifyCode])
    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Only emptiness is checked here. Phone format and the six-character code length are
        // checked on click by checkAccount.
        binding.btnVerifyCodeLogin.isEnabled =
            !TextUtils.isEmpty(binding.etPhoneNum.getPhoneNum()) && !TextUtils.isEmpty(
                binding.etVerifyCode.text
            )
    }

    /**
     * Runs its checks in order and stops at the first failure: valid phone, code of exactly 6
     * characters, agreement accepted.
     */
    private fun checkAccount(account: String, verificationCode: String): Boolean {
        if (!FormValidationUtil.checkPhoneNumber(account)) {
            ViewUtils.showToast("请输入正确的手机号")
            return false
        }
        if (verificationCode.length != 6) {
            ViewUtils.showToast("请输入正确的验证码")
            return false
        }
        if (!loginVM.isAgreeProtocol) {
            shakeProtocolView()
            return false
        }
        return true
    }

    public override fun shakeProtocolView() {
        loginVM.shakeProtocolView(binding.cbAgreement)
    }


    /**
     * Shared by startCountDown and CountDownHandler, it holds the seconds left before another code
     * can be requested.
     */
    private var countDownNum: Long = 0
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the fragment.
     */
    private val handler: Handler = CountDownHandler()


    inner class CountDownHandler : Handler() {
        @SuppressLint("StringFormatMatches")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick subtracts one and schedules itself again one second later. At zero it
            // restores the button with retry text instead.
            countDownNum -= 1
            if (countDownNum > 0) {
                binding.btnGetVerifyCode.text = String.format(
                    getString(
                        R.string.format_time_count_down2
                    ), countDownNum.toString()
                )
                handler.sendEmptyMessageDelayed(1, 1000)
            } else {
                binding.btnGetVerifyCode.isEnabled = true
                binding.btnGetVerifyCode.text = "重新获取"
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending ticks so handleMessage does not touch binding after the view is gone.
        handler.removeMessages(1)
    }
}
