/*
 * Binds one message-list row per conversation. convert sets the row's touch listener, background,
 * title, content, icon, time and unread badge. System streams and chats fill the same views from
 * different fields. Any other conversation kind sets only the background, time and a hidden badge.
 */
package com.briralia.handshop.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.MotionEvent
import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.modle.Conversation
import com.briralia.handshop.modle.conversation.BaseConversation
import com.briralia.handshop.modle.conversation.SystemServiceConversation
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The message list: chats with people and the system notice streams, topped ones tinted. Each
 * row keeps where it was last touched (tags touch_event_x / touch_event_y) for its long-press menu.
 */
class ConversationAdapter : BaseQuickAdapter<BaseConversation, BaseViewHolder>(R.layout.item_conversation) {

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: BaseConversation?) {
        item ?: return
        // The listener is set again on each bind. It returns false so the touch still reaches the
        // row's click and long-click handling, and it records only the down position.
        helper.itemView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                v.setTag(R.id.touch_event_x, event.x)
                v.setTag(R.id.touch_event_y, event.y)
            }
            false
        }
        // Both colours are set explicitly because a recycled row may have been topped before.
        helper.itemView.setBackgroundColor(if (item.isTopping) Color.parseColor("#FFF4F4F4") else Color.WHITE)
        val head = helper.getView<ImageView>(R.id.imgHead)
        val unread = when (item) {
            is SystemServiceConversation -> {
                helper.setText(R.id.tvTitle, item.title).setText(R.id.tvContent, item.content)
                // A zero icon id clears the image, so the icon of a recycled row does not linger.
                if (item.iconResId != 0) head.setImageResource(item.iconResId) else head.setImageDrawable(null)
                item.unreadNum
            }
            is Conversation -> {
                helper.setText(R.id.tvTitle, item.nickname)
                    .setText(R.id.tvContent, item.platformName)
                ImageProxy.loadAsCircleCrop(item.headUrl, head, R.drawable.ic_default_color)
                item.unreadMsgCount
            }
            else -> 0
        }
        // A time of 0 or less shows blank. The badge shows only for a positive count, and counts
        // over 99 read 99+: for example, 150 shows 99+ and 5 shows 5.
        helper.setText(R.id.tvTime, if (item.newestMsgTime > 0) TimeUtil.getMomentTime(item.newestMsgTime) else "")
            .setGone(R.id.tvUnreadNum, unread > 0)
            .setText(R.id.tvUnreadNum, if (unread > 99) "99+" else unread.toString())
    }
}
