/*
 * Builds the addresses of the app's H5 pages as strings, and reads arguments back out of an
 * address. Every builder ends in join: obtainUrl puts Config.h5RootUrl before a relative path,
 * merges generalArgs with the page's own arguments, and join appends them as an encoded query.
 * Most builders go through page, which turns its pairs into the map obtainUrl takes. Page routes
 * sit after a '#', so the appended query follows the route inside the fragment part of the
 * address. Nothing is cached: generalArgs reads AccountHelper and PreferUtil on each call, so an
 * address reflects the account signed in when it was built.
 */
package com.briralia.handshop.helper

import android.app.Activity
import android.net.Uri
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.modle.Task
import com.briralia.handshop.utils.PreferUtil
import java.net.URLEncoder
import java.util.AbstractMap

/**
 * Addresses of the app's H5 pages. Every page lives under Config.h5RootUrl as "module.html#/route";
 * obtainUrl adds the general arguments each page needs (token, app, org, role) and the page's own.
 */
object WebUrlHelper {

    /** Title (key) and address (value) of the proxy (agency) agreement. */
    @JvmField
    val AGREEMENT_PROXY_PROTOCOL: Map.Entry<String, String> =
        AbstractMap.SimpleImmutableEntry("代理服务协议", Config.h5RootUrl + "agreement/agreement.html#/proxyProtocol")

    /** Title (key) and address (value) of the popularity activity agreement. */
    @JvmField
    val AGREEMENT_POPULARITY_PROTOCOL: Map.Entry<String, String> =
        AbstractMap.SimpleImmutableEntry("集人气活动协议", Config.h5RootUrl + "agreement/agreement.html#/popularityProtocol")

    /**
     * A null value becomes an empty value, not the text "null". URLEncoder turns a space into '+'
     * and a '+' into "%2B"; getUrlArgs undoes both, in the matching order.
     */
    private fun enc(v: Any?): String = URLEncoder.encode(v?.toString() ?: "", "UTF-8")

    /** "a=1&b=2" of the non-null arguments. */
    @JvmStatic
    fun createUrlArgs(args: Map<String, Any?>?): String =
        args?.filterValues { it != null }?.entries?.joinToString("&") { it.key + "=" + enc(it.value) } ?: ""

    /** The arguments of an address (or of a bare "a=1&b=2"). */
    @JvmStatic
    fun getUrlArgs(url: String?): MutableMap<String, String> {
        val map = HashMap<String, String>()
        // Null or empty input gives an empty map that can still be changed, never null.
        if (url.isNullOrEmpty()) return map
        // Everything after the last '?' is the query. With no '?' the whole string is the query,
        // so "a=1&b=2" and "p.html#/x?a=1&b=2" both give {a=1, b=2}.
        val query = if (url.contains('?')) url.substringAfterLast('?') else url
        for (pair in query.split('&')) {
            // Empty pieces, from "&&" or a trailing '&', are skipped.
            if (pair.isEmpty()) continue
            // A piece without '=' becomes a key with an empty value ("flag" gives flag=""). Only
            // the first '=' splits, so "u=x=y" gives u="x=y".
            val k = pair.substringBefore('=')
            val v = pair.substringAfter('=', "")
            // '+' becomes a space before percent-decoding, so "a+b%2Bc" decodes to "a b+c", the
            // reverse of enc. When a key repeats, its last piece wins: "a=1&a=2" gives a=2.
            map[Uri.decode(k.replace('+', ' '))] = Uri.decode(v.replace('+', ' '))
        }
        return map
    }

    /**
     * Read afresh on each call, so the token, org and role follow the account at the moment the
     * address is built.
     */
    private fun generalArgs(): Map<String, Any?> {
        val user = AccountHelper.getUser()
        // linkedMapOf fixes the order in which these arguments appear in the query. isStaff is 1
        // when AccountHelper.isFromStaff() is true and 2 otherwise.
        return linkedMapOf(
            "token" to PreferUtil.getInstance().token,
            "appId" to Config.appChannel,
            "orgId" to user.orgId,
            "bossOrgId" to AccountHelper.getBossOrgId(),
            "roleType" to user.roleType,
            "isStaff" to if (AccountHelper.isFromStaff()) 1 else 2,
        )
    }

