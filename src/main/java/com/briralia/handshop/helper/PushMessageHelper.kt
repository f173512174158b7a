/*
 * Turns a raw push payload into a system notification and, when the notification is tapped, into
 * navigation. dispatchPushMessage parses the outer JSON and the nested "content" JSON. It drops or
 * only refreshes the foreground notification for some message types, and packs the remaining
 * fields into a Bundle that rides under "YC_EXTRA_DATA" on a LaunchAct intent.
 * updateLauncherAppIcon then reconciles the unread count with the server, and posts through
 * sendNotification and, when a ringtone type is set, taskNotification. On tap, getExtraIntent
 * reads that Bundle back: it either resolves a target through getJumpIntent or switches shop and
 * role through autoChangeClient. The Bundle keys written in dispatchPushMessage must stay in step
 * with the keys read in getExtraIntent and getJumpIntent, and the PUSH_MESSAGE_COUNT preference is
 * shared state between successive pushes.
 */
package com.briralia.handshop.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AccountHelperKt
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.ActivityDataReviewActivity
import com.briralia.handshop.activity.AllMomentActivity
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.LaunchAct
import com.briralia.handshop.activity.MomentCenterActivity
import com.briralia.handshop.activity.TaskCenterActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.activity.commission_record.CommissionRecordAct
import com.briralia.handshop.activity.liveplan.ActivityPlanManagerActivity
import com.briralia.handshop.douyin_followed.ui.record.RecordListFra
import com.briralia.handshop.ext.firstOrNullMoreCondition
import com.briralia.handshop.fragment.BossLiveListFragment
import com.briralia.handshop.fragment.CouponDataTabFragment
import com.briralia.handshop.fragment.MyFollowShopFragment
import com.briralia.handshop.fragment.PromotePlanActivitysFragment
import com.briralia.handshop.fragment.PromoteProductsFra
import com.briralia.handshop.fragment.RealTimeCommentFragment
import com.briralia.handshop.fragment.StaffPromoteMomentFragment
import com.briralia.handshop.fragment.address_book.AddressBookFragment
import com.briralia.handshop.fragment.distributor.DistributorVerifyFra
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.fragment.task.StaffTaskCenterFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.LoginShopInfo
import com.briralia.handshop.modle.User
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.module.red_envelope_inviter.view.ClerkReviewFra
import com.briralia.handshop.operating_commission.OperatingCommissionFra
import com.briralia.handshop.utils.AppShortCutUtil
import com.briralia.handshop.utils.AppUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.NotificationUtil
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.commonIntent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.obtainIntentWithSampleAct
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * A singleton, so the counters and the stored-count key are shared by every caller in the process.
 */
object PushMessageHelper {
    /**
     * Used twice: as the JSON key inside "content" when parsing, and as the Bundle key that
     * getJumpIntent reads for web-type pushes.
     */
    private const val KEY_URL = "link"
    private const val PAGE_TYPE = "pageType"
    /**
     * A content pageType equal to this value makes getJumpIntent open the pushed link in
     * WebActivity before msgType is looked at at all.
     */
    private const val PAGE_TYPE_WEB = 2

    //消息类型 跟我本人有关的
    private const val TYPE_SYSTEM_MSG = 12200
    /**
     * Chat and customer-service messages are only posted while the app is in the background, and
     * getExtraIntent resolves them against the current role.
     */
    private const val TYPE_CHAT_MESSAGE = 10900
    private const val TYPE_CUSTOMER_SERVICE_MESSAGE = 10100
    //收到名片 店员端无关
    private const val TYPE_CHAT_LIVE = 12000
    /**
     * Order, refund and group-purchase pushes all open the same order detail page, with busId as
     * the order id.
     */
    private const val TYPE_ORDER = 10200
    private const val TYPE_ORDER_RETURN = 12100
    private const val APPOINTMENT_ORDER_SUCCESS_MSG = 14113
    private const val APPOINTMENT_ORDER_CANCEL_MSG = 14114
    private const val APPOINTMENT_ORDER_APPOINT_MSG = 14115
    private const val APPOINTMENT_ORDER_CANCEL_APPOINT_MSG = 14116
    private const val GROUP_PURCHASE_ORDER_MSG = 12101
    private const val TYPE_ATTENTION = 11700         // 关注成功
    private const val FOLLOWER_CHECK_PASS = 11710
    private const val TYPE_ACTIVITY = 11800
    private const val TYPE_ACTIVITY_RESERVATION_MSG = 12400
    private const val TYPE_ATTENTION_SUCCESS = 11900    // 我关注的商户审核成功推送
    private const val TYPE_STAFF_PASS = 11910          // 店员审核通过
    private const val TYPE_FANS_PASS = 11920        // 粉丝审核通过
    private const val TYPE_EXAMINE_PASS = 14700        // 审核通过
    private const val TYPE_NOTICE_MSG = 12600       // 消息中心-公告
    private const val TYPE_VISITOR_MSG = 12300      // 访客消息
    /**
     * Public so other classes can match it. dispatchPushMessage drops it for accounts that are not
     * from staff.
     */
    const val TYPE_SPREAD_TASK_MSG = 12500          // 商家任务消息
    /**
     * Dropped by dispatchPushMessage for staff accounts. getJumpIntent only opens its screen for
     * non-staff accounts.
     */
    private const val TYPE_TASK_MESSAGE = 12501
    /**
     * The staff counterpart of TYPE_TASK_MESSAGE: its screen only opens when the account is from
     * staff.
     */
    private const val TYPE_STAFF_TASK_MESSAGE = 12502
    private const val TYPE_TEAM_LIVE_STARTING = 14107 // 团队直播开播
    private const val TYPE_SUBMIT_FOMR = 12900     // 用户提单提醒
    /**
     * Preference key holding the last positive unread count returned by the server, stored as a
     * decimal string.
     */
    const val PUSH_MESSAGE_COUNT = "PUSH_MESSAGE_COUNT"

