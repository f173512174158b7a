/*
 * Wraps each red-packet click as a MyClickEvent whose onClick is fixed at construction from the
 * activity and packet data passed in. Ending a packet asks for confirmation, calls closeRedPacket,
 * and refreshes GoingRedVM on success. Sharing and editing delegate to action objects, and
 * order-taking opens a WebActivity page.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.module.red_envelope_inviter.vm.GoingRedVM
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest

/**
 * onClick is a var, so callers can swap the handler after construction.
 */
sealed class MyClickEvent(var onClick: () -> Unit) {

    class EndRedPacketClickEvent(
        act: FragmentActivity, redId: String, goingRedVM: GoingRedVM
    ) : MyClickEvent({
        CommonConfirmDialog.build(act, "确定", "取消").setRemark(
                "结束后，达人无法去接单，已接单的将继续完成操作领取红包；如红包剩余，等待所有接单完成后将自动退回您充值时的个人微信零钱"
            ).setAlertStr("确认结束该红包？").rxShow().lifecycleNor(act.lifecycle)
            .subscribe {
                // Only a true result from the dialog sends the close request; anything else does
                // nothing.
                if (it) {
                    HttpApiService.api.closeRedPacket(redId).lifecycleRequest(lifecycle = act.lifecycle).subscribe(object : RequestObserver<JsonNode>(act,true){
                        override fun onSucceed(data: JsonNode) {
                            // This runs only after the request succeeds, so a failed close leaves
                            // GoingRedVM untouched.
                            goingRedVM.refresh()
                        }
                    })
                }
            }
    })

    /**
     * ShareInviteAction is built once, when this event is created.
     */
    class ShareInviteClickEvent(
        act: FragmentActivity, orgId: Long, redId: String, title: String,
    ) : MyClickEvent(
        ShareInviteAction(act, orgId, redId, title)
    )

    /**
     * EditRedPacketAction is built once, at construction, and is itself used as the click
     * function.
     */
    class EditRedPacketClickEvent(act: FragmentActivity, redId: String, goingRedVM: GoingRedVM) :
        MyClickEvent(EditRedPacketAction(act, redId, goingRedVM))

    class RedPacketOrderTakingClickEvent(
        act: FragmentActivity, redId: String, title: String
    ) : MyClickEvent({
        WebActivity.start(
            act, WebUrlHelper.redPacketOrderTaking(redId, title), true
        )
    })
}
