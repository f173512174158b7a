/*
 * Shows the customer refund screen: initView sets the title text and places a UserRefundFragment
 * in the layout's content container, and start launches it from any FragmentActivity.
 */
package com.briralia.handshop.activity

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.fragment.UserRefundFragment
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.intent
import kotlin.jvm.JvmStatic

/**
 * @Description  客户退款
 */
class UserRefundActivity : BasicAct<IPresenter<*>>() {

    override fun layoutId(): Int = R.layout.activity_user_refund

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.txt_title).text = "客户退款"
        // A new fragment replaces whatever the container holds each time initView runs.
        supportFragmentManager.beginTransaction().replace(com.briralia.beautiful.R.id.layoutContent, UserRefundFragment()).commit()
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity) {
            activity.startActivity(UserRefundActivity::class.java.intent(activity))
        }
    }
}
