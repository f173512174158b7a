/*
 * Gathers VIP routing, access checks and VIP badge display. toStart, toStartDiy and buyVip each
 * choose a page type code and pass it to toVipPage, which opens the upgrade URL in WebActivity on
 * the application's top activity. verifyVip first runs the staff expiration check and then
 * checkVipAccess; when access is refused it shows a prompt and emits false. loadVipTypes caches
 * the member-type list as JSON in preferences under VIP_TYPES. getVipTypes, getVipTypeInfo,
 * getVipSimpleDra and loadVipImage read that cache, so badges appear only after a successful load.
 */
package com.briralia.handshop.helper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MemberTypeInfo
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.Res.HomeDiyData
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.GetDiyPageReq
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.subjects.PublishSubject

import kotlin.jvm.JvmStatic

object VipHelper {

    /**
     * Picks the page type from the cached OwnInfo. An account that has held a VIP type gets 3 if
     * it is a basic VIP, otherwise 2. Any other account gets 1 during the 4-hour experience,
     * otherwise 2. For example, a basic VIP calls toVipPage(3, vipBannerType = vipBannerType).
     */
    @JvmStatic
    fun toStart(activity: FragmentActivity, vipBannerType: Int? = null) {
        when {
            AccountHelper.getOwnInfo().isVipType -> {//已开通过vip
                toVipPage(if (AccountHelper.getOwnInfo().isBasicVip) 3 else 2,
                    vipBannerType = vipBannerType
                )
            }

            else -> {
                toVipPage(
                    if (AccountHelper.getOwnInfo().is4HourExperience) 1 else 2,
                    vipBannerType = vipBannerType
                )
            }
        }

    }

    //根据功能映射对应的特权类型
    @JvmStatic
    fun toStartDiy(activity: FragmentActivity, functionUrl: String) {
        // Matches exact function id strings only. For example, "342" routes with
        // INTRA_CITY_MATRIX_NUMBER, while "342 " or "0342" falls through to the else branch.
        when (functionUrl) {
            "104" -> toStart(activity, VipBannerType.USER_RADAR.type)
            "105" -> toStart(activity, VipBannerType.LIVE.type)
            "108" -> toStart(activity, VipBannerType.GOODS.type)
            "111" -> toStart(activity, VipBannerType.TEAM_MANAGER.type)
            "115" -> toStart(activity, VipBannerType.MARKETING.type)
            "119" -> toStart(activity, VipBannerType.LIVE.type)
            "120" -> toStart(activity, VipBannerType.TEAM_MANAGER.type)
            "125" -> toStart(activity, VipBannerType.USER_RADAR.type)
            "128" -> toStart(activity, VipBannerType.GOODS.type)
            "129" -> toStart(activity, VipBannerType.MATERIAL_CENTER.type)
            "130" -> toStart(activity, VipBannerType.LIVE.type)
            "131" -> toStart(activity, VipBannerType.MARKETING.type)
            "132" -> toStart(activity, VipBannerType.GOODS.type)
            "134" -> toStart(activity, VipBannerType.LIVE.type)
            "135" -> toStart(activity, VipBannerType.TASK.type)
            "136" -> toStart(activity, VipBannerType.TASK.type)
            "139" -> toStart(activity, VipBannerType.MARKETING.type)
            "143" -> toStart(activity, VipBannerType.WECHAT_APP.type)
            "144" -> toStart(activity, VipBannerType.TEAM_MANAGER.type)
            "145" -> toStart(activity, VipBannerType.MATERIAL_CENTER.type)
            "146" -> toStart(activity, VipBannerType.MATERIAL_CENTER.type)
            "147" -> toStart(activity, VipBannerType.MARKETING.type)
            "157" -> toStart(activity, VipBannerType.USER_RADAR.type)
            "158" -> toStart(activity, VipBannerType.GOODS.type)
            "164" -> toStart(activity, VipBannerType.MARKETING.type)
            "167" -> toStart(activity, VipBannerType.GOODS.type)
            "169" -> toStart(activity, VipBannerType.TEAM_MANAGER.type)
            "172" -> toStart(activity, VipBannerType.LIVE.type)
            "173" -> toStart(activity, VipBannerType.MARKETING.type)
            "174" -> toStart(activity, VipBannerType.MARKETING.type)
            "175" -> toStart(activity, VipBannerType.MARKETING.type)
            "176" -> toStart(activity, VipBannerType.MARKETING.type)
            "177" -> toStart(activity, VipBannerType.MARKETING.type)
            "178" -> toStart(activity, VipBannerType.MARKETING.type)
            "179" -> toStart(activity, VipBannerType.MARKETING.type)
            "180" -> toStart(activity, VipBannerType.MATERIAL_CENTER.type)
            "184" -> toStart(activity, VipBannerType.MATERIAL_CENTER.type)
            "185" -> toStart(activity, VipBannerType.ONLINE_PAY.type)
            "231" -> toStart(activity, VipBannerType.TIKTOK.type)
            "308" -> toStart(activity, VipBannerType.TEAM_MANAGER.type)
            "309" -> toStart(activity, VipBannerType.TEAM_MANAGER.type)
            "310" -> toStart(activity, VipBannerType.TEAM_MANAGER.type)
            "311" -> toStart(activity, VipBannerType.TEAM_MANAGER.type)
            "312" -> toStart(activity, VipBannerType.TASK.type)
            "313" -> toStart(activity, VipBannerType.TASK.type)
            "314" -> toStart(activity, VipBannerType.TASK.type)
            "321" -> toStart(activity, VipBannerType.MARKETING.type)
            "322" -> toStart(activity, VipBannerType.MARKETING.type)
            "330" -> toStart(activity, VipBannerType.MARKETING.type)
            "338" -> toStart(activity, VipBannerType.TASK.type)
            "339" -> toStart(activity, VipBannerType.TASK.type)
            "340" -> toStart(activity, VipBannerType.TASK.type)
            "341" -> toStart(activity, VipBannerType.MARKETING.type)
            "342" -> toStart(activity, VipBannerType.INTRA_CITY_MATRIX_NUMBER.type)
            "344" -> toStart(activity, VipBannerType.TIKTOK.type)
            "346" -> toStart(activity, VipBannerType.TIKTOK.type)
            "348" -> toStart(activity, VipBannerType.CREATIVE_MANAGEMENT_OF_WORKS.type)
            "349" -> toStart(activity, VipBannerType.RED_ENVELOPE_RECIPIENT.type)

            else -> {
                // Unlisted ids that do not contain this path open nothing at all.
                if (functionUrl.contains("missionCenter/mission.html")) {
                    toStart(activity, VipBannerType.MARKETING.type)
                }
            }
        }

    }


