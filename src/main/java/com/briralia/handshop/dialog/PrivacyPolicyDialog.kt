/*
 * Presents a non-cancelable privacy consent dialog at a fixed size, with title and body text
 * formatted from the app name. OK and Cancel report true or false to observers, and only OK
 * records agreement through PreferUtil. The two links open the privacy policy and user agreement
 * pages in WebActivity, each titled with the app name.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.briralia.beautiful.R
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.PreferUtil

class PrivacyPolicyDialog() : BaseDialogFragment<Boolean>() {

    override fun onFinishInflate() {
        super.onFinishInflate()
        cancelable = false
    }

    override fun initView() {
        val tvTitle = findViewById(R.id.tvTitle) as TextView
        val tvContent = findViewById(R.id.tvContent) as TextView
        val btnCancel: View = findViewById(R.id.btnCancel)
        val btnOk: View = findViewById(R.id.btnOk)
        val tvPrivacyPolicy: View = findViewById(com.briralia.handshop.R.id.tvPrivacyPolicy)
        val tvServiceAgreement: View = findViewById(com.briralia.handshop.R.id.tvServiceAgreement)
        // Both texts fill a format placeholder in their string resource, and the body gets the app
        // name with "APP" appended.
        tvTitle.text =
            java.lang.String.format(getString(com.briralia.handshop.R.string.str_welcome_use_app), AppChannelConfig.appName())
        tvContent.text =
            java.lang.String.format(getString(com.briralia.handshop.R.string.str_privacy_policy), AppChannelConfig.appName() + "APP")
        btnCancel.setOnClickListener(View.OnClickListener { onObserverDataChange(false) })
        btnOk.setOnClickListener(View.OnClickListener {
            onObserverDataChange(true)
            // Observers are notified before the agreement is stored. Cancel leaves the stored flag
            // unchanged.
            PreferUtil.getInstance().agreePrivacyPolicy()
        })
        tvPrivacyPolicy.setOnClickListener(View.OnClickListener {
            WebActivity.start(
                activity, AppChannelConfig.privacyAgreement(), AppChannelConfig.appName() + "隐私协议"
            )
        })
        tvServiceAgreement.setOnClickListener(View.OnClickListener {
            WebActivity.start(
                activity, AppChannelConfig.userAgreement(), AppChannelConfig.appName() + "用户服务协议"
            )
        })
    }

    override fun setHeightAndWidth() {
        // With no window yet, nothing is resized. Otherwise 280×351 dp is converted to pixels and
        // the attributes are assigned back, since the window applies changed attributes only when
        // they are reassigned.
        dialogWindow?.apply {
            val wl = attributes
            wl.width = DesityUtil.dip2px(280f)
            wl.height = DesityUtil.dip2px(351f)
            attributes = wl
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return com.briralia.handshop.R.layout.dialgo_privacy_policy
    }


}
