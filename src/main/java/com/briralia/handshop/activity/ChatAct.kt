package com.briralia.handshop.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.modle.Conversation
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils

/**
 * A private chat with one customer. Its messages go through the instant-messaging SDK, whose
 * stand-in has nobody signed in, so the page shows the customer and that messaging is off.
 */
class ChatAct : BasicAct<IPresenter<*>>() {

    override fun layoutId(): Int = R.layout.act_chat

    override fun initView() {
        super.initView()
        val conversation = intent.getSerializableExtra("conversation") as? Conversation
        findViewById<TextView>(R.id.tvTitle).text = conversation?.nickname ?: conversation?.platformName.orEmpty()
    }

    companion object {
        @JvmStatic
        fun startFromConver(context: Context?, conversation: Conversation) {
            val act = context ?: return
            ViewUtils.startActivity(Intent(act, ChatAct::class.java).putExtra("conversation", conversation), act)
        }
    }
}
