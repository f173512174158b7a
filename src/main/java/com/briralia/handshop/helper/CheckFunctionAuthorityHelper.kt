package com.briralia.handshop.helper

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.fragment.PromotePlanActivitysFragment
import com.briralia.handshop.fragment.PromoteProductsFra
import com.briralia.handshop.fragment.StaffPromoteMomentFragment
import com.briralia.handshop.fragment.combine.StaffAiShop10034
import com.briralia.handshop.fragment.combine.StaffPromotion10036
import com.briralia.handshop.fragment.gain_user.PrivateGainUserFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.home.Jump
import com.briralia.handshop.modle.home.JumpMenuItem
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.module.red_envelope_inviter.view.home.RedEnvelopeInviterHomeFra
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/**
 * Opens the function behind a home or workbench tile once the account may use it: the backend
 * says per function code whether it needs VIP (authConfig), and an account without it meets the
 * VIP gate.
 */
object CheckFunctionAuthorityHelper {

    /**
     * Opens the staff member's promotion list of the kind [code] names (1 materials, 3 goods,
     * 4 activities, 6 lives), handed [args] (the task target and task where a staff task opened
     * the entrance).
     */
    fun startStaffJump(activity: FragmentActivity, code: Short, args: Bundle?) {
        when (code.toInt()) {
            1 -> StaffPromoteMomentFragment.start(activity)
            3 -> PromoteProductsFra.start(activity, arguments = args)
            4 -> PromotePlanActivitysFragment.start(activity)
            6 -> BossLiveTabFragment::class.java.startWithSampleAct(activity, bundle = args)
        }
    }

    /**
     * True when the account may use [functionId]; otherwise the VIP gate shows and false follows.
     */
    fun checkPermission(type: Int, activity: FragmentActivity, functionId: String): Observable<Boolean> {
        val code = functionId.trim().toLongOrNull() ?: return Observable.just(true)
        return HttpApiService.createRequest(HttpApiService.api.authConfig(code, true))
            .flatMap {
                val data: JsonNode? = it.data
                // No isPayVip in the answer means the function is open to everyone.
                val isPayVip = if (data != null && data.has("isPayVip")) data.get("isPayVip").asInt() else 1
                if (isPayVip.isTrue()) Observable.just(true) else VipHelper.verifyVip(activity)
            }
    }

    fun jump(jumpMenuItem: JumpMenuItem, activity: FragmentActivity, title: String? = jumpMenuItem.title) {
        val jump = when (val target: Any? = jumpMenuItem.jump) {
            is Jump -> target
            is String -> Jump().setUrl(target)
            else -> null
        } ?: return
        jump(jump, activity, title)
    }

    /**
     * A page address opens as it is; a function code is checked first (a staff code by
     * DiyNavigationStaffHelper itself).
     */
    fun jump(jump: Jump, activity: FragmentActivity, title: String?) {
        val url = jump.url?.trim() ?: return
        if (isPageUrl(url) || isStaffCode(url)) {
            startJump(jump, activity, title)
            return
        }
        checkPermission(0, activity, url)
            .lifecycleNor(activity.lifecycle)
            .subscribe({ allowed -> if (allowed) startJump(jump, activity, title) }, { it.printStackTrace() })
    }

    /**
     * Opens the page of [jump] without the check: a page address, a staff code, or the page of a
     * function code.
     */
    fun startJump(jump: Jump, activity: FragmentActivity, title: String?) {
        val url = jump.url?.trim() ?: return
        if (isPageUrl(url)) {
            WebActivity.start(activity, url, title ?: "")
            return
        }
        if (isStaffCode(url)) {
            DiyNavigationStaffHelper.jump(jump, activity, title ?: "")
            return
        }
        // The native pages named by their function code.
        when (url) {
            FUNCTION_AI_SHOP -> StaffAiShop10034::class.java.startCommon(activity, title = title)
            FUNCTION_PROMOTION -> StaffPromotion10036::class.java.startCommon(activity, title = title)
            // No native page for these task functions: their web pages.
            FUNCTION_POINTS -> WebActivity.start(activity, WebUrlHelper.obtainUrl("points/points.html#/manage", emptyMap()), title ?: "")
            FUNCTION_RELEASE_NOTICE -> WebActivity.start(activity, WebUrlHelper.obtainUrl("notice/notice.html#/release", emptyMap()), title ?: "")
            FUNCTION_RED_ENVELOPE_INVITER -> RedEnvelopeInviterHomeFra::class.java.startCommon(activity)
            FUNCTION_PRIVATE_GAIN_USER -> PrivateGainUserFragment::class.java.startCommon(
                activity, PrivateGainUserFragment.newInstance(title ?: "", url).arguments, title
            )
        }
    }

    /** Function code of the staff's AI shop page (StaffAiShop10034). */
    const val FUNCTION_AI_SHOP = "10034"

    /** Function code of the staff's promotion page (推广赚钱, StaffPromotion10036). */
    const val FUNCTION_PROMOTION = "10036"

    /** Function code of the task rewards' points (金币/积分) management, which the task reward dialog links to. */
    const val FUNCTION_POINTS = "313"

    /** Function code of releasing a team notice (发布公告, the more-menu's entry). */
    const val FUNCTION_RELEASE_NOTICE = "314"

    /** Function code of the red envelope inviter (红包请达人, the VIP banner VipHelper names for it). */
    const val FUNCTION_RED_ENVELOPE_INVITER = "349"

    /** Component code of the private-domain gain-user page that also offers AI private live. */
    const val FUNCTION_PRIVATE_GAIN_USER = "10031"

    /** Opens the account's business card (名片) page. */
    fun jump2BusinessCard(activity: FragmentActivity) {
        WebActivity.start(activity, WebUrlHelper.obtainUrl("card/card.html#/businessCard", emptyMap()), "名片")
    }

    /** Opens the function of code [functionId] under [title], checked as a tile's code is. */
    fun jump(functionId: String, title: String?, activity: FragmentActivity) {
        jump(Jump().setUrl(functionId), activity, title)
    }

    /** Opens the page that invites members into the team of the shop signed in to. */
    fun startInviteMember(activity: FragmentActivity) {
        val user = AccountHelper.getUser()
        WebActivity.start(activity, WebUrlHelper.getTeamInviteMemberUrl(AccountHelper.getBossOrgId(), null, user.roleType), "邀请组员")
    }

    /** A staff function code (20001-20027), which DiyNavigationStaffHelper opens. */
    private fun isStaffCode(url: String) = url.toIntOrNull() in 20001..20027

    private fun isPageUrl(url: String) = url.startsWith("http://") || url.startsWith("https://")
}
