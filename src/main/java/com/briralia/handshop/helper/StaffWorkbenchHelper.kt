/*
 * Turns workbench entries into screens for staff and admin users, and keeps the admin permission
 * map that decides which admin functions are shown. On the staff side, loadStaffWorkbenchList
 * fetches the user's often-used functions and frames them with a header and a trailing "更多" entry,
 * and start maps a tapped entry's integer type to a screen, then reports the access to the server.
 * On the admin side, loadAdminPermissionConfig flattens the server's allowed-menu tree into the
 * map held by AccountHelper, keyed by codeName. havePermission and checkPermission read that same
 * map, and adminStart maps a codeName to a screen. Admin permission checks therefore only reflect
 * the menu after a load has been subscribed to and has succeeded.
 */
package com.briralia.handshop.helper

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.briralia.fdtx.boost.BoostActivitiesActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommissionActivity
import com.briralia.handshop.activity.LiveCenterActivity
import com.briralia.handshop.activity.MomentCenterActivity
import com.briralia.handshop.activity.OpenPayGuideActivity
import com.briralia.handshop.activity.SecKillTabActivity
import com.briralia.handshop.activity.SpreadShopActivity
import com.briralia.handshop.activity.TaskCenterActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.ext.appendTitle
import com.briralia.handshop.ext.startWebAct
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.fragment.ConversationFragment
import com.briralia.handshop.fragment.CouponManagerFragment
import com.briralia.handshop.fragment.ProductCenterFragment
import com.briralia.handshop.fragment.PromotePlanActivitysFragment
import com.briralia.handshop.fragment.PromoteProductsFra
import com.briralia.handshop.fragment.StaffPromoteProductFragment
import com.briralia.handshop.fragment.StaffVideoMomentFragment
import com.briralia.handshop.fragment.WorkbenchFunManagerFragment
import com.briralia.handshop.fragment.address_book.AddressBookFragment
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.fragment.my_collection.MyCollectionFragment
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.fragment.task.StaffTaskCenterFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.AdminWorkbenchFunInfo
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.WorkBenchFunHeaderInfo
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.template_plaza.TemplatePlazaFra
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.url.TaskUrl
import io.reactivex.Observable

/**
 * Holds no fields of its own; the only shared state it reads or writes is the admin function map
 * returned by AccountHelper.getAdminWorkbenchFunInfoMap().
 */
object StaffWorkbenchHelper {

    /**
     * 加载员工工作台功能列表
     */
    fun loadStaffWorkbenchList(): Observable<List<MultiItemEntity>> {
        return HttpApiService.api.getMyOftenWorkbench()
            .compose(HttpApiService.schedulersDataTransformer())
            .map {
                // The list is rebuilt for every response, in the order header, then filtered
                // server entries, then the "更多" entry.
                val list = mutableListOf<MultiItemEntity>()
                list.add(WorkBenchFunHeaderInfo(0, "常用功能", 0))
                // On the jiajiay channel, entries named "网盘文件" are dropped; on any other channel
                // every entry is kept. For example, with server entries A, 网盘文件, B on that
                // channel, the emitted list is header, A, B, 更多.
                val funList = it.data.filter {
                    if (AppChannelConfig.isJiajiay()) {
                        AppChannelConfig.isJiajiay() && it.name != "网盘文件"
                    } else {
                        true
                    }
                }
                list.addAll(funList)
                // This entry is built with -1 as its first argument; start treats type -1
                // separately from every other type.
                list.add(WorkbenchFunInfo(-1, R.drawable.ic_workbench_more, "更多"))
                list
            }
    }

