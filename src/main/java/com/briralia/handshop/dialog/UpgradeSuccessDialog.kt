/*
 * Shows a centred, non-cancelable dialog after an upgrade purchase, with the version name, buy
 * time and paid amount. All data arrives through the constructor rather than arguments, which is
 * why a system-restored instance closes itself in onCreate. When vipType is 11, an extra button
 * offers registration of the independent mini program, and the close paths first ask for
 * confirmation. Every path that closes it from a button reports false through onObserverDataChange
 * before dismiss.
 */
package com.briralia.handshop.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.CustomBgButton

/**
 * Every parameter has a default, so Kotlin also generates the no-argument constructor that the
 * system needs when it recreates the fragment.
 */
class UpgradeSuccessDialog(
    val name: String = "",
    val buyTime: Long = 0,
    private val payPrice: Long = 0,
    private val vipType: Int = 0
) :
    BaseDialogFragment<Boolean>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process) without what it was
        // shown with: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // With cancelable off, back presses and outside taps do not close it; only the click
        // handlers below dismiss it.
        cancelable = false
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvCurrentVersion).text = "当前版本：${name}"
        requireView().findViewById<TextView>(R.id.tvBuyTime).text = "购买时间：${buyTime.formatDateTime("yyyy-MM-dd HH:mm")}"
        requireView().findViewById<TextView>(R.id.tvPayAmount).text = "支付金额：￥${payPrice.formatPrice()}"

        //独立小程序状态：11-未注册
        requireView().findViewById<CustomBgButton>(R.id.btnApplySmallProgram).visibility = if (vipType == 11) View.VISIBLE else View.GONE
    }

    /**
     * Ids mix R and com.briralia.beautiful.R; the when branches below must list the same ids, or
     * clicks fall through silently.
     */
    @OnClick(R.id.btnGoHomePage, com.briralia.beautiful.R.id.ibClose, com.briralia.beautiful.R.id.btnApplySmallProgram)
    fun onClick(v: View) {
        when (v.id) {
            // Both the home-page button and the close icon share this path, so they behave the
            // same way for each vipType.
            R.id.btnGoHomePage, com.briralia.beautiful.R.id.ibClose -> {
                //未注册独立小程序
                if (vipType == 11) {
                    // The confirm dialog's result is bound to this dialog's lifecycle through
                    // lifecycleNor. A true emission closes this dialog; any other value leaves it
                    // open.
                    SimpleDialog.buildConfirmDialog(
                        null,
                        "关闭后你还可以在我的Tab中找到申请注册独立小程序的入口",
                        "稍后注册",
                        "再考虑下",
                        context
                    ).rxShow(activity)
                        .lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<Boolean>() {
                            protected override fun fire(value: Boolean) {
                                super.fire(value)
                                if (value) {
                                    onObserverDataChange(false)
                                    dismiss()
                                }
                            }
                        })
                } else {
                    // Without the mini-program prompt, closing reports false and dismisses at
                    // once.
                    onObserverDataChange(false)
                    dismiss()
                }
            }
            com.briralia.beautiful.R.id.btnApplySmallProgram -> {
                // Opens the registration page, built by WebUrlHelper.registerWechatApp from the
                // relative path, in WebActivity. It then reports false and closes, as the other
                // buttons do.
                WebActivity.start(
                    activity,
                    WebUrlHelper.registerWechatApp("indepdtXCX/indepdtBody.html#/authBranchPre"),
                    true
                )
                onObserverDataChange(false)
                dismiss()

            }
        }
    }

    override fun getGravity() = Gravity.CENTER

    override fun getLayoutId() = R.layout.dialog_upgrade_success
}
