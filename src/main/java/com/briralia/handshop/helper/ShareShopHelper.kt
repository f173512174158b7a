package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity

/** Invitations that go out through the share panel: to follow a shop, to follow as a shop, to join its team. */
object ShareShopHelper {

    /** Invites people to follow the shop [orgId]: the share panel for the shop's mini program. */
    fun inviteFans(activity: FragmentActivity, orgId: Long) =
        invite(activity, orgId, ShareMoreHelper.ContentType.SHOP_XCX, "邀请你关注店铺")

    /** Invites other shops to follow the shop [orgId]. */
    fun inviteShop(activity: FragmentActivity, orgId: Long?) =
        invite(activity, orgId, ShareMoreHelper.ContentType.SHOP_XCX, "邀请你的店铺关注我")

    /** Invites people to join the team of the shop [orgId]. */
    fun inviteStaff(activity: FragmentActivity, orgId: Long?) =
        invite(activity, orgId, ShareMoreHelper.ContentType.INVITE_STAFF, "邀请你加入团队")

    private fun invite(activity: FragmentActivity, orgId: Long?, type: ShareMoreHelper.ContentType, desc: String) {
        ShareMoreHelper.shareInfo()
            .setShareId(ActionStatisticsHelper.createShareId())
            .setContentType(type)
            .setOrgId(orgId)
            .setId(orgId ?: 0L)
            .setDesc(desc)
            .helper()
            .startShare(activity)
    }
}
