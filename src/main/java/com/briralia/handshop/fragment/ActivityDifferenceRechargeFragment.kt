/*
 * A recharge screen that works out how much the account is short of a given budget and pre-fills
 * that shortfall as the amount to pay in. The user edits the amount on an in-screen numeric keypad
 * that a MotionLayout slides open and closed. Pressing the keypad's confirm key checks the
 * agreement box, a non-zero amount and a 300000 cap, then closes the keypad. It then runs a
 * pay-password check followed by the recharge request, and RechargeObserver handles the result.
 * Edits to the text keep the OK key and an over-limit message in step, and back or the close key
 * fold the keypad away first.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import butterknife.OnTextChanged
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.formatPriceWithSymbol
import com.briralia.handshop.modle.toLongCentPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.view.CustomNumKeyBoardView
import com.briralia.handshop.view.RechargeFeeView
import io.reactivex.Observable

class ActivityDifferenceRechargeFragment : BaseFragment<IPresenter<*>>() {

    companion object {

        const val EXTRA_BUDGET = "budget"

        /**
         * Opens this fragment through startWithSampleActResult with a title and the budget stored
         * in its arguments, and returns the result stream for the caller to subscribe to.
         */
        fun start(activity: FragmentActivity, budgetAmount: Long): Observable<ActivityResultInfo> {
            return startWithSampleActResult(ActivityDifferenceRechargeFragment::class.java,
                activity,
                "充值",
                bundleOf(EXTRA_BUDGET to budgetAmount))


        }

    }

    override fun layoutId(): Int {
        return R.layout.fragment_activity_difference_recharge
    }

    override fun initView() {
        // With no arguments the budget falls back to 0.
        val budget = arguments?.getLong(EXTRA_BUDGET) ?: 0L
        val balance = AccountHelper.getOwnInfo().balance

        // Not clamped: budget 50000 and balance 20000 give 30000, while a balance at or above the
        // budget gives zero or a negative value.
        val minRechargeAmount = budget - balance

        view!!.findViewById<TextView>(R.id.tvBudget).text = formatPriceWithSymbol(budget)
        view!!.findViewById<TextView>(R.id.tvBalance).text = formatPriceWithSymbol(balance)
        view!!.findViewById<TextView>(R.id.tvMinRecharge).text =
                formatPriceWithSymbol(minRechargeAmount)


        // The fee view follows the amount field for as long as the lifecycle lasts, and its
        // callback rebuilds the MotionLayout scene after each update.
        view!!.findViewById<RechargeFeeView>(R.id.rechargeView)
                .setWatchEditText(view!!.findViewById(R.id.etRechargeAmount), lifecycle) {
                    view!!.findViewById<MotionLayout>(R.id.motionLayout).rebuildScene()
                }


        // 300000 in cents matches the "3000" yuan cap typed into the field. For example, a
        // shortfall of 350000 shows the tip and pre-fills 3000 instead of 3500.
        if (minRechargeAmount > 300000) {
            view!!.findViewById<TextView>(R.id.tvAmountOverTips).visibility = View.VISIBLE
            view!!.findViewById<EditText>(R.id.etRechargeAmount).setText("3000")
        } else {
            view!!.findViewById<EditText>(R.id.etRechargeAmount).setText(formatPrice(minRechargeAmount))
        }

        // On any channel other than "bizan" the agreement box is ticked and hidden, so the confirm
        // key's agreement check always passes there.
        if (Config.appChannel != "bizan") {
            view!!.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
            view!!.findViewById<CheckBox>(R.id.cbAgreement).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvAgreement).visibility = View.GONE
        }

        // Puts the cursor after the pre-filled text so that keypad input adds to its end.
        view!!.findViewById<EditText>(R.id.etRechargeAmount)
                .setSelection(view!!.findViewById<EditText>(R.id.etRechargeAmount).text.length)

        // Turns off the system soft keyboard so that the custom keypad is the only way to type.
        ViewUtils.disableShowSoftInput(view!!.findViewById(R.id.etRechargeAmount))
        view!!.findViewById<EditText>(R.id.etRechargeAmount).filters = arrayOf(MoneyInputFilter(4, 2))
        // Posting waits until the keypad has been laid out before moving to the end state, which
        // is the open keypad.
        view!!.findViewById<CustomNumKeyBoardView>(R.id.keyBoard).post {
            view!!.findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
        }
        view!!.findViewById<CustomNumKeyBoardView>(R.id.keyBoard)
                .setOnKeyListener(object : CustomNumKeyBoardView.OnKeyListener {
                    override fun onKeyEvent(keyEventCode: Int) {

                        // 1: confirm key, 2: close key
                        when (keyEventCode) {
                            // The checks run in order: agreement, then non-zero text, then the
                            // cap. Each failing check returns early and leaves the keypad open.
                            1 -> {
                                if (!view!!.findViewById<CheckBox>(R.id.cbAgreement).isChecked) {
                                    ViewUtils.showToast("请先同意委托代收代付协议")
                                    return
                                }

                                if (DataUtil.isZero(view!!.findViewById<EditText>(R.id.etRechargeAmount).text.toString())) {
                                    ViewUtils.showLongToast("请输入正确的充值金额")
                                    return
                                }
                                // Converts the typed yuan text to cents, the unit that recharge
                                // expects.
                                val fenRechargeAmount =
                                        view!!.findViewById<EditText>(R.id.etRechargeAmount).text.toString()
                                                .toLongCentPrice()
                                // Both of the dialog's results are ignored, and the return keeps
                                // the keypad open so the amount can be changed.
                                if (fenRechargeAmount > 300000) {

                                    SimpleDialog.buildConfirmDialog(
                                            null,
                                            "单笔充值最高金额为3000元",
                                            "我知道了",
                                            null,
                                            activity

                                    )
                                            .rxShow(activity)
                                            .subscribe({

                                            }, {

                                            })

                                    return
                                }
                                // The keypad closes before the request starts.
                                closeKeyBoard()

                                // Passes on the fee that the fee view last worked out for the
                                // current amount.
                                recharge(fenRechargeAmount, view!!.findViewById<RechargeFeeView>(R.id.rechargeView).fee)

                            }

                            2 -> {
                                closeKeyBoard()
                            }
                        }
                    }
                })

    }


    /**
     * A parsed amount of 0 cents disables OK and any other amount enables it. Above 300000 an
     * inline error is shown, and otherwise it is hidden and cleared only if it was showing.
     */
    @OnTextChanged(R.id.etRechargeAmount)
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s != null) {

            val rechargeAmount = s.toString().toLongCentPrice()
            if (rechargeAmount == 0L) {
                view!!.findViewById<CustomNumKeyBoardView>(R.id.keyBoard).disableBtnOk()
            } else {
                view!!.findViewById<CustomNumKeyBoardView>(R.id.keyBoard).enableBtnOk()

            }

            if (rechargeAmount > 300000) {
                view!!.findViewById<TextView>(R.id.tvRechargeAmountErr).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvRechargeAmountErr).text = "超出单笔充值上限，请修改充值金额"
            } else {
                if (view!!.findViewById<TextView>(R.id.tvRechargeAmountErr).visibility == View.VISIBLE) {
                    view!!.findViewById<TextView>(R.id.tvRechargeAmountErr).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.tvRechargeAmountErr).text = ""

                }
            }
        }
    }

    @OnClick(R.id.tvAgreement)
    fun onClick(v: View) {
        // Opens the collection and payment agreement page in a WebActivity, using the URL and key
        // from WebUrlHelper.
        WebActivity.start(activity, WebUrlHelper.AGREEMENT_PROXY_PROTOCOL.value, WebUrlHelper.AGREEMENT_PROXY_PROTOCOL.key)

    }

    /**
     * 充值
     * @param amount Long 充值金额（分）
     */
    private fun recharge(amount: Long, fee: Long) {
        // flatMap starts the recharge only after the pay-password check emits, so a failed check
        // never reaches it. lifecycleNor ties the chain to this fragment's lifecycle.
        PayHelperKt.checkPayPasswordIsSetting(requireActivity())
                .flatMap {
                    PayHelperKt.recharge(requireContext(), amount,fee)

                }
                .lifecycleNor(lifecycle)
                .subscribe(RechargeObserver(this, amount, activity))
    }

    /**
     * When the keypad is open (end state), back closes it and consumes the press. Otherwise the
     * base class decides.
     */
    override fun interceptBackPressed(): Boolean {
        if (view!!.findViewById<MotionLayout>(R.id.motionLayout).currentState == R.id.end) {
            view!!.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
            return true
        }
        return super.interceptBackPressed()
    }

    /**
     * Does nothing when the keypad is already at the start state.
     */
    private fun closeKeyBoard() {
        if (view!!.findViewById<MotionLayout>(R.id.motionLayout).currentState == R.id.end) {
            view!!.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
        }
    }


}