    /**
     * Returns the manager screen's result stream only for type -1, which also skips the access
     * report. Every other type, including an unmatched one that opens nothing, sends the access
     * report and returns Observable.empty(), which completes without emitting, so callers see no
     * result.
     */
    fun start(
        activity: FragmentActivity,
        funInfo: WorkbenchFunInfo,
    ): Observable<ActivityResultInfo> {
        when (funInfo.type) {
            1 -> {
                DynamicCenterTabFra.startWithAutoConfigDiyInfo(activity)
            }

            // Type 2 uses the same entry point as type 1 but fixes the material type id at 6L.
            // Type 11 passes the entry's own materialTypeId instead.
            2 -> {
                DynamicCenterTabFra.startWithAutoConfigDiyInfo(
                    activity, materialTypeIds = 6L
                )
            }

            3 -> {
                PromoteProductsFra.start(activity)
            }

            // Type 4 and type 99 open the same screen.
            4 -> {
                PromotePlanActivitysFragment.start(activity)
            }

            5 -> {
                TaskCenterActivity.start(activity)
            }

            6 -> {
                BossLiveTabFragment::class.java.startWithSampleAct(activity)
            }

            7 -> {
                StaffPromoteProductFragment.startBySeckillProduct(activity)
            }

            8 -> {
                StaffPromoteProductFragment.startByHelpProduct(activity)
            }

            // Type 29 is handled out of numeric order; its position has no effect, because when
            // picks the branch by value.
            29 -> {
                StaffTaskCenterFragment.start(activity, "")
            }

            9 -> {
                CouponManagerFragment::class.java.startCommon(
                    activity, title = "优惠券"
                )
            }

            10 -> {
                StaffVideoMomentFragment.start(activity)
            }

            11 -> {
                DynamicCenterTabFra.startWithAutoConfigDiyInfo(
                    activity, materialTypeIds = funInfo.materialTypeId
                )
            }

            12 -> {
                WebActivity.start(
                    activity, WebUrlHelper.getMySpreadGroup(), true
                )
            }

            // The invite URL is built from the current user's boss org id and role type, with null
            // for the middle argument.
            13 -> {
                WebActivity.start(
                    activity, WebUrlHelper.getTeamInviteMemberUrl(
                        AccountHelper.getUser().loginShopInfo.bossOrgId, null, AccountHelper.getUser().roleType
                    ), true
                )
            }

            14 -> {
                WebActivity.start(activity, WebUrlHelper.getTeamCommunicationUrl(), true)
            }

            15 -> {
                WebActivity.start(activity, WebUrlHelper.getMyJoinGroupUrl(), true)
            }

            16 -> {
                SpreadShopActivity.startPlaceOrder(activity)
            }

            17 -> {
                WebActivity.start(activity, WebUrlHelper.getStaffSaleOrderList(), "销售订单")
            }

            18 -> {
                ConversationFragment::class.java.startCommon(activity)
            }

            19 -> {
                MyCollectionFragment::class.java.startCommon(activity)
            }

            20 -> {
                CommissionActivity.start(activity)
            }

            // Type 21 is asynchronous: the boss list is fetched first, and the page opens only
            // when it arrives. The access report below is sent at once, without waiting for this
            // result.
            21 -> {
                //跳转到第一个关注老板的积分页
                AccountHelper.getBoosList().lifecycleNor(activity.lifecycle).subscribe(object : BaseObserver<List<SpreadShopInfo>>() {
                    override fun fire(list: List<SpreadShopInfo>) {
                        super.fire(list)
                        // A null or empty list gives a toast instead of navigation. Otherwise the
                        // first followed boss in the returned order is used.
                        if (DataUtil.listIsNull(list)) {
                            ViewUtils.showToast("没有关注的老板")
                        } else {
                            TaskUrl.toMyPoints(activity, list[0].orgInfo.id!!, 2)
                        }
                    }
                })
            }

            22 -> {
                WebActivity.start(activity, WebUrlHelper.getClueUrl(null, null))
            }

            23 -> {
                //名片
                CheckFunctionAuthorityHelper.jump2BusinessCard(activity)
            }

            24 -> {
                SpreadShopActivity.startPromoteShopVideoXcx(activity)
            }

            25 -> {
                SpreadShopActivity.startPromoteShop(activity)
            }

            26 -> {
                StaffPromoteProductFragment.startGroupPurchaseProduct(activity)
            }

            27 -> {
                DynamicCenterTabFra.startWithDiyInfo(activity, DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type)
            }

            28 -> {
                WebActivity.start(
                    activity, WebUrlHelper.getStaffMarketingActivity(), true
                )
            }

            30 -> {
                TemplatePlazaFra::class.java.startCommon(activity)
            }

            -1 -> {
                // Returns early, so opening the function manager is never recorded by
                // updateAccessStaffWorkbenchTime.
                return WorkbenchFunManagerFragment::class.java.startCommonResult(activity)
            }

            99 -> {
                PromotePlanActivitysFragment.start(activity)
            }
        }
        // The report carries the server time from Config, the entry's materialTypeId, the user's
        // orgId and the entry type. The subscription overrides nothing, so its outcome is not used
        // here.
        HttpApiService.api.updateAccessStaffWorkbenchTime(
            Config.serverTime(), funInfo.materialTypeId, AccountHelper.getUser().orgId, funInfo.type
        )
            .compose(HttpApiService.schedulersDataTransformer())
            .subscribe(object : BaseObserver<Any>() {})
        return Observable.empty()
    }

