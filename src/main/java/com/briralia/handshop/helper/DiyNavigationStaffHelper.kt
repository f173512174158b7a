/*
 * Routes a staff navigation entry, identified by the numeric code carried in a Jump's url, to the
 * screen, web page or dialog for that feature. Entry goes through jump, which first asks the
 * server via isVip whether the feature is usable and stores any trusteeship URL it returns. Only
 * on a true answer does goto_ dispatch on the trimmed code; otherwise an upgrade-tips web page is
 * shown. Because goto_ runs inside the isVip subscriber, the shared mallTrusteeshipUrl is always
 * refreshed before code 20001 reads it.
 */
package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.CommissionActivity
import com.briralia.handshop.activity.SpreadShopActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.blast_store.view.staff_promote.BlastStoreListDialog
import com.briralia.handshop.ext.appendTitle
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.ext.startWebAct
import com.briralia.handshop.ext.toLong
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.fragment.ConversationFragment
import com.briralia.handshop.fragment.MyCustomerFragment
import com.briralia.handshop.fragment.PromoteProductsFra
import com.briralia.handshop.fragment.StaffMomentDataFragment
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.fragment.task.StaffTaskCenterFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.home.Jump
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.template_plaza.TemplatePlazaFra
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.url.TaskUrl

import io.reactivex.Observable

/**
 * Stateless apart from mallTrusteeshipUrl; each staff_ constant is a string code compared against
 * the trimmed Jump url, so a url of " 20011 " matches staff_20011.
 */
object DiyNavigationStaffHelper {

    //e代托管
    val staff_20001 = "20001"

    //直播导流
    val staff_20002 = "20002"

    //短信营销
    val staff_20003 = "20003"

    //我的直播
    val staff_20004 = "20004"

    //生成海报图片
    val staff_20005 = "20005"

    //获取商品二维码
    val staff_20006 = "20006"

    //营销视频合成
    val staff_20007 = "20007"

    //推广模板
    val staff_20008 = "20008"

    //员工动态
    val staff_20009 = "20009"

    //动态中心
    val staff_20010 = "20010"

    //推广商品
    val staff_20011 = "20011"

    //老板直播
    val staff_20012 = "20012"

    //我的任务
    val staff_20013 = "20013"

    //联系信息批量导入
    val staff_20014 = "20014"

    //添加临时客户
    val staff_20015 = "20015"

    //营销数据
    val staff_20016 = "20016"

    //订单管理
    val staff_20017 = "20017"

    //开店铺
    val staff_20018 = "20018"

    //计划管理
    val staff_20019 = "20019"

    //营销计划
    val staff_20020 = "20020"

    //我的客户
    val staff_20021 = "20021"

    //我的会话
    val staff_20022 = "20022"

    //我的名片
    val staff_20023 = "20023"

    //我的门店
    val staff_20024 = "20024"

    //我的佣金
    val staff_20025 = "20025"

    //下单计划
    val staff_20026 = "20026"

    //我也下单
    val staff_20027 = "20027"

    /**
     * Written by isVip and read only by the 20001 branch; if a response lacks the key, the value
     * from an earlier call is kept.
     */
    var mallTrusteeshipUrl = ""

    /**
     * Sends the trimmed url, converted to a number (e.g. "20004" becomes 20004), together with the
     * jump's isPayUsable flag to authConfig, then maps the reply to a single Boolean.
     */
    fun isVip(jump: Jump): Observable<Boolean> {
        return composeData(
            HttpApiService.api.authConfig(
                jump.url.trim().toLong(),
                jump.isPayUsable
            )
        ).flatMap {
            // A reply without isPayVip is treated as 1, so the feature is not blocked when the
            // server omits the field.
            val isPayVip = if (it.data.has("isPayVip")) it.data.get("isPayVip").asInt() else 1
            // Cached here as a side effect so goto_ can open it later without a second request.
            if (it.data.has("mallTrusteeshipUrl")) {
                mallTrusteeshipUrl = it.data.get("mallTrusteeshipUrl").asText()
            }
            Observable.just(isPayVip.isTrue())
        }
    }

    /**
     * Public entry point; the request is tied to the activity lifecycle, and the observer is built
     * with the activity and a true flag.
     */
    fun jump(jump: Jump, activity: FragmentActivity, title: String) {
        isVip(jump).lifecycleNor(activity.lifecycle)
            .subscribe(object : BaseObserver<Boolean>(activity, true) {
                override fun fire(value: Boolean) {
                    // A false answer never reaches goto_, so no feature branch runs for a non-VIP
                    // result.
                    if (value) {
                        goto_(jump, activity, title)
                    } else {
                        WebActivity.start(activity, WebUrlHelper.upgradeTips(), true)
                    }
                }
            })
    }

