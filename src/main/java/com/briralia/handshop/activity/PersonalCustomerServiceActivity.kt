/*
 * Shows one customer-service desk: start puts the desk type in the intent, and initView reads it
 * back to name the desk.
 */
package com.briralia.handshop.activity

import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent

/**
 * The account's customer service: which desk the question goes to (1 sales, 2 account and bills).
 */
class PersonalCustomerServiceActivity : BaseNoMvpActivity() {

    override fun layoutId(): Int = R.layout.activity_personal_customer_service

    override fun initView() {
        // A missing type reads as TYPE_SALES, and any value other than TYPE_ACCOUNT (for example
        // 3) shows the sales desk.
        val type = intent.getIntExtra(EXTRA_TYPE, TYPE_SALES)
        findViewById<TextView>(R.id.tvServiceDesk).text = if (type == TYPE_ACCOUNT) "账户与账单客服" else "售前客服"
    }

    companion object {
        private const val EXTRA_TYPE = "type"
        const val TYPE_SALES = 1
        const val TYPE_ACCOUNT = 2

        @JvmStatic
        fun start(type: Int) {
            val intent = PersonalCustomerServiceActivity::class.java.intent(null).putExtra(EXTRA_TYPE, type)
            ViewUtils.startActivity(intent, null)
        }
    }
}