    //消息类型 粉丝无关店主店员相关
    private const val TYPE_HAS_NEW_STAFF_WAIT_EXAMINE = 14600 //新的待审核店员消息
    private const val TYPE_TEAM_SALES_REPORT = 14111       //销售周报
    private const val TYPE_MERCHANT_TO_BE_AUDIT = 14105    //商家待审核
    private const val TYPE_MERCHANT_TO_BE_AUDIT_RESULT = 14108  //商家审核结果
    private const val TYPE_TEAM_SALES_CHAMPION = 14112       //销售周冠军
    private const val TYPE_ACTIVITY_SENDING_MSG = 14106 //派中奖活动消息
    private const val TYPE_COUPON_RECEIVE_MSG = 12700     //优惠券被领提醒
    private const val TYPE_COUPON_WRITE_OF_MSG = 12800     //优惠券核销提醒
    private const val TYPE_MOMENT_CHECK_MSG = 14119    //拍摄片审核通知
    private const val TYPE_MOMENT_COMMISSION_MSG = 14120    //拍摄片稿酬通知
    /**
     * Never shown: receiving it only triggers a refresh of the login shop info.
     */
    private const val TYPE_SHOP_RELATION_CHANGE = 14121    //商户流转推送
    private const val TYPE_INVITE_SHOP = 14122    //邀请商户提醒
    private const val TYPE_ZUOPIN_COUNT = 14123    //待处理稿件

    private const val TYPE_PUBLIC_CLUE = 14210  //新公共线索
    private const val TYPE_FOLLOW_STORE_RELAY_UPPER = 14000  //下级上播
    private const val TYPE_FOLLOW_STORE_UPPER_RELEASE_ACTIVITY = 14100  //下级发布新活动
    /**
     * Together with the next two types, these only refresh the foreground notification in
     * dispatchPushMessage and are never posted from there.
     */
    private const val TYPE_FOLLOW_STORE_RELEASE_NEW_TASK = 14200  //店员推广任务
    private const val TYPE_FOLLOW_STORE_COMMISSION_REFRESH = 14300 //提成刷新
    private const val TYPE_FOLLOW_STORE_RELEASE_NEW_EXAMPLE = 14400 //授权商家发布新案例
    private const val TYPE_FOLLOW_MERCHANT_RELEASE_NEW_EXAMPLE = 14500 //关注商家发布新案例
    private const val TYPE_OPERATING_COMMISSION = 14117 //运营提成
    private const val TYPE_ARRIVAL_COMMISSION = 14118 //运营提成到账

    //消息类型 粉丝相关
    private const val TYPE_NEW_CUSTOMER_CLUE = 13100     //新客户线索
    private const val TYPE_CUSTOMER_FOLLOW_UP = 13200  //重点客户自由跟进
    private const val TYPE_CUSTOMER_WAIT_FOLLOW_UP = 13300   //重点客户线索待跟进
    private const val TYPE_UPPER_RELEASE_NEW_GOODS = 13400  //上级发布新商品
    private const val TYPE_UPPER_RELEASE_NEW_MOMENT = 13500   //上级发布新素材
    private const val TYPE_UPPER_RELEASE_NEW_LIVE = 13600    //上级发布新直播
    private const val TYPE_UPPER_RELEASE_NEW_ACTIVITY = 13700   //上级发布新活动
    private const val TYPE_TINKER_PATCH = 13000    //差量更新
    private const val TYPE_FOLLOW_STORE_RELEASE_NEW_GOODS = 13800   //下级发布新商品
    private const val TYPE_FOLLOW_STORE_RELEASE_NEW_MOMENT = 13900   //下级发布新素材
    /**
     * Always posts a NewAudienceComment event. The notification is skipped only when the comment
     * screen is already on top.
     */
    private const val TYPE_NEW_AUDIENCE_COMMENT = 15100  //新观众有评论
    private const val TYPE_RED_PACKE = 16001
    private const val TYPE_AUDIT_VIDEO = 16002  //接单审核
    private const val TYPE_RROXY_PLAN = 16003  //Ai计划
    private const val TYPE_GENPAI_CREATE = 16004  //跟拍创作机会
    private const val TYPE_HUIJIAN_CREATE = 16005
    private const val TYPE_PROXY_PLAN06 = 16006  //Ai计划06事项通知

    private const val TYPE_PHONE_LIMIT_NOTIFY = 16007  //抖音修改手机号及通话限制
    private const val TYPE_DOUYIN_INVALID = 16009  //抖音号失效提醒
    private const val TYPE_LIVE_AUTH_EXPIRES = 16010  //直播授权即将过期


    //客户雷达消息推送
    private const val TYPE_CUSTOMER_REMIND_MSG = 15200  //客户提醒
    private const val TYPE_CUSTOMER_BIRTHDAY_MSG = 15300  //客户生日提醒



    var checkNotifyTime: Long = 0
    /**
     * Notification id counter for testNotify. It is incremented before use, so the first call uses
     * 101.
     */
    var i = 100

    /**
     * Posts a fixed-text notification that opens LaunchAct. The id changes on every call, because
     * i is bumped first.
     */
    fun testNotify(context: Context) {
        i++
        val notifyUtil = NotificationUtil(MApplication.getInstance(), i)
        val intent = Intent()
        intent.setClass(context, LaunchAct::class.java)
        notifyUtil.normal_notification(
            arrayOf(intent), R.mipmap.app_logo, "", "xx", "xxx", null, 1
        )
    }

