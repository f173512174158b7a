package com.briralia.handshop.activity

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.WebUrlHelper

/**
 * The smart-communication list (智能沟通): the conversations with customers that a staff task
 * counts, on its H5 page.
 */
class NotificationActivity : WebActivity() {

    override fun initView() {
        if (!intent.hasExtra(EXTRA_URL)) {
            intent.putExtra(EXTRA_URL, WebUrlHelper.obtainUrl("notice/notice.html#/smartChat", null))
                .putExtra(EXTRA_TITLE, "智能沟通")
        }
        super.initView()
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity) {
            activity.startActivity(Intent(activity, NotificationActivity::class.java))
        }
    }
}
