package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.MApplication
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share.tool.WechatTools
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ShareUtils
import io.reactivex.Observable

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

    /**
     * Sends the home page of the shop's mini program to a WeChat chat as a card: titled [title] (the shop's
     * name when empty), with [content] as its text where that is a text, under the shop's logo. Emits true
     * once the card is handed to WeChat.
     */
    fun sharePersonalShopXcx(orgInfo: OrgInfo?, title: String?, content: Any?): Observable<Boolean> {
        val activity = MApplication.getInstance().getTopAct()
        return XcxHelper.getXcxInfo(orgInfo?.orgId).flatMap { xcx ->
            ShareInfo.getInstance().setXcxInfo(xcx)
            WechatTools.shareMiniProgram(
                activity,
                title?.takeIf { it.isNotEmpty() } ?: orgInfo?.orgName,
                content as? String ?: orgInfo?.orgName,
                xcx.pagePath,
                null,
                ShareUtils.shareBMOB(activity, ImageProxy.makeHttpUrl(orgInfo?.logo))
            )
        }
    }
}