    private fun join(url: String, args: Map<String, Any?>?): String {
        val query = createUrlArgs(args)
        // With no non-null argument the address comes back unchanged, with no '?' added.
        if (query.isEmpty()) return url
        // An address that already holds a '?' gets the new arguments after '&': "p.html#/x?a=1"
        // plus b=2 becomes "p.html#/x?a=1&b=2". Given an empty url, the result starts with '?'.
        return url + (if (url.contains('?')) "&" else "?") + query
    }

    /** A page under Config.h5RootUrl (or a full address) with the general and the given arguments. */
    @JvmStatic
    fun obtainUrl(path: String?, args: Map<String, Any?>?): String {
        // A null path builds the bare Config.h5RootUrl address, with the arguments appended.
        val p = path ?: ""
        // Any path that starts with "http" (https too) is taken as a full address and gets no
        // prefix.
        val url = if (p.startsWith("http")) p else Config.h5RootUrl + p
        // In the map sum the page's arguments come last and win. A page argument with a general
        // key replaces the general value. A page argument set to null removes that key from the
        // address, because createUrlArgs drops null values.
        return join(url, generalArgs() + (args ?: emptyMap()))
    }

    /** Same as obtainUrl, for the pages of the production module. */
    @JvmStatic
    fun obtainProUrl(path: String?, args: Map<String, Any?>?): String = obtainUrl(path, args)

    /** A full address with the general and the given arguments. */
    @JvmStatic
    fun obtainNewUrl(url: String?, args: Map<String, Any?>?): String = join(url ?: "", generalArgs() + (args ?: emptyMap()))

    /** A full address with only the given arguments. */
    @JvmStatic
    fun obtainNewUrlNotGeneralArgs(url: String?, args: Map<String, Any?>?): String = join(url ?: "", args)

    /**
     * mapOf keeps the pairs' order, placed after the general arguments. A null value leaves its
     * argument out, so optional parameters left at null add nothing: getClueUrl(5, 7) ends
     * "...radar.html#/clue?token=...&isStaff=...&clueOrgId=5&staffId=7".
     */
    private fun page(path: String, vararg args: Pair<String, Any?>): String = obtainUrl(path, mapOf(*args))

    // ---- customers and clues ----
    @JvmStatic
    @JvmOverloads
    fun getClueUrl(orgId: Any?, staffId: Any?, tab: Int? = null, showBack: Boolean? = null, type: Int? = null, bossOrgId: Any? = null) =
        page("customerRadar/radar.html#/clue", "clueOrgId" to orgId, "staffId" to staffId, "tab" to tab,
            "showBack" to showBack, "type" to type, "taskBossOrgId" to bossOrgId)

    /**
     * Matches by substring, so an address that carries arguments, or sits under another root,
     * still counts. Null gives false.
     */
    @JvmStatic
    fun isClueUrl(url: String?): Boolean = url?.contains("radar.html#/clue") == true

    @JvmStatic
    fun getCustomerDetailUrl(userId: Any?, orgId: Any?, customerId: Any?) =
        page("customerRadar/radar.html#/customerDetail", "userId" to userId, "customerOrgId" to orgId, "customerId" to customerId)

    @JvmStatic
    @JvmOverloads
    fun getCustomerUrl(type: String?, busId: String?, shopOrgId: Any? = null) =
        page("customerRadar/radar.html#/customer", "type" to type, "busId" to busId, "shopOrgId" to shopOrgId)

    @JvmStatic
    fun getVisitorsUrl(sourceType: Int?, busId: Any?, isClerk: Boolean?) =
        page("customerRadar/radar.html#/visitors", "sourceType" to sourceType, "busId" to busId, "isClerk" to isClerk)

    /** The page of the business school's course [courseId] (a video course or a live lesson). */
    fun getCourseDetailUrl(courseId: Any?) = page("school/school.html#/courseDetail", "courseId" to courseId)