    /**
     * Dispatches on codeName. An unknown code does nothing, no access report is sent, and nothing
     * is returned. Most branches pass permissionName as the page title. "shop-decoration" and
     * "outlet-shop-decoration" open the same guide URL. "customer-center" and "customer-manage"
     * differ only in the extra false argument.
     */
    fun adminStart(
        activity: FragmentActivity,
        adminWorkbenchFunInfo: AdminWorkbenchFunInfo,
    ) {
        when (adminWorkbenchFunInfo.codeName) {
            "shop-decoration" -> {
                //店铺装修
                WebActivity.start(
                    activity, WebUrlHelper.getWebGuideUrl(1), adminWorkbenchFunInfo.permissionName
                )
            }
            "marketing-activity" -> {
                // Unlike the branches around it, this one passes true instead of permissionName.
                WebActivity.start(
                    activity, WebUrlHelper.getShopMarketingActivity(), true
                )
            }
            "help-activity" -> {
                //助力活动
                val intent = BoostActivitiesActivity::class.java.intent(activity)
                // The common title is set to null on this intent before it is started.
                intent.putCommTitle(null)
                ViewUtils.startActivity(intent, activity)
            }
            "seckill-activity" -> {
                //秒杀活动
                SecKillTabActivity.start(activity, adminWorkbenchFunInfo.permissionName)
            }
            "h5-activity-page" -> {
                //宣传活动
                PromotePlanActivitysFragment.start(activity)
            }
            "xcx-activity-page" -> {
                //小程序活动
                WebActivity.start(
                    activity, WebUrlHelper.getRecentActivityUrl(), adminWorkbenchFunInfo.permissionName
                )
            }
            "sell-order" -> {
                //销售订单
                WebActivity.start(
                    activity, WebUrlHelper.getSaleOrderList(0), adminWorkbenchFunInfo.permissionName
                )
            }
            "purchase-order" -> {
                //采购订单
                WebActivity.start(
                    activity, WebUrlHelper.getPurchaseOrderList(0), adminWorkbenchFunInfo.permissionName
                )
            }
            "discount-coupon" -> {
                //优惠券
                CouponManagerFragment::class.java.startCommon(
                    activity, title = adminWorkbenchFunInfo.permissionName
                )
            }
            "app-data-look-board" -> {
                //数据看板
                activity.startWebAct(
                    TaskUrl.getTaskDataCenterUrl(null, null).appendTitle("数据看板"), "数据看板"
                )
            }
            "goods-manage" -> {
                //商品管理
                ProductCenterFragment.start(adminWorkbenchFunInfo.permissionName)
            }
            "customer-center" -> {
                //客户中心
                WebActivity.start(activity, WebUrlHelper.getClueUrl(null, null), false)
            }
            "customer-manage" -> {
                //客户管理
                WebActivity.start(activity, WebUrlHelper.getClueUrl(null, null))
            }

            "team-member" -> {
                //团队成员
                AddressBookFragment::class.java.startCommon(
                    activity, title = adminWorkbenchFunInfo.permissionName, argument = bundleOf(
                        "roleType" to 2
                    )
                )
            }
            "commercial-tenant" -> {
                //商户
                AddressBookFragment.start(activity, adminWorkbenchFunInfo.permissionName)
            }
            "task-manage" -> {
                //任务管理
                NewTaskCenterFragment.start(activity, adminWorkbenchFunInfo.permissionName)
            }
            "material-manage" -> {
                //素材管理
                MomentCenterActivity.start()
            }
            "pay-online" -> {
                //上网付
                ViewUtils.startActivity(Intent(activity, OpenPayGuideActivity::class.java), activity)
            }
            "live-manage" -> {
                //直播管理
                LiveCenterActivity.start(activity, adminWorkbenchFunInfo.permissionName)
            }
            "independent-xcx-app" -> {
                //独立小程序
                AppFunctionOpenHelper.toSmallProgramManager(activity)
            }
            "outlet-shop-decoration" -> {
                //门店装修
                WebActivity.start(
                    activity, WebUrlHelper.getWebGuideUrl(1), adminWorkbenchFunInfo.permissionName
                )
            }
        }
    }

    /**
     * 加载后台权限配置
     */
    fun loadAdminPermissionConfig(): Observable<List<AdminWorkbenchFunInfo>> {
        // The map is cleared and rebuilt only when a response arrives, so after a failed request
        // it keeps whatever it held before. The emitted value is the unflattened top-level list.
        return HttpApiService.api.getAppAllowMenu().compose(HttpApiService.schedulersDataTransformer()).map {
            AccountHelper.getAdminWorkbenchFunInfoMap().clear()
            analysisAdminWorkbenchFunInfo(it.data)
            it.data
        }
            .doOnError {
                if (it is AppException) {
                    if (it.result == Data.TOKEN_INVALID) {
                        ViewUtils.showLongToast(it.errorMsg)
                    }
                }
            }
    }

    /**
     * Walks the tree depth-first and stores every node at every depth under its codeName. For
     * example, a parent "goods-manage" with one child "x" leaves both keys in the map. When a
     * codeName repeats, the later node overwrites the earlier one. Null or empty children lists
     * are not descended into.
     */
    private fun analysisAdminWorkbenchFunInfo(data: List<AdminWorkbenchFunInfo>) {
        data.forEach {
            AccountHelper.getAdminWorkbenchFunInfoMap()[it.codeName] = it
            if (!DataUtil.listIsNull(it.children)) {
                analysisAdminWorkbenchFunInfo(it.children!!)
            }
        }
    }

    /**
     * Shows the view when havePermission returns true and hides it otherwise, so it follows the
     * map's current contents at the time of the call.
     */
    fun checkPermission(codeName: String, view: View) {
        ViewUtils.setVisible(view, havePermission(codeName))
    }

    /**
     * Non-admin clients always get true. Admin clients get true only when the codeName is a key in
     * the map, so while the map is empty every admin check returns false.
     */
    fun havePermission(codeName: String): Boolean {
        if (AccountHelper.getUser().isAdminClient) {
            return AccountHelper.getAdminWorkbenchFunInfoMap()[codeName] != null
        }
        return true
    }
}