    /**
     * Fires the request at once and hands the reply to ToStartVipCenterObserver, which chooses the
     * destination. It asks for page type 3 with the account's current vipType and channel source.
     */
    fun toStartVipCenter(activity: FragmentActivity) {
        val req = GetDiyPageReq(
            AccountHelper.getUser().orgId,
            3,
            AccountHelper.getOwnInfo().vipType,
            AppChannelConfig.getSource()
        )

        HttpApiService.api.diyIndexPage(req)
            .compose(HttpApiService.schedulersParseDataTransformer(HomeDiyData()))
            .subscribe(ToStartVipCenterObserver(activity))
    }

    /**
     * Follows toStart's non-VIP branch regardless of whether the account already holds a VIP type,
     * and sends no banner type.
     */
    fun buyVip() {
        toVipPage(
            if (AccountHelper.getOwnInfo().is4HourExperience) 1 else 2,
        )
    }

    /**
     * openOrReNew defaults to 1 and vipBannerType to null. WebUrlHelper builds the URL from all
     * three values, and the page is titled 购买会员.
     */
    @JvmStatic
    fun toVipPage(type: Int, openOrReNew: Int = 1, vipBannerType: Int? = null) {
        WebActivity.start(
            MApplication.getInstance().topAct,
            WebUrlHelper.getVipUpgradeUrl(type, vipBannerType, openOrReNew),
            "购买会员"
        )
    }

    //标识图标
    @JvmStatic
    val vipDra: Int
        get() = getVipDra(AccountHelper.getOwnInfo())

    /**
     * Maps types 2 and 6 to the basic drawable, 7 and 8 to the pro drawable, and 9 to vipag_all.
     * Every other value returns 0, which callers must read as no drawable.
     */
    fun getVipDra(ownInfo: OwnInfo): Int {
        return when (ownInfo.vipType) {
            2 -> R.drawable.vipbasic_all//基础版
            6 -> R.drawable.vipbasic_all//基础版
            7, 8 -> R.drawable.vippro_all//专业版
            9 -> R.drawable.vipag_all
            else -> 0
        }
    }