    @JvmStatic
    fun getClientRecordUrl(orgId: Any?) = page("customerRadar/radar.html#/clientRecord", "clientOrgId" to orgId)

    /**
     * fromTask and taskId default to null; the address then carries only showBack and
     * taskBossOrgId besides the general arguments.
     */
    @JvmStatic
    @JvmOverloads
    fun publicDomainClue(showBack: Boolean?, bossOrgId: Any?, fromTask: Boolean? = null, taskId: Any? = null) =
        page("customerRadar/radar.html#/publicDomainClue", "showBack" to showBack, "taskBossOrgId" to bossOrgId,
            "fromTask" to fromTask, "taskId" to taskId)

    @JvmStatic
    fun worksRecordPublicDomainClue(orgId: Any?, videoId: Any?) =
        page("customerRadar/radar.html#/worksRecordClue", "worksOrgId" to orgId, "videoId" to videoId)

    // ---- team, staff and shops ----
    @JvmStatic
    fun getTeamInviteMemberUrl(orgId: Any?, groupId: Any?, roleType: Any?) =
        page("team/team.html#/inviteMember", "inviteOrgId" to orgId, "groupId" to groupId, "loginType" to roleType)

    @JvmStatic
    fun getTeamNotice() = page("team/team.html#/notice")

    @JvmStatic
    fun getTeamCommunicationUrl() = page("team/team.html#/communication")

    /**
     * roleType is sent as loginType, so the page gets both this value and the account's own
     * roleType from generalArgs.
     */
    @JvmStatic
    fun getTeamGroupUrl(type: Int?, showBack: Boolean?, roleType: Any?) =
        page("team/team.html#/group", "type" to type, "showBack" to showBack, "loginType" to roleType)

    @JvmStatic
    fun getDepartmentGroupUrl(roleType: Any?) = page("team/team.html#/department", "loginType" to roleType)

    @JvmStatic
    fun getLabelUrl(roleType: Any?) = page("team/team.html#/label", "loginType" to roleType)

    @JvmStatic
    fun getCreateNewTeam(roleType: Any?) = page("team/team.html#/createTeam", "loginType" to roleType)

    @JvmStatic
    fun getAddShopUrl(type: Int?, showBack: Boolean?, roleType: Any?) =
        page("team/team.html#/addShop", "type" to type, "showBack" to showBack, "loginType" to roleType)

    @JvmStatic
    fun getTeamBattlelogList(salesReportId: String?, commendType: Int?) =
        page("team/team.html#/battleLog", "salesReportId" to salesReportId, "commendType" to commendType)

    @JvmStatic
    fun getMyJoinGroupUrl() = page("team/team.html#/myJoinGroup")

    @JvmStatic
    fun getMySpreadGroup() = page("team/team.html#/mySpreadGroup")

    @JvmStatic
    fun getEmployeeGroupUrl() = page("staff/staff.html#/employeeGroup")

    @JvmStatic
    fun getEmployeeDetailUrl(staffOrgId: Any?) = page("staff/staff.html#/employeeDetail", "staffOrgId" to staffOrgId)

    @JvmStatic
    fun getEmployeeDetailDataUrl(type: Int?) = page("staff/staff.html#/employeeData", "type" to type)

    @JvmStatic
    fun getInviteStaffUrl(orgId: Any?) = page("staff/staff.html#/inviteStaff", "inviteOrgId" to orgId)

    @JvmStatic
    fun getAssociateStaffUrl() = page("staff/staff.html#/associateStaff")

    @JvmStatic
    fun getRankListUrl() = page("staff/staff.html#/rankList")

    @JvmStatic
    fun getSupplierInviteUrl(orgId: Any?) = page("shop/shop.html#/supplierInvite", "inviteOrgId" to orgId)

    @JvmStatic
    fun getShopQRCodeUrl(orgId: Any?) = page("shop/shop.html#/shopQRCode", "shopOrgId" to orgId)

    @JvmStatic
    fun getStoreInfoUrl(noStoreMode: Any?) = page("shop/shop.html#/storeInfo", "noStoreMode" to noStoreMode)

