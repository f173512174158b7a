/*
 * Collects paid-live settings (price, free-watch duration, first-level and optional second-level
 * commission) and hands them back through the base dialog's subject. Callers use rxShow, which
 * first fetches the second-level commission switch and shows the dialog only after that request
 * succeeds. initView fills the fields from an earlier LivePayInfo and starts loading the
 * commission split mode. The confirm button checks the fields in a fixed order, and only when
 * every check passes does it emit a filled LivePayInfo. Cancel emits an empty LivePayInfo, and
 * both buttons end in the delayed dismiss.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentActivity

import butterknife.OnClick

import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.PromoteCashBackAct
import com.briralia.handshop.ext.selectionEnd
import com.briralia.handshop.ext.toIntDefValue
import com.briralia.handshop.helper.PriceHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.modle.toLongCentPrice
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.ViewUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.dialog_set_live_pay.*

class SetLivePayDialog(val livePayInfo: LivePayInfo? = null)  : BaseDialogFragment<SetLivePayDialog.LivePayInfo>(){

    // Starts from the cached user value. rxShow overwrites it with the server value before
    // showing, so initView and the confirm checks see the fresh flag. When it is true, the
    // second-level row is visible and required.
    var twoDistrSwitchEnable = isTrue(AccountHelper.getUser().twoDistrSwitch)//最下级多级分佣是否开启
    override fun onFinishInflate() {
        super.onFinishInflate()
        cancelable = false
    }

    override fun initView() {
        etLivePayAmount.filters = arrayOf(MoneyInputFilter())
        //二级佣金比例
        layoutSecondCommissionScale.visibility = twoDistrSwitchEnable.getVisible()

        livePayInfo?.apply {
            // Zero means "not set", so the field stays empty instead of showing 0. payAmount is in
            // cents: formatPrice renders it for editing, and confirm turns it back into cents with
            // toLongCentPrice.
            if (payAmount != 0L) {
                etLivePayAmount.setText(payAmount.formatPrice())
            }

            if (freeWatchDuration != 0L) {
                etLiveFreeWatch.setText(freeWatchDuration.toString())
            }
            // Commissions are kept as strings of converted integers, and convertCommissionToString
            // turns them back into the value the user typed.
            if (!levelCommission.isNullOrEmpty()) {
                etLevelCommission.setText(PriceHelper.convertCommissionToString(levelCommission.toInt()))
            }
            if (!secondCommissionScale.isNullOrEmpty()) {
                etSecondaryCommission.setText(PriceHelper.convertCommissionToString(secondCommissionScale.toInt()))
            }

        }
        // Posting defers focus and keyboard until the view is attached. selectionEnd puts the
        // cursor after any prefilled amount.
        etLivePayAmount.post {
            etLivePayAmount.requestFocus()
            KeyBoardUtils.openKeybord(view, context)
            etLivePayAmount.selectionEnd()
        }
        getMode()
    }

    //佣金分账模式
    private var  distributionMode : Int = PromoteCashBackAct.MODE_DEFAULT

    private fun getMode() {
        // Success and error both read the cached OwnInfo, so an error still picks up an earlier
        // cached mode. If OwnInfo or its mode is null, distributionMode keeps its previous value.
        AccountHelper.getPersonalInfo().lifeOnMain(this).subscribe(object : BaseObserver<OwnInfo>() {
            override fun fire(data: OwnInfo) {
                super.fire(data)
                AccountHelper.getOwnInfo()?.commissionSubAccountMode?.apply {
                    distributionMode = this
                }
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                AccountHelper.getOwnInfo()?.commissionSubAccountMode?.apply {
                    distributionMode = this
                }
            }

        })
    }


    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_set_live_pay
    }

    override fun rxShow(curAct: FragmentActivity): PublishSubject<LivePayInfo> {
        // Creates a fresh subject on each call and returns it at once. The dialog appears only in
        // onSucceed, so if the switch request fails, nothing is shown from here.
        publishSubject = PublishSubject.create()
        //获取开关状态
        HttpApiService.api.getEnableTwoDistrFlag(AccountHelper.getUser().orgId,
            AccountHelper.isFromStaff().toInt())
            .lifecycleRequest(curAct.lifecycle)
            .subscribe(object : RequestObserver<Int>(curAct, true) {
                override fun onSucceed(data: Int) {
                    // Writes the flag back to the cached user, so later dialogs start with the
                    // server value.
                    AccountHelper.getUser().twoDistrSwitch = data
                    twoDistrSwitchEnable = isTrue(data)
                    show(curAct.supportFragmentManager)
                }
            })

        return publishSubject
    }

    override fun dismiss() {
        // Closes the keyboard first, then waits 100 ms before the real dismiss. The timer is tied
        // to the lifecycle, so the dismiss is dropped if the lifecycle ends first.
        KeyBoardUtils.closeKeybord(view, context)
        Observable.timer(100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .lifecycleNor(lifecycle)
            .subscribe {
                super.dismiss()
            }
    }

    @OnClick(R.id.btnCancel, R.id.btnSure)
    fun onClick(view: View) {
        when (view.id) {
            com.briralia.beautiful.R.id.btnCancel -> {
                //点击取消
                onObserverDataChange(LivePayInfo())
                dismiss()
            }
            com.briralia.beautiful.R.id.btnSure -> {
                // The first failing check shows a toast and keeps the dialog open. The empty
                // checks come before the toLong and toInt parses, so those never run on blank
                // fields.
                when {
                    TextUtils.isEmpty(etLivePayAmount.text) -> {
                        ViewUtils.showToast("请输入付费金额")
                    }
                    TextUtils.isEmpty(etLiveFreeWatch.text) ->{
                        ViewUtils.showToast("请输入试看时间")
                    }
                    etLivePayAmount.text.toString().toLongCentPrice() == 0L -> {
                        ViewUtils.showToast("付费金额不能为0")
                    }
                    etLiveFreeWatch.text.toString().toLong() == 0L -> {
                        ViewUtils.showToast("试看时间不能为0")
                    }
                    TextUtils.isEmpty(etLevelCommission.text) -> {
                        ViewUtils.showToast("请输入一级佣金")
                    }
                    twoDistrSwitchEnable && TextUtils.isEmpty(etSecondaryCommission.text) -> {
                        ViewUtils.showToast("请输入二级佣金")
                    }
                    // A blank second-level field counts as 0. Example in recharge mode: 60 + 40 =
                    // 100 is rejected, while 60 + 39 passes.
                    etLevelCommission.text.toString().toInt() + toIntDefValue(etSecondaryCommission.text.toString(), 0) >= 100
                            && distributionMode == PromoteCashBackAct.MODE_RECHARGE -> {
                        ViewUtils.showToast("佣金总比例不能超过100%\n(不包含100%)")
                    }
                    // Example in default mode: 20 + 10 = 30 exceeds 28 and is rejected, while 20 +
                    // 8 passes.
                    etLevelCommission.text.toString().toInt() + toIntDefValue(etSecondaryCommission.text.toString(), 0) > 28
                            && distributionMode == PromoteCashBackAct.MODE_DEFAULT -> {
                        ViewUtils.showToast("佣金总比例不能超过28%")
                    }
                    else -> {
                        // Emits the price in cents and the duration as typed. Both commissions
                        // pass through convertCommission and are stored as strings.
                        onObserverDataChange(
                            LivePayInfo(
                                payAmount = etLivePayAmount.text.toString().toLongCentPrice(),
                                freeWatchDuration = etLiveFreeWatch.text.toString().toLong(),
                                levelCommission = PriceHelper.convertCommission(etLevelCommission.text.toString().toFloat()).toString(),
                                secondCommissionScale = PriceHelper.convertCommission(etSecondaryCommission.text.toString().toFloatOrNull()).toString()
                            )
                        )

                        dismiss()
                    }
                }
            }
        }
    }

    // isValid needs both a non-zero price and a non-zero duration. The commission fields are not
    // checked.
    data class LivePayInfo(val payAmount: Long = 0, val freeWatchDuration: Long = 0, val levelCommission: String? = null, val secondCommissionScale: String?= null) {
        fun isValid(): Boolean {
            return payAmount != 0L && freeWatchDuration != 0L
        }
    }
}
