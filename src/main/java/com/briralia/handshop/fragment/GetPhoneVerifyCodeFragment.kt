/*
 * Checks the typed number, asks the backend to send a code to it, and moves to the next step only
 * once that request succeeds. The field is prefilled from the stored autofill number. The target
 * class from the arguments is passed on unchanged. Nothing is stored and no page change happens
 * when the number fails the check or the request fails.
 */
package com.briralia.handshop.fragment

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.briralia.handshop.R
import com.briralia.handshop.helper.PhoneUpdateHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.FormValidationUtil
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.EditTextWithDelete
import com.briralia.handshop.view.TitleBar

/**
 * First step of a flow that proves the phone: the phone number is entered and a code is sent to
 * it; the code is checked on the next step ([CheckPhoneVerifyCodeFragment]), which then opens the
 * argument "targetFragmentClass" (e.g. setting a new sign-in password).
 */
class GetPhoneVerifyCodeFragment : BaseGhostFragment<IPresenter<*>>() {

    override fun layoutId(): Int = R.layout.fragment_get_phone_verify_code

    override fun setActivityTitle(): String = "验证手机号"

    override fun initView() {
        super.initView()
        requireView().findViewById<TitleBar>(R.id.titleBar).setBackBtnClickListener { onBackPressed() }
        val etPhone = requireView().findViewById<EditTextWithDelete>(R.id.etPhoneNum)
        val lastPhone = PreferUtil.getInstance().autoFillPhoneNum
        // The number is prefilled only when a stored one exists, so an empty value leaves the
        // field blank for typing.
        if (!TextUtils.isEmpty(lastPhone)) etPhone.setText(lastPhone)
        requireView().findViewById<CustomBgButton>(R.id.btnNextStep).setOnClickListener {
            // Null text becomes an empty string, and trimming keeps surrounding spaces from
            // failing the phone check.
            val phone = etPhone.text?.toString()?.trim() ?: ""
            if (!FormValidationUtil.checkPhoneNumber(phone)) {
                ViewUtils.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            // This is read at click time, and the safe cast turns a missing or differently typed
            // argument into null instead of throwing.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val target = arguments?.getSerializable("targetFragmentClass") as? Class<out Fragment>
            PhoneUpdateHelper.getVerificationCode(phone, requireActivity())
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<Any>(requireActivity(), true, true) {
                    override fun fire(value: Any) {
                        super.fire(value)
                        // The send time is written only after the backend accepted the request, so
                        // a failed send records nothing for this phone.
                        PreferUtil.getInstance().putLastSendCodeTime(phone)
                        // The phone and target class are handed on, because the check step needs
                        // both to verify the code and open the target.
                        replaceFragment(CheckPhoneVerifyCodeFragment.newInstance(phone, target))
                    }
                })
        }
    }
}
