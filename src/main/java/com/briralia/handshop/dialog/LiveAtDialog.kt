package com.briralia.handshop.dialog

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.LiveUserComment
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable

/**
 * Writes a message that @-mentions a viewer who commented. The message goes to the live's group
 * of the instant-messaging SDK, whose stand-in has nobody signed in: nothing is sent and the
 * stream emits false.
 */
object LiveAtDialog {

    @JvmStatic
    fun show(activity: FragmentActivity, comment: LiveUserComment): Observable<Boolean> =
        LiveEditInputDialog(activity, "@${comment.sendUserName.orEmpty()}", "").rxShow()
            .map { text ->
                if (text.isBlank()) {
                    ViewUtils.showToast("请输入内容")
                } else {
                    ViewUtils.showToast("消息服务未连接，发送失败")
                }
                false
            }
}
