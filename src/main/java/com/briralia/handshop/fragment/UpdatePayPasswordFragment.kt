/*
 * Confirms the user's phone number with an SMS code before a pay password is set. initView
 * prefills the number from AccountHelper.queryMobile. Requesting a code first asks hasPhone
 * whether the number is known, and then has the presenter send the code. A successful send records
 * the send time and starts a one-second countdown driven by CountDownHandler. Next step asks the
 * presenter to check the code, and verificationSuccess then runs PayHelperKt.setPayPassword and
 * may show a confirm dialog before finishing.
 */
package com.briralia.handshop.fragment

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import butterknife.OnClick
import butterknife.OnTextChanged
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CheckPhoneNumberActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.contract.PhoneNumVerificationContract
import com.briralia.handshop.mvp.presenter.PhoneNumVerificationPresenter
import com.briralia.handshop.utils.FormValidationUtil
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_update_pay_password.*

class UpdatePayPasswordFragment : BaseFragment<PhoneNumVerificationPresenter>(),
    PhoneNumVerificationContract.View {
    private var phoneNumber = ""
    override fun getPresenter() = PhoneNumVerificationPresenter()
    override fun layoutId(): Int {
        return R.layout.activity_update_pay_password
    }

    override fun initView() {
        AccountHelper.queryMobile()
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<String?>() {
                override fun fire(value: String?) {
                    super.fire(value)
                    etPhoneNumber.setText(value)
                    // The field stays editable only when no number came back (null or empty), and
                    // a returned number is locked in.
                    etPhoneNumber.isEnabled = TextUtils.isEmpty(value)
                }
            })

    }


    @OnTextChanged(R.id.etPhoneNumber, R.id.etVerificationCode)
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only checks that both fields hold text, and the phone format is checked only when a code
        // is requested.
        btnNextStep.isEnabled =
            !TextUtils.isEmpty(etVerificationCode.text) && !TextUtils.isEmpty(etPhoneNumber.text)
    }

    @OnClick(R.id.tvGetVerificationCode, R.id.btnNextStep)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvGetVerificationCode -> {
                // Only a number that passes checkPhoneNumber is stored in phoneNumber, which
                // startCountDown later uses.
                if (FormValidationUtil.checkPhoneNumber(etPhoneNumber.text.toString())) {
                    phoneNumber = etPhoneNumber.text.toString()
                    checkHasBind(phoneNumber)
                    ActionStatisticsHelper.addButtonClickAction(
                        "1187",
                        null, null
                    )
                } else {
                    ViewUtils.showToast(getString(R.string.str_please_input_phone_number))
                }
            }
            R.id.btnNextStep -> {
                if (checkForm()) {
                    // Reads the number from the field again rather than from phoneNumber, and the
                    // presenter reports back through verificationSuccess or verificationFailed.
                    mPresenter.checkVerificationCode(
                        1,
                        etPhoneNumber.text.toString(),
                        etVerificationCode.text.toString()
                    )
                    ActionStatisticsHelper.addButtonClickAction(
                        "1189",
                        null, null
                    )
                }
            }
        }
    }

    // Shows a toast for the first empty field and returns false.
    private fun checkForm(): Boolean {
        if (TextUtils.isEmpty(etPhoneNumber.text.toString())) {
            ViewUtils.showToast(getString(R.string.str_please_input_phone_number))
            return false
        }
        if (TextUtils.isEmpty(etVerificationCode.text.toString())) {
            ViewUtils.showToast(getString(R.string.str_please_input_verification_code))
            return false
        }
        return true
    }

    private fun checkHasBind(phoneNumber: String) {
        HttpApiService.api.hasPhone(phoneNumber)
            .compose(HttpApiService.schedulersDataTransformer())
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe(object : RequestObserver<Boolean>(context, true, true) {
                override fun onSucceed(data: Boolean?) {
                    // Only a true response sends the code, and false or null shows the not-exist
                    // toast.
                    if (true == data) {
                        mPresenter.sendVerificationCode(phoneNumber, requireActivity())
                    } else {
                        ViewUtils.showToast(getString(R.string.str_phone_num_not_exist))
                    }
                }
            })
    }

    // Both sends use message 1, so onDestroy can remove every pending tick with one call.
    private val handler: Handler = CountDownHandler()
    // Seconds left before another code may be requested, set by startCountDown and decremented
    // once per tick.
    private var countDownNum: Long = 0

    /**
     * 检查验证码是否还在有效期内，计算剩余的有效期，开始计时
     */
    private fun startCountDown() {
        // Integer division truncates. A diff of 15000 gives 45, while 59500 gives 0 and any diff
        // over 60000 gives a negative count, and both of those re-enable the button at once.
        countDownNum = (60000 - CheckPhoneNumberActivity.getLastSendCodeTimeDiff(phoneNumber)) / 1000
        if (countDownNum > 0) {
            tvGetVerificationCode.isEnabled = false
            tvGetVerificationCode.text =
                String.format(getString(R.string.format_time_count_down), countDownNum.toString())
            // Schedules the first tick after one second, and each tick schedules the next until
            // the count reaches zero.
            handler.sendEmptyMessageDelayed(1, 1000)
        } else {
            tvGetVerificationCode.isEnabled = true
        }
    }

    // Called by the presenter after a send succeeds, and its phoneNumber parameter shadows the
    // field.
    override fun sendVerificationCodeSuccess(phoneNumber: String) {
        ViewUtils.showToast("验证码已发送，请注意查收")
        PreferUtil.getInstance().putLastSendCodeTime(phoneNumber)
        startCountDown()
    }

    // No countdown starts on failure.
    override fun sendVerificationCodeFailed(code: Int, msg: String?) {}
    override fun verificationSuccess() {
        // If setPayPassword emits false, the chain completes empty and fire is not reached. If it
        // emits true, a value emitted by the dialog leads to finish.
        PayHelperKt.setPayPassword(requireActivity())
            .flatMap {
                if (it) {
                    SimpleDialog.buildConfirmDialog(null, "支付密码设置成功,请尝试重新验证并支付", "返回支付页", null, activity)
                        .setCenterGravity()
                        .setCanCancel(false)
                        .rxShow(activity)
                } else {
                    Observable.empty()
                }
            }
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean?) {
                    super.fire(value)
                    finish()
                }
            })
    }


    override fun verificationFailed(code: Int, msg: String?) {
        ViewUtils.showToast(getString(R.string.str_verification_code_err))
    }

    inner class CountDownHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Decrements first, so a count of 45 shows 44 after the first tick, and the tick that
            // reaches 0 re-enables the button.
            countDownNum--
            if (countDownNum > 0) {
                tvGetVerificationCode.text = String.format(
                    getString(R.string.format_time_count_down),
                    countDownNum.toString()
                )
                handler.sendEmptyMessageDelayed(1, 1000)
            } else {
                tvGetVerificationCode.isEnabled = true
                tvGetVerificationCode.text = "获取验证码"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so that handleMessage does not update the view after the fragment is
        // destroyed.
        handler.removeMessages(1)
    }
}
