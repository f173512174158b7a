/*
 * Checks that the user knows the phone number already bound to the account before letting them
 * bind a new one. start fetches the bind status and opens this screen only when the account has a
 * bound, non-empty phone; otherwise it goes straight to BindNewPhoneNumFragment. On this screen
 * the entered number must equal the bound one, and then a verification code is requested for it.
 * On success the screen replaces itself with BindNewPhoneNumFragment. targetFragmentClass is read
 * from the arguments and passed along at each step, so the bind screen knows which page comes
 * next.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCActivity
import com.briralia.handshop.helper.PhoneUpdateHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.Res.BindStatusResp
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.PhoneNumEditText
import com.briralia.handshop.view.TitleBar

//验证当前手机号，验证后，才可修改新手机号
class CheckCurMobileNumFragment : PhoneInfoFragment() {

  var targetFragmentClass: Class<out Fragment>? = null//target为绑定和更新后需要跳转的下个目标页面

  override fun initView() {
    super.initView()
    // Null when the argument is absent or is not a Class.
    targetFragmentClass = arguments?.getSerializable("targetFragmentClass") as? Class<out Fragment>
    requireView().findViewById<TitleBar>(R.id.titleBarCheckCurPhoneNum).setBackBtnClickListener {
      onBackPressed()
    }
  }

  override fun setListener(data: BindStatusResp) {
    ViewUtils.setOnClickListener(View.OnClickListener { getVerifyCode(data) },
            requireView().findViewById<CustomBgButton>(R.id.btnGetVerifyCodeCCM))
  }

  //获取短信验证码
  private fun getVerifyCode(data: BindStatusResp) {
    val phoneNum = requireView().findViewById<PhoneNumEditText>(R.id.etCompleteMobileNum).getPhoneNum()
    // Only the exact bound number passes. A mismatch shows a toast and no code is requested.
    if (data.phone != phoneNum) {
      ViewUtils.showToast("手机号验证失败，请填写已绑定的手机号")
      return
    }

    val activity = requireActivity()
    (PhoneUpdateHelper.getVerificationCode(phoneNum, activity)).lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Any>(activity, true, false) {
              // Runs after the code request succeeds. The new screen replaces this one only when
              // the host activity is a YCActivity.
              override fun fire(value: Any?) {
                (activity as? YCActivity)?.replaceSelfFragment(BindNewPhoneNumFragment().apply {
                  arguments = Bundle().apply { putSerializable("targetFragmentClass", targetFragmentClass) }
                })
              }
            })

  }

  override fun layoutId(): Int {
    return R.layout.fragment_check_current_mobile_num
  }

  companion object {
    /**
     * Packs the bind status under "data" along with the follow-up page class, using the same keys
     * as start.
     */
    fun newInstance(data: BindStatusResp, targetFragmentClass: Class<out Fragment>)
            = CheckCurMobileNumFragment().apply { arguments = bundleOf("data" to data, "targetFragmentClass" to targetFragmentClass) }

    fun start(activity: FragmentActivity, targetFragmentClass: Class<out Fragment>) {
      AccountHelper.getBindStatus().subscribe(object : BaseObserver<BindStatusResp>(activity, true, false) {
        override fun fire(value: BindStatusResp?) {
          // A null response, or an account without a non-empty bound phone, skips verification.
          // That branch opens BindNewPhoneNumFragment without targetFragmentClass.
          if (value?.isBindPhone == true && !TextUtils.isEmpty(value.phone)) {
            Bundle().apply {
              putSerializable("data", value)
              putSerializable("targetFragmentClass", targetFragmentClass)
            }.also { CheckCurMobileNumFragment::class.java.startCommon(activity, it) }
          } else {
            BindNewPhoneNumFragment::class.java.startCommon(activity)
          }
        }

        // A failed status request only shows the message; no screen is opened.
        override fun onError(code: Int, msg: String?) {
          ViewUtils.showToast(msg)
        }
      })
    }
  }

}