    /**
     * Any exception, such as malformed JSON in message or in its content, is caught and printed,
     * so a bad payload yields no notification and does not propagate to the caller.
     */
    fun dispatchPushMessage(context: Context, message: String) {
        try {
            // Recorded before any parsing or filtering, so payloads that are later dropped or fail
            // to parse still appear in the debug data.
            DebugDataHelper.INSTANCE.addPushData(message)
            val json = JSONObject(message)
            json.optString(KEY_URL)
            val title = json.optString("title")
            // busId comes from the outer JSON as a Long. The inner "busId" is read separately as a
            // string, into salesReportId.
            val busId = json.optLong("busId")
            val acContent = json.optString("content")

            // The content field is itself a JSON string, parsed below. A missing or empty one
            // means there is nothing to show.
            if (TextUtils.isEmpty(acContent)) return

            // A missing "what" yields 0, which matches no message constant, so a tap on such a
            // push falls through to getJumpIntent's default branch.
            val typeId = json.optInt("what")

            val ac = JSONObject(acContent)
            val msg = ac.optString("msg")
            val style = ac.optInt("style")
            val pageType = ac.optInt("pageType")
            val link = ac.optString(KEY_URL)
            val sourceType = ac.optInt("sourceType")
            val userId = ac.optLong("userId")
            val commendType = ac.optInt("commendType")
            val salesReportId = ac.optString("busId")
            // A default of 0 means "no role given". getJumpIntent then substitutes the current
            // user's role for the live-notify branches.
            val roleType = ac.optInt("roleType", 0)
            val bossOrgId = ac.optLong("bossOrgId")
            val ringtoneType = ac.optInt("ringtoneType")// 响铃类型
            val uid = ac.optString("uid")


            val bundle = Bundle()
            // msgType is the key that getExtraIntent and getJumpIntent switch on after the tap.
            bundle.putInt("msgType", typeId)
            // The refresh is fired with an empty success handler and the method returns, so no
            // notification is built for this type.
            if (typeId == TYPE_SHOP_RELATION_CHANGE) {
                AccountHelperKt.refreshLoginShopInfo().subscribe { }
                return
            }
            // These three only refresh the persistent foreground notification and return before
            // any Bundle or NotificationUtil is built.
            if (typeId == TYPE_FOLLOW_STORE_RELEASE_NEW_TASK || typeId == TYPE_FOLLOW_STORE_COMMISSION_REFRESH
                || typeId == TYPE_FOLLOW_STORE_RELEASE_NEW_EXAMPLE
            ) {
                ForegroundNotification.getInstance().refreshNotification()
                return
            }
            // While the app is in the foreground, chat and customer-service pushes are dropped
            // here. They are only posted while the app is in the background.
            if ((typeId == TYPE_CUSTOMER_SERVICE_MESSAGE || typeId == TYPE_CHAT_MESSAGE)
                && !AppUtil.isBackground(context)
            ) {
                return
            }

            // Role filter: staff accounts drop TYPE_TASK_MESSAGE, and all other accounts drop
            // TYPE_SPREAD_TASK_MSG.
            if (AccountHelper.isFromStaff()) {
                if (typeId == TYPE_TASK_MESSAGE) return
            } else if (typeId == TYPE_SPREAD_TASK_MSG) {
                return
            }

            // The event is posted even when the notification is later suppressed, so an open
            // comment list can refresh without a system notification appearing.
            if (typeId == TYPE_NEW_AUDIENCE_COMMENT) {
                EventBus.getDefault().post(BossLiveListFragment.NewAudienceComment())

                // Suppression needs both conditions: the top activity is a CommonAct, and it
                // currently hosts a RealTimeCommentFragment.
                if (MApplication.getInstance().topAct is CommonAct) {
                    val topAct = MApplication.getInstance().topAct as CommonAct
                    if (topAct.fragment is RealTimeCommentFragment) {
                        return
                    }
                }
            }

            // Each of these keys is read back by name in getJumpIntent, so renaming one on either
            // side breaks tap navigation for the types that use it.
            bundle.putInt("style", style)
            bundle.putInt("pageType", pageType)
            bundle.putString("link", link)
            bundle.putInt("sourceType", sourceType)
            bundle.putLong("userId", userId)
            bundle.putInt("commendType", commendType)
            bundle.putString("salesReportId", salesReportId)

            val intent = Intent()
            bundle.putLong("busId", busId)
            bundle.putString("uid", uid)
            bundle.putInt("roleType", roleType)  //服务端返回数字字段用来区分收到消息对应的身份
            bundle.putLong("bossOrgId", bossOrgId)  //服务端返回数字字段用来区分收到消息对应的身份

            // The notification always opens LaunchAct with the Bundle nested under YC_EXTRA_DATA.
            // The real destination is worked out only at tap time, via getExtraIntent.
            intent.putExtra("YC_EXTRA_DATA", bundle)
            intent.setClass(context, LaunchAct::class.java)
            val c = context
            val notifyUtil: NotificationUtil
            // The listed types get an id taken from the current time truncated to Int, so each
            // push stands apart. All other types use busId.toInt(), so pushes with the same busId
            // share an id, and a missing busId gives id 0. toInt keeps the low 32 bits, so busId
            // 4294967297 becomes id 1.
            notifyUtil = when (typeId) {
                TYPE_VISITOR_MSG, TYPE_SUBMIT_FOMR, TYPE_ACTIVITY_RESERVATION_MSG, TYPE_SPREAD_TASK_MSG,
                TYPE_COUPON_RECEIVE_MSG, TYPE_COUPON_WRITE_OF_MSG,
                TYPE_TEAM_SALES_REPORT -> NotificationUtil(c, System.currentTimeMillis().toInt())
                else -> NotificationUtil(c, busId.toInt())
            }
            val intents = arrayOf(intent)
            // For staff accounts, card/live messages are dropped. Pushes about new goods,
            // materials or lives from the upper level refresh the foreground notification and are
            // still posted.
            if (AccountHelper.isFromStaff()) {
                if (typeId == TYPE_CHAT_LIVE) return
                     if (typeId == TYPE_UPPER_RELEASE_NEW_GOODS
                     || typeId == TYPE_UPPER_RELEASE_NEW_MOMENT || typeId == TYPE_UPPER_RELEASE_NEW_LIVE) {
                ForegroundNotification.getInstance().refreshNotification()
            }
            }
            //刷新前台通知
            if (typeId == TYPE_FOLLOW_STORE_RELAY_UPPER || typeId == TYPE_FOLLOW_STORE_RELEASE_NEW_GOODS
                || typeId == TYPE_FOLLOW_STORE_RELEASE_NEW_MOMENT) {
                ForegroundNotification.getInstance().refreshNotification()
            }
            // Posting goes through the unread-count reconciliation, which decides the badge and
            // the number shown on the notification.
            updateLauncherAppIcon(c, notifyUtil, intents, title, msg, ringtoneType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty or null title is replaced by the app name. A positive ringtoneType routes the post
     * through taskNotification, which first fetches the server config; otherwise a normal
     * notification carrying number is posted directly.
     */
    fun sendNotification(
        context: Context, notificationUtil: NotificationUtil, intents: Array<Intent>?, title: String?,
        msg: String?, ringtoneType: Int, number: Int
    ) {
        if (ringtoneType > 0) {
            taskNotification(
                notificationUtil, intents, R.mipmap.app_logo, "",
                if (TextUtils.isEmpty(title)) context.resources.getString(R.string.app_name) else title,
                msg, null, ringtoneType, number
            )
            return
        }
        notificationUtil.normal_notification(
            intents, R.mipmap.app_logo, "",
            if (TextUtils.isEmpty(title)) context.resources.getString(R.string.app_name) else title,
            msg, null, number
        )
    }


    /**
     * In the background, the server unread count is fetched and compared with the stored one
     * before posting. In the foreground, the notification is posted with number 0, the launcher
     * badge is set to 0, and the server-side count is cleared.
     */
    fun updateLauncherAppIcon(
        context: Context, notificationUtil: NotificationUtil, intents: Array<Intent>?, title: String?,
        msg: String?, ringtoneType: Int
    ) {
        if (AppUtil.isBackground(context)) {
            HttpApiService.api.unReadNotifyNum()
                .request().subscribe({ data ->
                    // 获取本地未读数
                    val unReadNum = PreferUtil.getTag(PUSH_MESSAGE_COUNT)
                    // A missing or empty stored value counts as 0.
                    val localUnread = if (unReadNum.isNullOrEmpty()) 0 else unReadNum?.toInt()
                    val serverUnread = data.toString().toInt()
                    // Difference between the server and stored counts. For example, stored 3 and
                    // server 5 give changeNumb 2, and that difference decides the number passed to
                    // sendNotification.
                    val changeNumb = serverUnread - localUnread!!
                    // The launcher badge shows the server's total, not the difference.
                    AppShortCutUtil.setCount(serverUnread, context)
                    sendNotification(
                        context, notificationUtil, intents, title, msg, ringtoneType,
                        (changeNumb > 0).judge(changeNumb, 1)
                    )
                    // 数据落地
                    if (serverUnread > 0) {
                        PreferUtil.setTag(PUSH_MESSAGE_COUNT, "$serverUnread")
                    }
                }, {
                    // If the unread request fails, the notification is still posted, with number
                    // 1.
                    sendNotification(context, notificationUtil, intents, title, msg, ringtoneType, 1)
                })
        } else {
            sendNotification(context, notificationUtil, intents, title, msg, ringtoneType, 0)
            AppShortCutUtil.setCount(0, context)
            // Both callbacks are empty, so a failed clear is silently ignored and the notification
            // is not affected.
            HttpApiService.api.clearUnReadNotifyNum().request().subscribe({ }, { })
        }
    }

    /**
     * The config is fetched on every call. When enableTaskSoundNotice is set, the task-style
     * notification is posted without the number, and ringtoneType 1 alone also plays a sound. Any
     * other positive ringtoneType gets the task notification without that extra sound. When the
     * flag is off, or the request errors, a normal notification carrying number is posted instead.
     */
    fun taskNotification(
        notificationUtil: NotificationUtil, intents: Array<Intent>?, smallIcon: Int,
        ticker: String?, title: String?, msg: String?, bitmap: Bitmap?,
        ringtoneType: Int, number: Int
    ) {
        HttpApiService.api.newConfig.compose(HttpApiService.schedulersTransformer())
            .subscribe(object : BaseObserver<HttpResult<JsonNode>>() {
                override fun fire(value: HttpResult<JsonNode>?) {
                    super.fire(value)
                    val config = value!!.data.toString()
                    val isYes =
                        DataUtil.isYes(JSONObject(config).optInt("enableTaskSoundNotice"))
                    if (isYes) {
                        notificationUtil.taskNotification(
                            intents, smallIcon, ticker, title, msg, bitmap
                        )
                        if (ringtoneType == 1) {
                            // Builds an android.resource URI under this app's package name.
                            // NotifyRingtoneManager plays it through the application context.
                            val uri =
                                Uri.parse("android.resource://" + MApplication.getInstance().packageName +
                                        "/2131820545")
                            if (uri != null) {
                                NotifyRingtoneManager.INSTANCE.play(MApplication.getInstance(), uri)
                            }
                        }
                    } else {
                        notificationUtil.normal_notification(
                            intents, smallIcon, ticker, title, msg, bitmap, number
                        )
                    }
                }

                // Falls back to a normal notification, so a failed config request does not lose
                // the push.
                override fun onError(code: Int, errorMsg: String) {
                    super.onError(code, errorMsg)
                    notificationUtil.normal_notification(
                        intents, smallIcon, ticker, title, msg, bitmap, number
                    )
                }
            })
    }

    /**
     * 获取跳转的 Extra intent
     */
    fun getExtraIntent(context: Context, bundle: Bundle): Intent? {
        // Both fields default to 0 when the push carried none. A bossOrgId of 0 means "no specific
        // org" in the checks below.
        val roleType: Int = bundle.getInt("roleType", 0)
        val bossOrgId: Long = bundle.getLong("bossOrgId", 0)
        val typeId = bundle.getInt("msgType")
        var tRoleType = roleType
        //客服消息、聊天消息和名片消息使用当前身份
        if (typeId == TYPE_CHAT_MESSAGE || typeId == TYPE_CUSTOMER_SERVICE_MESSAGE
            || typeId == TYPE_CHAT_LIVE
        ) {
            // Chat, customer-service and card messages are forced to the current role, so they
            // never cause a role switch.
            tRoleType = AccountHelper.getUser().roleType
        }
        // The target is resolved directly only when the roles match and the org needs no switch:
        // the role is not an admin client, no org was given, or it is the current boss org. For
        // example, a push with the current role and bossOrgId 0 goes straight to getJumpIntent.
        if (tRoleType == AccountHelper.getUser().roleType) {
            //客户端身份相同的消息不处理身份, 跳转到对应身份之下的对应页面
            if (!User.isAdminClient(tRoleType) || bossOrgId == 0L || bossOrgId == AccountHelper.getBossOrgId()
            ) {
                return getJumpIntent(context, bundle)
            }
        }
        //身份不同切换身份
        autoChangeClient(tRoleType, bossOrgId, bundle, context)
        // A null result tells the caller to navigate nowhere now. AutoChangeClientObserver,
        // started by autoChangeClient, takes over with the same Bundle.
        return null
    }

    /**
     * 自动切换端
     */
    private fun autoChangeClient(
        roleType: Int,
        bossOrgId: Long,
        bundle: Bundle,
        context: Context
    ) {
        // Picks the shop to switch to, in this order: the role's high-priority shop; then, if
        // bossOrgId names an org other than the current one, a cached shop with that org, else a
        // freshly refreshed shop list; otherwise the current shop. The chosen shop is handed to
        // AutoChangeClientObserver together with the role, context and Bundle.
        Observable.just(AccountHelper.getUser().getLoginShopInfo())
            .flatMap { loginShopInfo ->
                var highPriority: LoginShopInfo? = getHighPriorityShop(roleType)
                // A high-priority shop wins even when the push names a different bossOrgId.
                if (highPriority != null) return@flatMap  Observable.just(highPriority)
                if (bossOrgId != 0L && bossOrgId != AccountHelper.getUser().getLoginShopInfo().bossOrgId
                ) {
                    highPriority = AccountHelper.getUser().loginShopList
                        .firstOrNull { it.bossOrgId == bossOrgId }
                    if (highPriority != null) {
                        return@flatMap Observable.just(highPriority)
                    }
                    // The network refresh only happens when the org is not in the cached list. If
                    // the org is not in the refreshed list either, the current shop is used.
                    return@flatMap AccountHelperKt.refreshLoginShopInfo().map { shops ->
                        shops.firstOrNull { it.bossOrgId == bossOrgId }
                            ?: loginShopInfo
                    }
                }
                // Reaching this line means no priority shop was found, so this falls back to the
                // current login shop.
                return@flatMap Observable.just(highPriority ?: loginShopInfo)
            }
            .subscribe(
                AutoChangeClientObserver(
                    roleType,
                    context,
                    bundle
                )
            )
    }

    /**
     * 获取跳转意图
     */
    fun getJumpIntent(context: Context, bundle: Bundle): Intent? {
        // 消息类型
        val typeId = bundle.getInt("msgType")
        // busId's meaning depends on msgType: an order id, coupon id, customer id, announcement
        // id, and so on.
        val busId = bundle.getLong("busId") //资源ID
        var pageType: Int = bundle.getInt("pageType")

        // Web-type pushes open the pushed link and ignore msgType entirely.
        if (pageType == PAGE_TYPE_WEB) { // push自定义url
            val url: String? = bundle.getString(KEY_URL)
            return WebActivity.obtainIntent(context,
                WebUrlHelper.obtainUrl(url, null), "")
        }

        val roleType = bundle.getInt("roleType", 0)
        val bossOrgId = bundle.getLong("bossOrgId", 0)

        // Clerk status comes from the role carried by the push, not from the current account.
        val isClerk = roleType == 4

        // Returns an intent for the caller to start, or null when the branch has already started
        // its screen itself. Those self-starting branches cast context to FragmentActivity or
        // Activity, so calling them with any other Context throws ClassCastException.
        return when (typeId) {
            TYPE_STAFF_PASS -> { // 团队动态通知
                WebActivity.obtainIntent(context, WebUrlHelper.getTeamNotice(), "")
            }
            // Opens the main activity on its message tab.
            TYPE_CHAT_MESSAGE, TYPE_CUSTOMER_SERVICE_MESSAGE,
            TYPE_CHAT_LIVE, APPOINTMENT_ORDER_CANCEL_APPOINT_MSG -> {
                Intent(context, YCMainActivity::class.java)
                    .putExtra("DISPLAY_TAB", "MESSAGE")
            }
            // The last flag passed to the order page marks the viewer as a clerk when the push's
            // role is 4.
            TYPE_ORDER, TYPE_ORDER_RETURN, GROUP_PURCHASE_ORDER_MSG -> { //订单
                WebActivity.obtainIntent(
                    context, WebUrlHelper.getOrderDetailUrl(
                        "$busId", true, false, isClerk
                    ), "订单详情"
                )
            }
            APPOINTMENT_ORDER_SUCCESS_MSG, APPOINTMENT_ORDER_CANCEL_MSG, APPOINTMENT_ORDER_APPOINT_MSG -> { //预约订单相关
                WebActivity.obtainIntent(context, WebUrlHelper.getReserveOrderDetail(null, busId), "")
            }

            TYPE_ACTIVITY_RESERVATION_MSG -> { //活动预约 打开数据审核
                // The boolean argument is true for every role except 2, and the data review opens
                // filtered to sign-ups.
                ActivityDataReviewActivity.buildIntent(context, busId, roleType != 2, ActivityDataReviewActivity.FILTER_CONDITION_SIGN_UP)
            }
            TYPE_ACTIVITY -> { ///活动
                WebActivity.obtainIntent(context, WebUrlHelper.getActivityUrl(), "")
            }
            // sourceType 5 opens coupon data for busId; every other source opens the visitor web
            // page for that source.
            TYPE_VISITOR_MSG -> { //访客消息消息
                // 打开访客数据

                if (bundle.getInt("sourceType") == 5) {
                    CouponDataTabFragment.obtainIntent(context, busId, 0)
                } else {
                    WebActivity.obtainIntent(
                        context,
                        WebUrlHelper.getVisitorsUrl(bundle.getInt("sourceType"), busId, isClerk), "访客"
                    )
                }
            }

            TYPE_ATTENTION -> {// 关注成功
                commonIntent(
                    DistributorVerifyFra::class.java,
                    context
                )
            }
            // Opens the address book with role 2 preset in its arguments.
            FOLLOWER_CHECK_PASS -> {
                commonIntent(
                    AddressBookFragment::class.java,
                    context,
                    bundleOf("roleType" to 2)
                )
            }
            // A push with roleType 0 uses the current user's role to build the live-notify intent.
            TYPE_TEAM_LIVE_STARTING -> { // 团队直播开播
                AppFunctionOpenHelper.obtainLiveNotifyIntent(
                    context,
                    if (roleType == 0) AccountHelper.getUser().roleType else roleType
                )
            }

            TYPE_HAS_NEW_STAFF_WAIT_EXAMINE -> { // 待审核店员
                commonIntent(
                    DistributorVerifyFra::class.java,
                    context
                )
            }

            TYPE_MERCHANT_TO_BE_AUDIT,
            TYPE_ACTIVITY_SENDING_MSG, TYPE_MERCHANT_TO_BE_AUDIT_RESULT,
            TYPE_TEAM_SALES_CHAMPION-> { // 团队动态通知
                WebActivity.obtainIntent(context, WebUrlHelper.getTeamNotice(), "")
            }

            TYPE_TEAM_SALES_REPORT -> { // 团队销售周报
                val commendType = bundle.getInt("commendType")
                WebActivity.obtainIntent(
                    context,
                    WebUrlHelper.getTeamBattlelogList(bundle.getString("salesReportId"), commendType), ""
                )
            }

            TYPE_NOTICE_MSG -> { // 公告
                WebActivity.obtainIntent(context, WebUrlHelper.getAnnouncementDetailUrl(busId, true), "")
            }

            // The whole push Bundle is forwarded to the main activity. busId 2 selects the "已结束"
            // tab title, and any other value selects "进行中".
            TYPE_SPREAD_TASK_MSG -> { // 商家任务
                val intent = Intent(context, YCMainActivity::class.java)
                intent.putExtra("YC_EXTRA_DATA", bundle)
                    .putExtra("tabTitle", if (busId == 2L) "已结束" else "进行中")
            }

            // Starts the task center only for non-staff accounts. Either way the result is null,
            // so staff get no navigation for this type.
            TYPE_TASK_MESSAGE -> {
                if (!AccountHelper.isFromStaff()) {
                    NewTaskCenterFragment.start(context as FragmentActivity, null)
                }
                null
            }

            // The mirror case: only staff accounts get the staff task center, and the result is
            // always null.
            TYPE_STAFF_TASK_MESSAGE -> {
                if (AccountHelper.isFromStaff()) {
                    StaffTaskCenterFragment.start(context as FragmentActivity, null)
                }
                null
            }

            TYPE_FANS_PASS -> {
                WebActivity.obtainIntent(context, WebUrlHelper.getTeamNotice(), "")
            }

            // hideStatics is passed as true to the followed-shops screen.
            TYPE_ATTENTION_SUCCESS -> obtainIntentWithSampleAct(
                MyFollowShopFragment::class.java,
                context,
                "我关注的商户",
                bundleOf("hideStatics" to true)
            )

            // busId is passed as the clue id for the customers awaiting follow-up.
            TYPE_CUSTOMER_WAIT_FOLLOW_UP -> { // 待跟进的客户
                WebActivity.obtainIntent(
                    context, WebUrlHelper.getClueUrl(
                        null, null, 1, true, 1, busId
                    ), ""
                )
            }

            // Opens the customer detail page, with busId as customerId plus the push's userId and
            // the user's orgId. isStaff=1 is added only for clerks.
            TYPE_CUSTOMER_FOLLOW_UP, TYPE_CUSTOMER_REMIND_MSG, TYPE_CUSTOMER_BIRTHDAY_MSG -> { // 提醒 需要把用户Id带进去达到打开对应用户的目的
                val userId = bundle.getLong("userId")
                val paramsFollowUp = HashMap<String, String>()
                paramsFollowUp["orgId"] = "${AccountHelper.getUser().orgId}"
                if (isClerk) {
                    paramsFollowUp["isStaff"] = "1"
                }
                paramsFollowUp["customerId"] = "$busId"
                paramsFollowUp["userId"] = "$userId"
                val obtainUrl = WebUrlHelper.obtainUrl(
                    "customerRadar/radar.html#/customerDetail",
                    paramsFollowUp
                )
                WebActivity.obtainIntent(context, obtainUrl, "")
            }

            // navActive=2 selects the clue view of the customer radar page, and isStaff is added
            // only for clerks.
            TYPE_NEW_CUSTOMER_CLUE -> { // 跳转到客户雷达
                val params = HashMap<String, String>()
                params["orgId"] = "${AccountHelper.getUser().orgId}"
                params["navActive"] = "2"
                if (isClerk) {
                    params["isStaff"] = "1"
                }
                WebActivity.obtainIntent(
                    context, WebUrlHelper.obtainUrl(
                        "customerRadar/radar.html#/clue",
                        params
                    ), ""
                )
            }

            // For non-clerks, the SHOW_MY_SUPPLIER_TAB setting is written before the intent is
            // built, so the setting changes even if the caller never starts the intent.
            TYPE_UPPER_RELEASE_NEW_GOODS -> { // 上级发布新商品
                if (isClerk) {
                    commonIntent(
                        PromoteProductsFra::class.java, context)
                } else {
                    PreferUtil.getInstance().putUserAppSetting("SHOW_MY_SUPPLIER_TAB", "true")
                    AllMomentActivity.obtainIntentDefShowMyProductTab(context)
                }
            }
            TYPE_FOLLOW_STORE_RELEASE_NEW_GOODS -> { // 下级发布新商品
                commonIntent(
                    PromoteProductsFra::class.java, context)
            }

            TYPE_FOLLOW_STORE_RELEASE_NEW_MOMENT -> { // 下级发布新素材
                obtainIntentWithSampleAct(
                    StaffPromoteMomentFragment::class.java,
                    context,
                    "推广素材"
                )
            }
            // Same split as for new goods: clerks open promotion materials, and others set the
            // supplier-tab flag and open their own material tab.
            TYPE_UPPER_RELEASE_NEW_MOMENT -> { // 上级发布新素材
                if (isClerk) {
                    obtainIntentWithSampleAct(
                        StaffPromoteMomentFragment::class.java,
                        context,
                        "推广素材"
                    )
                } else {
                    PreferUtil.getInstance().putUserAppSetting("SHOW_MY_SUPPLIER_TAB", "true")
                    AllMomentActivity.obtainIntentDefShowMyMomentTab(context)
                }
            }

            // Lives from upper and lower levels share the live-notify screen, with role 0 replaced
            // by the current role.
            TYPE_UPPER_RELEASE_NEW_LIVE, TYPE_FOLLOW_STORE_RELAY_UPPER -> { // 上级 下级 发布新直播
                AppFunctionOpenHelper.obtainLiveNotifyIntent(
                    context,
                    if (roleType == 0) AccountHelper.getUser().roleType else roleType
                )
            }
            TYPE_FOLLOW_STORE_UPPER_RELEASE_ACTIVITY -> { // 下级发布活动
                obtainIntentWithSampleAct(
                    PromotePlanActivitysFragment::class.java,
                    context,
                    "推广活动"
                )
            }

            TYPE_FOLLOW_STORE_RELEASE_NEW_TASK -> {
                TaskCenterActivity.obtainStaffIntent(context)
            }

            // Clerks see the promotion activity list. Other roles open the activity plan manager
            // with its title passed as an extra.
            TYPE_UPPER_RELEASE_NEW_ACTIVITY -> { // 上级 发布的活动
                if (isClerk) {
                    obtainIntentWithSampleAct(
                        PromotePlanActivitysFragment::class.java,
                        context,
                        "推广活动"
                    )
                } else {
                    val intent = Intent(context, ActivityPlanManagerActivity::class.java)
                    intent.putExtra("activity_title", "我的活动中心")
                    intent
                }
            }

            // The second argument tells the coupon detail page which view to open: 0 here for
            // "received" and 1 below for "written off".
            TYPE_COUPON_RECEIVE_MSG -> { // 优惠券被领提醒推送
                WebActivity.obtainIntent(context, WebUrlHelper.getCouponDetailsUrl(busId, 0), "")
            }

            TYPE_COUPON_WRITE_OF_MSG -> { // 优惠券核销提醒推送
                WebActivity.obtainIntent(context, WebUrlHelper.getCouponDetailsUrl(busId, 1), "")
            }

            // Staff open their own dynamic-center tab for the push's bossOrgId, and others open
            // the examine web page. Both start directly and return null.
            TYPE_MOMENT_CHECK_MSG -> {
                if (AccountHelper.isFromStaff()) {
                    DynamicCenterTabFra.startWithAutoConfigDiyInfo(
                        context as FragmentActivity, DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type,
                        bossOrgId
                    )
                } else{
                    WebActivity.start(context as FragmentActivity, WebUrlHelper.getExamineUrl())
                }
                null
            }

            // The commission record screen is started here, so nothing is returned.
            TYPE_MOMENT_COMMISSION_MSG, TYPE_ARRIVAL_COMMISSION -> {
                CommissionRecordAct.startCommissionRecord(context)
                null
            }

            // The page URL is built inline under Config.h5RootUrl. Its query carries busId, the
            // user's orgId and token, and the device id from PhoneHelper.
            TYPE_SUBMIT_FOMR -> { //提单提醒
                WebActivity.obtainIntent(
                    context, "${Config.h5RootUrl}fujintui/pushnearby.html#/adDetails?id=$busId&orgId=${AccountHelper.getUser().orgId}" +
                    "&authorization=${AccountHelper.getUser().token}&deviceID=${PhoneHelper.getIMEI(MApplication.getContext())}", "")
            }
            TYPE_PUBLIC_CLUE -> {
                // WebActivity.start opens the page itself. The branch itself returns null.
                Intent(context as FragmentActivity, WebActivity::class.java).apply {
                    WebActivity.start(
                        context as Activity, WebUrlHelper.publicDomainClue(
                            false, bossOrgId, true, null
                        ), true
                    )
                }
                null
            }
            // Builds an intent, but dispatchPushMessage returns before posting this type, so this
            // branch is reached only when a Bundle with this msgType comes from elsewhere.
            TYPE_FOLLOW_STORE_COMMISSION_REFRESH -> {
                Intent(context, CommissionRecordAct::class.java)
            }
            TYPE_FOLLOW_STORE_RELEASE_NEW_EXAMPLE -> {
                Intent(context, YCMainActivity::class.java)
                    .putExtra("DISPLAY_TAB", "STAFF_HOME")
            }
            // MomentCenterActivity.start takes no context, and the branch yields null.
            TYPE_FOLLOW_MERCHANT_RELEASE_NEW_EXAMPLE -> { //进入关注商家素材发布详情获取
                MomentCenterActivity.start()
                null
            }

            // Clerks land on the staff home tab, and all other roles on the regular home tab.
            TYPE_EXAMINE_PASS -> { // 审核通过
                if (isClerk) {
                    Intent(context, YCMainActivity::class.java)
                        .putExtra("DISPLAY_TAB", "STAFF_HOME")
                } else {
                    Intent(context, YCMainActivity::class.java)
                        .putExtra("DISPLAY_TAB", "HOME")
                }
            }

            TYPE_NEW_AUDIENCE_COMMENT -> { //新观众有评论
                // This local Bundle shadows the parameter. The comment screen receives only busId,
                // under the key "data".
                val bundle = Bundle()
                bundle.putLong("data", busId)
                commonIntent(
                    RealTimeCommentFragment::class.java,
                    context,
                    bundle
                )
            }

            // Both types open the same web page, started directly.
            TYPE_INVITE_SHOP, TYPE_ZUOPIN_COUNT -> { // 邀请商户、待处理稿件
                WebActivity.start(
                    context as FragmentActivity,
                    WebUrlHelper.creativeBuyRecord(2),
                    true
                )
                null
            }

            TYPE_AUDIT_VIDEO -> { //接单审核
                startWithSampleAct(
                    ClerkReviewFra::class.java,
                    context as FragmentActivity,
                    "接单审核"
                )
                // Returning from the function directly has the same effect as the null results in
                // the other self-starting branches.
                return null
            }
            // Both plan notice types open the same plan home page.
            TYPE_PROXY_PLAN06, TYPE_RROXY_PLAN -> {
                WebActivity.start(
                    context as FragmentActivity, WebUrlHelper.getProxyPlanHome(2), true
                )
                null
            }
            TYPE_GENPAI_CREATE -> {
                RecordListFra.start(context as FragmentActivity)
                null
            }
            TYPE_HUIJIAN_CREATE -> {
                WebActivity.start(
                    context as FragmentActivity,
                    WebUrlHelper.worksManage(),
                    true
                )
                null
            }
            TYPE_PHONE_LIMIT_NOTIFY -> {
                WebActivity.start(
                    context as FragmentActivity,
                    WebUrlHelper.keZiFuFei(),
                    true
                )
                null
            }
            TYPE_RED_PACKE -> {
                WebActivity.start(
                    context as FragmentActivity,
                    WebUrlHelper.redPacketOrderTaking(busId.toString(), ""),
                    true
                )
                null
            }
            TYPE_DOUYIN_INVALID -> {
                //抖音号失效提醒
                WebActivity.start(
                    context as FragmentActivity,
                    WebUrlHelper.aiLive(),
                    true
                )
                return null
            }
            TYPE_LIVE_AUTH_EXPIRES -> {
                //直播授权即将过期
                val uid = bundle.getString("uid")
                WebActivity.start(
                    context as FragmentActivity,
                    WebUrlHelper.dyLiveCenterAuth(uid),
                    true
                )
                return null
            }
            TYPE_OPERATING_COMMISSION -> { // 打开运营提成
                startCommon(OperatingCommissionFra::class.java, context)
                null
            }
            else -> {
                // Unknown types, including a msgType of 0 from a push without "what", just open
                // the main activity.
                Intent(context, YCMainActivity::class.java)
            }
        }
    }

    /**
     * 获取高优先级的门店
     */
    private fun getHighPriorityShop(roleType: Int): LoginShopInfo? {
        // For role 4, the current shop is returned if it is a staff account. Otherwise a shop is
        // picked from the login list by firstOrNullMoreCondition, using a staff-account predicate
        // and a reception-account predicate.
        if (roleType == 4) {
            return if (isTrue(AccountHelper.getUser().loginShopInfo.isStaffAccount)) {
                AccountHelper.getUser().loginShopInfo
            } else {
                AccountHelper.getUser().loginShopList.firstOrNullMoreCondition(
                    {
                        isTrue(
                            it.isStaffAccount
                        )
                    },
                    { isTrue(it.isReceptionAccount) }
                )
            }
        } else if (roleType == 2) {
            // For role 2, the first org-account shop in the login list is returned. Any other
            // role, or no match, gives null, and autoChangeClient then falls back to its bossOrgId
            // lookup.
            for (loginShopInfo in AccountHelper.getUser().loginShopList) {
                if (isTrue(loginShopInfo.isOrgAccount)) {
                    return loginShopInfo
                }
            }
        }
        return null
    }

}