    //小vip图标
    @JvmStatic
    fun getVipSimpleDra(vipType: Int)
    : String? {
        // Returns null when the cached list is absent or has no entry for this vipType.
        return getVipTypeInfo(vipType)?.vipTag
    }

    //4小时体验剩余的秒数
    @JvmStatic
    fun remain4HourSecond(): Long {
        // 14400 seconds is four hours, and both times are in milliseconds, hence the division by
        // 1000. For example, an account created 3,600,000 ms ago leaves 14400 − 3600 = 10800
        // seconds. Once the four hours have passed the result goes negative, because nothing
        // clamps it.
        return 14400 - (Config.serverTime() - AccountHelper.getOwnInfo().createTime) / 1000
    }

    @JvmStatic
    fun judgeVip(
        activity: FragmentActivity,
        onFail: (() -> String?)? = { null },
        onSuccess: () -> String?
    ) {
        // The request is tied to the activity's lifecycle. With the default onFail, which returns
        // null, a non-VIP account opens no page. onSuccess comes last, so callers can pass it as a
        // trailing lambda.
        AccountHelper.getPersonalInfo()
            .lifecycleNor(activity.lifecycle)
            .subscribe(JudgeVipObserver(activity, onSuccess, onFail))

    }

    @JvmStatic
    fun judgeVipOB(activity: FragmentActivity): PublishSubject<Boolean> {
        // The subject emits true only when the account has an open VIP. It emits nothing for other
        // accounts and never completes. Because it is a PublishSubject, a subscriber that attaches
        // after the reply arrives misses the value.
        val judgeResultOB = PublishSubject.create<Boolean>()
        judgeVip(activity) {
            judgeResultOB.onNext(true)
            // Returning null tells JudgeVipObserver to open no page.
            null
        }
        return judgeResultOB
    }


    /**
     * 先校验员工是否过期，再判断是否为vip或员工，非vip时引导开通
     */
    @JvmStatic
    fun verifyVip(
        activity: FragmentActivity,
        vipBannerType: Int? = null
    ): Observable<Boolean> {
        // Passing null makes the three-parameter overload fall back to
        // AccountHelper.getBossOrgId().
        return verifyVip(activity, vipBannerType,  null)
    }

    @JvmStatic
    fun verifyVip(
        activity: FragmentActivity,
        vipBannerType: Int? = null,
        bossOrgId: Long? = null
    ): Observable<Boolean> {
        // The VIP check runs for each value the expiration check emits. An error from that check
        // reaches the subscriber without any VIP prompt.
        return ShareMoreHelper.checkStaffExpiration(activity, bossOrgId ?: AccountHelper.getBossOrgId())
            .flatMap { checkVipAccess(activity, vipBannerType, it) }
    }

    private fun checkVipAccess(
        activity: FragmentActivity,
        vipBannerType: Int?,
        result: Boolean
    ): ObservableSource<Boolean> {
        // An open VIP or a staff account passes straight through. Otherwise the user is prompted
        // and false is emitted, so callers must drop the action on false and show no prompt of
        // their own. With staffPaySwitch on, the prompt is the purchase page; otherwise it is
        // VipUpgradeDialog.
        return if (AccountHelper.getOwnInfo().isOpenVip || AccountHelper.isFromStaff()){
            Observable.just(true)
        }else{
            if (AccountHelper.getGlobleDisplayInfo().staffPaySwitch.isTrue()){
                toStart(activity, vipBannerType)
            }else {
                VipUpgradeDialog().show(activity)
            }
            Observable.just(false)
        }
    }


    //判断当前是否按照vip功能判断，如果是文章或视频视为vip功能，其他的根据功能判断
    @JvmStatic
    fun verifyVip(
        activity: FragmentActivity,
        momentInfo: DynamicInfo? = null,
        functionId:String?
    ): Observable<Boolean> {
        // A non-null functionId takes precedence over momentInfo. Videos and articles go through
        // the full VIP check. Anything else, including a null momentInfo, passes with true.
        return when {
            functionId != null -> CheckFunctionAuthorityHelper.checkPermission(0, activity, functionId)
            momentInfo?.isVideo == true || momentInfo?.isArticle == true -> {
                // This resolves to the two-parameter overload, so no banner type is sent and the
                // account's own boss org id is used.
                verifyVip(
                    activity
                )
            }
            else -> {
                Observable.just(true)
            }
        }

    }

