/*
 * Lets the user type a recharge amount on an in-page numeric keyboard and then starts payment. The
 * keyboard panel is driven by a MotionLayout: its end state shows the panel, and both the back key
 * and closeKeyBoard return it to the start state. onTextChanged keeps the keyboard's confirm
 * button and the over-limit label in step with the typed amount. The confirm key repeats those
 * checks before calling recharge.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import butterknife.OnClick
import butterknife.OnTextChanged
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.toLongCentPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.CustomNumKeyBoardView
import com.briralia.handshop.view.RechargeFeeView

class RechargeFragment : BaseFragment<IPresenter<*>>() {

  override fun layoutId(): Int = R.layout.fragment_recharge

  override fun initView() {
    //不显示软键盘
    requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    // Typing comes only from CustomNumKeyBoardView, so the system soft keyboard is suppressed for
    // the amount field.
    ViewUtils.disableShowSoftInput(requireView().findViewById(R.id.etRechargeAmount))
    requireView().findViewById<EditText>(R.id.etRechargeAmount).filters = listOf(MoneyInputFilter(4, 2)).toTypedArray()

    // Posting queues the transition to run after initView returns, so the keyboard panel opens
    // once the view hierarchy is set up.
    requireView().findViewById<CustomNumKeyBoardView>(R.id.keyBoard).post { requireView().findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd() }
    // Confirm starts disabled, and onTextChanged enables it only once the parsed amount is
    // non-zero.
    requireView().findViewById<CustomNumKeyBoardView>(R.id.keyBoard).disableBtnOk()

    if (!Config.isBiZanApp()) {
      // When isBiZanApp is false, the agreement box is checked and hidden, so the agreement test
      // under the confirm key always passes.
      requireView().findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
      requireView().findViewById<CheckBox>(R.id.cbAgreement).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.tvAgreement).visibility = View.GONE
    }

    // RechargeFeeView watches the same field, and the lambda it calls rebuilds the MotionLayout
    // scene.
    requireView().findViewById<RechargeFeeView>(R.id.rechargeView).setWatchEditText(requireView().findViewById(R.id.etRechargeAmount), lifecycle) {
      requireView().findViewById<MotionLayout>(R.id.motionLayout).rebuildScene()
    }

    requireView().findViewById<CustomNumKeyBoardView>(R.id.keyBoard).setOnKeyListener(object : CustomNumKeyBoardView.OnKeyListener {
      override fun onKeyEvent(keyEventCode: Int) {
        when (keyEventCode) {
          // 确定
          1 -> {
            // The checks run in order: agreement, zero amount, then the limit. Any failure returns
            // and leaves the keyboard open; the panel closes and payment starts only after all
            // three pass.
            if (!requireView().findViewById<CheckBox>(R.id.cbAgreement).isChecked) {
              ViewUtils.showToast("请阅读并勾选同意委托代收代付协议")
              return
            }
            if (DataUtil.isZero(requireView().findViewById<EditText>(R.id.etRechargeAmount).text.toString())) {
              ViewUtils.showLongToast("请输入正确的充值金额")
              return
            }
            val amount = requireView().findViewById<EditText>(R.id.etRechargeAmount).text.toString().toLongCentPrice()
            // This re-check is needed because onTextChanged only shows a label above 300000 and
            // leaves confirm enabled. A parsed value of 300001 therefore reaches this dialog
            // instead of recharge.
            if (amount > 300000L) {
              SimpleDialog.buildConfirmDialog(null, "单笔充值最高金额为3000元", "我知道了", null, activity).rxShow(activity).subscribe({}, {})
              return
            }
            closeKeyBoard()
            recharge(amount, requireView().findViewById<RechargeFeeView>(R.id.rechargeView).fee)
          }
          // 关闭键盘
          2 -> {
            closeKeyBoard()
          }
        }
      }
    })
  }

  @OnTextChanged(R.id.etRechargeAmount)
  fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    // A null sequence leaves the button and the label unchanged.
    if (s != null) {
      val amount = s.toString().toLongCentPrice()
      if (amount == 0L) {
        requireView().findViewById<CustomNumKeyBoardView>(R.id.keyBoard).disableBtnOk()
      } else {
        requireView().findViewById<CustomNumKeyBoardView>(R.id.keyBoard).enableBtnOk()
      }

      if (amount > 300000L) {
        requireView().findViewById<TextView>(R.id.tvRechargeAmountErr).visibility = View.VISIBLE
      } else {
        if (requireView().findViewById<TextView>(R.id.tvRechargeAmountErr).visibility == View.VISIBLE)
          requireView().findViewById<TextView>(R.id.tvRechargeAmountErr).visibility = View.GONE
      }
    }
  }

  @OnClick(R.id.tvAgreement)
  fun onClick(v: View) {
    WebActivity.start(activity, WebUrlHelper.AGREEMENT_PROXY_PROTOCOL.value, WebUrlHelper.AGREEMENT_PROXY_PROTOCOL.key)
  }

  //充值
  private fun recharge(amount: Long, fee: Long) {
    // flatMap starts PayHelperKt.recharge only after the pay-password check emits, so an error
    // there prevents the recharge request. lifecycleNor binds the chain to the fragment lifecycle.
    lifecycleNor(PayHelperKt.checkPayPasswordIsSetting(requireActivity())
        .flatMap { PayHelperKt.recharge(requireContext(), amount, fee) }, lifecycle)
        .subscribe(RechargeObserver(this, amount, activity))
  }

  override fun interceptBackPressed(): Boolean {
    // While the panel is open, back closes it and returns true so the press is consumed.
    if (requireView().findViewById<MotionLayout>(R.id.motionLayout).currentState == R.id.end) {
      requireView().findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
      return true
    }
    return super.interceptBackPressed()
  }

  private fun closeKeyBoard() {
    if (requireView().findViewById<MotionLayout>(R.id.motionLayout).currentState == R.id.end) {
      requireView().findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
    }
  }
}