    @JvmStatic
    fun getSelectPoiInfoUrl() = page("shop/shop.html#/selectPoi")

    @JvmStatic
    fun getSpreadReturnSettingUrl() = page("shop/shop.html#/spreadReturnSetting")

    @JvmStatic
    fun getInviteChannelRelay(shareId: Any?, shareOrgId: Any?) =
        page("shop/shop.html#/inviteChannelRelay", "shareId" to shareId, "shareOrgId" to shareOrgId)

    @JvmStatic
    fun getExamineUrl() = page("shop/shop.html#/examine")

    @JvmStatic
    fun getAccountHostingUrl(accountId: Any?) = page("hosting/hosting.html#/accountHosting", "accountId" to accountId)

    @JvmStatic
    fun DouYinAccountTuoGuan() = page("hosting/hosting.html#/douyinAccount")

    @JvmStatic
    fun signAccountList() = page("hosting/hosting.html#/signAccountList")

    // ---- orders ----
    @JvmStatic
    @JvmOverloads
    fun getOrderDetailUrl(orderId: String?, showBack: Boolean?, isPurchase: Boolean? = null, isClerk: Boolean? = null) =
        page("order/order.html#/orderDetail", "orderId" to orderId, "showBack" to showBack, "isPurchase" to isPurchase, "isClerk" to isClerk)

    /**
     * Same route as getSecKillSaleOrderList, which sends seckillActivityId in place of tab.
     */
    @JvmStatic
    fun getSaleOrderList(tab: Int?) = page("order/order.html#/saleOrderList", "tab" to tab)

    /** The sale orders of one seckill activity. */
    fun getSecKillSaleOrderList(activityId: Long?) = page("order/order.html#/saleOrderList", "seckillActivityId" to activityId)

    @JvmStatic
    fun getPurchaseOrderList(tab: Int?) = page("order/order.html#/purchaseOrderList", "tab" to tab)

    /**
     * With no liveId the page gets only the general arguments.
     */
    @JvmStatic
    @JvmOverloads
    fun getStaffSaleOrderList(liveId: Any? = null) = page("order/order.html#/staffSaleOrderList", "liveId" to liveId)

    @JvmStatic
    fun getReserveOrderList() = page("reserve/reserve.html#/orderList")

    @JvmStatic
    fun getReserveOrderDetail(businessId: Any?, busId: Any?) =
        page("reserve/reserve.html#/orderDetail", "businessId" to businessId, "busId" to busId)

    @JvmStatic
    fun reserveCode(orgId: Any?) = page("reserve/reserve.html#/reserveCode", "reserveOrgId" to orgId)

    // ---- marketing ----
    @JvmStatic
    fun getCouponDetailsUrl(couponId: Any?, type: Int?) = page("marketing/marketing.html#/couponDetail", "couponId" to couponId, "type" to type)

    @JvmStatic
    fun getGroupPurchasingDetailUrl(activityId: Any?) = page("marketing/marketing.html#/groupPurchaseDetail", "activityId" to activityId)

    @JvmStatic
    fun getPopularityActivityDetailUrl(activityId: Any?, orgId: Any?) =
        page("marketing/marketing.html#/popularityDetail", "activityId" to activityId, "activityOrgId" to orgId)

    @JvmStatic
    fun getMarketingActivityDetail(activityId: Any?, pageFrom: Any?) =
        page("marketing/marketing.html#/activityDetail", "activityId" to activityId, "pageFrom" to pageFrom)

    @JvmStatic
    fun getShopMarketingActivity() = page("marketing/marketing.html#/shopActivity")

    @JvmStatic
    fun getStaffMarketingActivity() = page("marketing/marketing.html#/staffActivity")

    @JvmStatic
    fun getActivityUrl() = page("marketing/marketing.html#/activity")

    @JvmStatic
    fun getRecentActivityUrl() = page("marketing/marketing.html#/recentActivity")

    @JvmStatic
    fun getLivingShareUrl(orgId: Any?, activityId: Any?) =
        page("marketing/marketing.html#/livingShare", "activityOrgId" to orgId, "activityId" to activityId)