    /**
     * Dispatches on the trimmed url string; a code matching none of the 27 constants falls through
     * the when without doing anything.
     */
    private fun goto_(jump: Jump, activity: FragmentActivity, title: String) {
        val jumpType = jump.url.trim()
        when (jumpType) {
            // Relies on mallTrusteeshipUrl having just been set by the isVip call that led here.
            staff_20001 -> {
                WebActivity.start(
                    activity,
                    WebUrlHelper.obtainNewUrl(mallTrusteeshipUrl, HashMap()),
                    true
                )
            }
            staff_20002 -> WebActivity.start(activity, WebUrlHelper.autoLiveTips(), true)
            staff_20003 -> WebActivity.start(activity, WebUrlHelper.ipTextPromote(), true)
            // Makes a second request, liveConfig, and picks the live page from its jumpType field.
            staff_20004 -> {
                HttpApiService.api.liveConfig()
                    .lifecycleRequest(activity.lifecycle)
                    .subscribe(object : RequestObserver<JsonNode>(activity, true, true) {
                        override fun onSucceed(data: JsonNode) {
                            // Value 1 opens the AI live page, 3 the live template page, and any
                            // other value, for example 2, the real-time live confirmation page.
                            when (data.get("jumpType").asInt()) {
                                1 -> //自动直播
                                    WebActivity.start(activity, WebUrlHelper.aiLive(), true)
                                3 -> //直播模版
                                    WebActivity.start(activity, WebUrlHelper.applyLiveTeplate(), true)
                                else ->  //实时直播
                                    WebActivity.start(activity, WebUrlHelper.dyLiveConfirm(), true)
                            }
                        }
                    })
            }
            staff_20005 -> {
                // The 1 and the entry title are passed into the poster-image URL builder, so the
                // page receives the navigation title.
                WebActivity.start(activity, WebUrlHelper.aiImageTxt(1, title), true)

            }
            staff_20006 -> {
                // 20006 and 20007 open the same store list dialog and differ only in the Type
                // passed: ScanCode here, Video below.
                BlastStoreListDialog.start(activity, BlastStoreListDialog.Type.ScanCode)
            }
            staff_20007 -> {
                BlastStoreListDialog.start(activity, BlastStoreListDialog.Type.Video)
            }
            staff_20008 -> {
                TemplatePlazaFra::class.java.startCommon(activity)
            }
            staff_20009 -> {
                activity.let { StaffMomentDataFragment.start(it) }
            }
            staff_20010 -> {
                DynamicCenterTabFra.startWithAutoConfigDiyInfo(activity)
            }
            staff_20011 -> {
                PromoteProductsFra.start(activity)
            }
            staff_20012 -> {
                BossLiveTabFragment::class.java.startWithSampleAct(activity)
            }
            staff_20013 -> {
                StaffTaskCenterFragment.start(activity, null)
            }
            staff_20014 -> {
                WebActivity.start(
                    activity,
                    WebUrlHelper.publicDomainClue(false, AccountHelper.getBossOrgId()),
                    true
                )
            }
            //添加客户
            staff_20015 -> {
                // Both arguments are null and no third argument is given, unlike most
                // WebActivity.start calls here.
                WebActivity.start(activity, WebUrlHelper.getClueUrl(null, null))
            }
            //营销数据
            staff_20016 -> {
                // Fetches the followed bosses; only the first entry in the list determines which
                // organisation's data center opens.
                AccountHelper.getBoosList().lifecycleNor(activity.lifecycle)
                    .baseSub(object : BaseObserver<List<SpreadShopInfo>>(activity, true, true) {
                        override fun fire(value: List<SpreadShopInfo>) {
                            // The base observer's fire runs before the list is inspected.
                            super.fire(value)
                            // An empty list shows a toast and opens nothing.
                            if (value.size <= 0) {
                                showToast("没有关注的老板")
                            } else {
                                val spreadShopInfo = value.safeGet(0)
                                // If the first entry or its orgInfo is null, nothing opens and no
                                // toast is shown; otherwise the task data center URL for
                                // orgInfo.id gets the title appended and is opened with that
                                // title.
                                spreadShopInfo?.orgInfo?.let { orgInfo ->
                                    activity.startWebAct(
                                        TaskUrl.getTaskDataCenterUrl(orgInfo.id, null).appendTitle(title),
                                        title
                                    )
                                }
                            }
                        }
                    })
            }
            //订单管理
            staff_20017 -> {
                // The title is passed as the third argument here, rather than the true flag used
                // by most other web branches.
                WebActivity.start(activity, WebUrlHelper.getStaffSaleOrderList(), title)
            }

            staff_20018 -> {
                SpreadShopActivity.startOpenShop(activity)
            }
            staff_20019 -> {
                // Starts from MApplication.topAct() instead of the activity passed to goto_.
                WebActivity.start(MApplication.topAct(), WebUrlHelper.getProxyPlanManage(), true)
            }
            staff_20020 -> {
                WebActivity.start(activity, WebUrlHelper.getStaffMarketingActivity(), title)
            }
            staff_20021 -> {
                MyCustomerFragment.start(activity)
            }
            staff_20022 -> {
                ConversationFragment::class.java.startCommon(activity)
            }
            staff_20023 -> {
                // Goes through CheckFunctionAuthorityHelper instead of opening a screen directly.
                CheckFunctionAuthorityHelper.jump2BusinessCard(activity)
            }
            staff_20024 -> {
                SpreadShopActivity.startPromoteShop(activity)
            }
            staff_20025 -> {
                CommissionActivity.start(activity)
            }
            staff_20026 -> {
                // Like 20017 and 20020, passes the entry title to the staff selling-plan page.
                WebActivity.start(
                    activity,
                    WebUrlHelper.sellingPlanStaffPage(), title
                )
            }
            staff_20027 -> {
                // 20018, 20024 and 20027 all start SpreadShopActivity, each through a different
                // start method: open shop, promote shop and place order.
                SpreadShopActivity.startPlaceOrder(activity)
            }
        }
    }

}