    /**
     * A Kotlin call with one argument resolves here instead of the defaulted version, and Java
     * callers, which cannot use default values, get the same 1 and null.
     */
    @JvmStatic
    fun toVipPage(type: Int) {
        toVipPage(type, 1, null)
    }

    @JvmStatic
    fun toVipPage(type: Int, openOrReNew: Int) {
        toVipPage(type, openOrReNew, null)
    }

    fun showArticleVipDialog(activity: FragmentActivity) {
        // The layout is inflated with no parent, and the dialog size is set to wrap_content
        // afterwards.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_article_vip_tips, null)
        val dialog = SimpleDialog.buidDialog(view)
        dialog.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Chooses the text by isVipType: an account that never held VIP sees the upgrade wording,
        // while one that did sees the expiry and renewal wording.
        view.findViewById<TextView>(R.id.tvTips)!!.text = if (!AccountHelper.getOwnInfo().isVipType) "升级成为VIP，阅读完整文章，使用AI客户雷达，淘宝快捷抓取，智能员工管理等8大完整能力。"
        else "您的VIP已过期，续费VIP可阅读完整文章，继续使用AI客户雷达，淘宝快捷抓取，智能员工管理等8大完整能力。"

        val btnAgree = view.findViewById<CustomBgButton>(R.id.btnAgree)!!
        // Closes the dialog before opening page type 2 with the default openOrReNew of 1.
        btnAgree.onClick(block = {
            dialog.dismiss()
            toVipPage(2)
        })
        dialog.setDismissOnConfirn(false).show(activity)
    }

    //vip的类型即服务器返回的字段值的详细定义
    const val VIP_TYPES = "VIP_TYPES"

    /**
     * Always emits true, including when the request fails, so callers cannot tell whether the
     * cache was refreshed.
     */
    fun loadVipTypes(): Observable<Boolean> {
        return HttpApiService.api.getMemberTypes(AppChannelConfig.getSource())
            .compose(HttpApiService.schedulersTransformer())
            .map {
                // An empty or null list leaves the previous cached JSON in place rather than
                // clearing it.
                if (it.data.isNullOrEmpty().not()) {
                    PreferUtil.getInstance().putAppSetting(VIP_TYPES, JacksonUtil.getJsonData(it.data))
                }
                true
            }
            .onErrorReturn {
                true
            }
    }

    fun getVipTypes(): List<MemberTypeInfo>? {
        // Parses the stored JSON on every call, with no in-memory copy, so each badge lookup
        // re-reads preferences.
        return PreferUtil.getInstance().getAppSetting(VIP_TYPES, "")?.let {
            JacksonUtil.readCollectionValue(
                it,
                ArrayList::class.java,
                MemberTypeInfo::class.java
            )
        }
    }

    @JvmStatic
    fun getVipTypeInfo(vipType: Int): MemberTypeInfo? {
        // If several entries share a vipType, the first one in stored order is used.
        return getVipTypes()?.filter { it.vipType == vipType }?.firstOrNull()
    }

    fun loadVipImage(imageView: ImageView, ownInfo: OwnInfo) {
        // The badge is shown only for an open VIP, and only then is the image lookup done.
        imageView.visibility = if (ownInfo.isOpenVip) android.view.View.VISIBLE else android.view.View.GONE
        if (imageView.visibility == View.VISIBLE) {
            loadVipImage(imageView, ownInfo.vipType)
        }
    }

    fun loadVipImage(imageView: ImageView, vipType: Int) {
        //宽度未设置时，手动设置默认大小
        if (imageView.layoutParams != null) {
            // A width below 2 covers MATCH_PARENT (−1), WRAP_CONTENT (−2), 0 and 1. For example, a
            // wrap_content badge becomes 33.5 dp by 15 dp.
            imageView.layoutParams.width.let {
                if (it < 2) {
                    imageView.layoutParams.width = DesityUtil.dip2px(33.5f)
                    imageView.layoutParams.height = DesityUtil.dip2px(15f)
                }
            }
        }
        val vipTag = getVipSimpleDra(vipType)
        // A type with no cached tag hides the view, so badges stay hidden until loadVipTypes has
        // stored the list.
        imageView.visibility = if (!vipTag.isNullOrEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        // The image loads only if the visibility set just above left the view visible.
        if (ViewUtils.isVisible(imageView)) imageView.loadImage(vipTag)
    }
}