    /**
     * The title is percent-encoded by enc like any value, with each space sent as '+'.
     */
    @JvmStatic
    fun redPacketOrderTaking(redId: Any?, title: String?) = page("redPacket/redPacket.html#/orderTaking", "redId" to redId, "title" to title)

    @JvmStatic
    fun getStaffProductPromoteDataUrl(type: Int?, productId: Any?) =
        page("product/product.html#/staffPromoteData", "type" to type, "productId" to productId)

    @JvmStatic
    fun sellingPlanStaffPage() = page("product/product.html#/sellingPlanStaff")

    // ---- tasks ----
    @JvmStatic
    fun getTaskDetailArgs(taskId: Any?, staffOrgId: Any?, bossOrgId: Any?): HashMap<String, Any?> =
        hashMapOf("taskId" to taskId, "staffOrgId" to staffOrgId, "taskBossOrgId" to bossOrgId)

    /**
     * Uses the map that getTaskDetailArgs hands to callers, so both carry taskId, staffOrgId and
     * taskBossOrgId. That map is a HashMap, so the order of these three in the query is not fixed.
     */
    @JvmStatic
    fun getTaskDetailUrl(taskId: Any?, staffOrgId: Any?, bossOrgId: Any?) =
        obtainUrl("missionCenter/mission.html#/missionCenter/taskDetail", getTaskDetailArgs(taskId, staffOrgId, bossOrgId))

    /**
     * A null task, or one with a null id, leaves taskId out, giving the page with the general
     * arguments only.
     */
    @JvmStatic
    fun getNewTaskDetailUrl(task: Task?) = page("missionCenter/mission.html#/missionCenter/newTaskDetail", "taskId" to task?.id)

    /**
     * bossOrgId is sent as taskBossOrgId, so it does not replace the account's own bossOrgId among
     * the general arguments.
     */
    @JvmStatic
    fun getTaskProgeress(taskId: Any?, quotaId: Any?, sourceId: Any?, topOrgId: Any?, bossOrgId: Any?) =
        page("missionCenter/mission.html#/missionCenter/taskProgress", "taskId" to taskId, "quotaId" to quotaId,
            "sourceId" to sourceId, "topOrgId" to topOrgId, "taskBossOrgId" to bossOrgId)

    @JvmStatic
    fun getSubmitRecordsInfo(id: Any?) = page("missionCenter/mission.html#/missionCenter/submitRecord", "id" to id)

    // ---- live ----
    @JvmStatic
    fun getLiveAudienceUrl(liveId: Any?, status: Int?) = page("live/live.html#/audience", "liveId" to liveId, "status" to status)

    @JvmStatic
    fun getOnKeyLiveShare(sourceLiveId: Any?, sourceOrgId: Any?) =
        page("live/live.html#/oneKeyShare", "sourceLiveId" to sourceLiveId, "sourceOrgId" to sourceOrgId)

    @JvmStatic
    fun aiLive() = page("aiLive/aiLive.html#/index")

    @JvmStatic
    fun applyLiveTeplate() = page("aiLive/aiLive.html#/applyTemplate")

    @JvmStatic
    fun dyLiveConfirm() = page("aiLive/aiLive.html#/dyLiveConfirm")

    @JvmStatic
    fun dyLiveCenterAuth(uid: Any?) = page("aiLive/aiLive.html#/dyLiveCenterAuth", "uid" to uid)

    @JvmStatic
    fun dyMcnAuth() = page("aiLive/aiLive.html#/mcnAuth")

    @JvmStatic
    fun howDyLive() = page("aiLive/aiLive.html#/howDyLive")

    @JvmStatic
    fun autoLiveTips() = page("aiLive/aiLive.html#/autoLiveTips")

    @JvmStatic
    fun upgradeTips() = page("aiLive/aiLive.html#/upgradeTips")

    // ---- short video, Douyin and creation ----
    @JvmStatic
    fun getDouyinAuth() = page("shortVideo/authorization.html#/douyinAuth")

    @JvmStatic
    fun ipTextPromote() = page("shortVideo/shortVideo.html#/ipTextPromote")

