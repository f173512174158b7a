/*
 * Takes the new phone number to bind and checks it locally: the old phone's code must be filled in
 * when the account has a phone, the number must be well formed, and it must differ from the old
 * one. It then checks the old code, sends a code to the new number, and puts the code-check step
 * in this page's place in the same container.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.helper.PhoneUpdateHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.VerificationInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.FormValidationUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.EditTextWithDelete
import com.briralia.handshop.view.TitleBar
import io.reactivex.Observable

/**
 * Entering the phone number to bind. An account that has a phone first gives the code sent to it
 * (see [CheckCurMobileNumFragment]); a code is then sent to the new number, which is checked and
 * bound on [BindNewPhoneCheckVerifyCodeFragment].
 */
class BindNewPhoneNumFragment : BaseGhostFragment<IPresenter<*>>() {

    override fun layoutId(): Int = R.layout.fragment_bind_new_phone_num

    override fun setActivityTitle(): String? = "绑定新手机号"

    override fun initView() {
        super.initView()
        // The title bar's back button goes back one step, or finishes the activity from the first
        // step.
        requireView().findViewById<TitleBar>(R.id.titleBar).setBackBtnClickListener { onBackPressed() }
        // An account without a phone gets "", which hides the old-code field and skips the
        // old-code check below.
        val oldPhone = AccountHelper.getUser().phone ?: ""
        val etOldCode = requireView().findViewById<EditTextWithDelete>(R.id.etOldVerifyCode)
        etOldCode.visibility = if (oldPhone.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<CustomBgButton>(R.id.btnNextStep).setOnClickListener {
            val phone = requireView().findViewById<EditTextWithDelete>(R.id.etPhoneNum).text?.toString()?.trim() ?: ""
            val oldCode = etOldCode.text?.toString()?.trim() ?: ""
            if (oldPhone.isNotEmpty() && oldCode.isEmpty()) {
                ViewUtils.showToast("请输入原手机号收到的验证码")
                return@setOnClickListener
            }
            if (!FormValidationUtil.checkPhoneNumber(phone)) {
                ViewUtils.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            // Both sides are trimmed strings, so a number typed with spaces around it still
            // matches the old one.
            if (phone == oldPhone) {
                ViewUtils.showToast("新手机号不能与原手机号相同")
                return@setOnClickListener
            }
            val activity = requireActivity()
            // With no old phone, just(true) emits at once, so the chain goes straight to sending
            // the new code.
            val checkOld = if (oldPhone.isEmpty()) Observable.just(true)
            else PhoneUpdateHelper.checkVerificationCode(oldPhone, oldCode)
            // The new number gets its code only after the old-code check emits.
            checkOld.flatMap { PhoneUpdateHelper.getVerificationCode(phone, activity) }
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<Any>(activity, true, true) {
                    override fun fire(value: Any) {
                        super.fire(value)
                        // oldPhone "" becomes null here, so the next step gets no old phone.
                        replaceFragment(
                            BindNewPhoneCheckVerifyCodeFragment.newInstance(
                                phone, VerificationInfo().setOldPhone(oldPhone.ifEmpty { null })
                            )
                        )
                    }
                })
        }
    }
}