    @JvmStatic
    fun aiImageTxt(type: Int?, title: String?) = page("shortVideo/shortVideo.html#/aiImageText", "type" to type, "title" to title)

    @JvmStatic
    fun createAiImageTxt(type: Int?, id: Any?, sourceType: Int?) =
        page("shortVideo/shortVideo.html#/createAiImageText", "type" to type, "id" to id, "sourceType" to sourceType)

    /**
     * type defaults to null, and the page then opens with the general arguments only.
     */
    @JvmStatic
    @JvmOverloads
    fun creativeBuyRecord(type: Int? = null) = page("shortVideo/shortVideo.html#/creativeBuyRecord", "type" to type)

    @JvmStatic
    fun getCreativeSquare() = page("shortVideo/shortVideo.html#/creativeSquare")

    @JvmStatic
    fun produceWorks() = page("shortVideo/shortVideo.html#/produceWorks")

    @JvmStatic
    fun worksManage() = page("shortVideo/shortVideo.html#/worksManage")

    @JvmStatic
    fun staffBlastStore() = page("hotShop/code.html#/staffBlastStore")

    @JvmStatic
    fun vidoeUploadGuide() = page("shortVideo/shortVideo.html#/uploadGuide")

    @JvmStatic
    fun followLinkIntroduce() = page("shortVideo/shortVideo.html#/followLinkIntroduce")

    @JvmStatic
    fun followPlanTip() = page("shortVideo/shortVideo.html#/followPlanTip")

    @JvmStatic
    fun getProxyPlanHome(type: Int?) = page("shortVideo/shortVideo.html#/proxyPlanHome", "type" to type)

    @JvmStatic
    fun getProxyPlanManage() = page("shortVideo/shortVideo.html#/proxyPlanManage")

    @JvmStatic
    fun keZiFuFei() = page("shortVideo/shortVideo.html#/keZiFuFei")

    @JvmStatic
    fun getYSMakeVideoUrl() = page("youshi/youshi.html#/makeVideo")

    @JvmStatic
    fun getYSOtherChannelMomentUrl(platformName: String?, enName: String?, momentId: Any?) =
        page("youshi/youshi.html#/otherChannelMoment", "platformName" to platformName, "enName" to enName, "momentId" to momentId)

    @JvmStatic
    fun getYSVideoDataWeChatVisitorUrl(momentId: Any?, shopOrgId: Any?) =
        page("youshi/youshi.html#/weChatVisitor", "momentId" to momentId, "shopOrgId" to shopOrgId)

    // ---- guides, help and notices ----
    @JvmStatic
    fun getWebGuideUrl(type: Int?) = page("guide/guide.html#/index", "type" to type)

    @JvmStatic
    fun getArticalLinkHelp() = page("guide/guide.html#/articleLinkHelp")

    @JvmStatic
    fun getAnnouncementListUrl(showBack: Boolean?) = page("notice/notice.html#/list", "showBack" to showBack)

    @JvmStatic
    fun getAnnouncementDetailUrl(noticeId: Any?, showBack: Boolean?) =
        page("notice/notice.html#/detail", "noticeId" to noticeId, "showBack" to showBack)

    // ---- VIP and mini programs ----
    @JvmStatic
    fun getVipUpgradeUrl(type: Int?, vipBannerType: Int?, openOrReNew: Int?) =
        page("vip/vip.html#/upgrade", "type" to type, "vipBannerType" to vipBannerType, "openOrReNew" to openOrReNew)

    /**
     * Takes the path as it is, either a full address or one under Config.h5RootUrl, and adds only
     * the general arguments.
     */
    @JvmStatic
    fun registerWechatApp(path: String?) = obtainUrl(path, null)

    /** Opens the page that explains how shared WeChat Moments text keeps from being folded. */
    @JvmStatic
    fun wechatFriendsTextAntiFold(activity: Activity?) {
        // The address is built when the method runs, so it carries the current token. The activity
        // is passed on to WebActivity.start unchanged, even when it is null.
        WebActivity.start(activity, page("guide/guide.html#/wechatAntiFold"), "防折叠说明")
    }
}
