package com.briralia.handshop.helper

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.dialog.LiveShareDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.TimeUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class LiveHelper {

    enum class LiveStatus {
        EMPTY,      //空闲
        TO_LIVE,    //即将直播
        LIVING,     //直播中
        LIVE_PAUSE, //主播离开
        LIVE_CLOSE, //直播关闭
        LIVE_CANCEL; //直播被取消

        companion object {
            @JvmStatic
            fun getStatus(liveStatus: Int): LiveStatus {
                // Index 0 (EMPTY) and anything outside the enum map to TO_LIVE, so this never
                // returns EMPTY. For example, 2 gives LIVING, while 0, -1 and 6 all give TO_LIVE.
                // The server values are read by ordinal, so the order of the constants must not
                // change.
                return if (liveStatus <= 0 || liveStatus >= values().size) {
                    TO_LIVE
                } else {
                    values()[liveStatus]
                }
            }
        }
    }

    enum class Type {
        ANCHOR,//主播端
        SHARE_ANCHOR,//主播端转播模式
        AUDIENCE,//观看端
        SHARE_AUDIENCE,//观看端转播模式
    }

    companion object {
        /**
         * Declared for Java callers, who must catch Exception. Passes null as the only argument.
         */
        @Throws(Exception::class)
        @JvmStatic
        fun verifyVip () = verifyVip(null)

        //直接h5 分享
        @JvmStatic
        fun liveShareH5(activity: FragmentActivity?, liveShopInfo: LiveShopInfo) {
            // Shares as a poster with a web source type. The live cover is the single image.
            ShareMoreHelper.shareInfo().setId(liveShopInfo.id)
                .setLiveShopInfo(liveShopInfo)
                .setDesc(liveShopInfo.nickName + "开播啦，邀请你一起转播卖货")
                .setContentType(ShareMoreHelper.ContentType.LIVE)
                .addImgMediaOfStr(listOf(liveShopInfo.img))
                .setTopTitle("邀请转播")
                .setType(ShareMoreHelper.Type.POSTER.setSourceType(ShareMoreHelper.SourceType.WEB))
                .helper().startShare(activity)
        }

        /**
         * 获取当前正在直播的直播间id
         * @param anchorOrgId 机构id
         */
        @JvmStatic
        @JvmOverloads
        fun getLivingLiveId(anchorOrgId: Long = AccountHelper.getUser().orgId)
                : Observable<Long> {
            return HttpApiService.api.getLiveInfo(anchorOrgId, 1).map { liveShopInfoHttpResult ->
                var liveId: Long = liveShopInfoHttpResult.data?.takeIf { it.has("id") }?.get("id")?.asLong() ?: 0
                liveId
            }
        }

        //商品数量描述：无商品时主播端显示“带货”，超过99显示“99+”
        @JvmStatic
        fun getGoodNumDes(size: Int, type: Type, tvContent: TextView): String {
            // Reset to 12sp on every call, because an earlier "带货" call may have left this view at
            // 10sp.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val des = if (size <= 0) {
                // Only the anchor sides show "带货" at the smaller size. Audience sides show "0".
                if (type != Type.ANCHOR && type != Type.SHARE_ANCHOR) {
                    "0"
                } else {
                    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    "带货"
                }
            } else if (size <= 99) {
                // For example, 42 gives "42" and 150 gives "99+".
                size.toString()
            } else {
                "99+"
            }
            // Writes the text into the view and also returns it.
            tvContent.text = des
            return des
        }

        @JvmStatic
        fun closePush(liveId: Long) {
            // Fire and forget: nothing here reads the result.
            HttpApiService.api.closePush(liveId).compose(HttpApiService.schedulersDataTransformer()).subscribe()
        }

        @JvmStatic
        fun obtainLiveShopInfo(liveId: Long): Observable<HttpResult<LiveShopInfo>> {
            // The request is built inside flatMap after the switch to the io scheduler, so it is
            // created on an io thread and only when subscribed.
            return Observable.just(true).observeOn(Schedulers.io())
                .flatMap { HttpApiService.api.getLiveShopInfo(liveId) }
        }

        //OBS 正在推流时弹窗提示，并且不再往下发射
        @JvmStatic
        fun checkOBS(activity: FragmentActivity?, liveId: Long): Observable<Boolean> {
            // Emits only when OBS is not pushing, so callers can chain the next step with flatMap.
            return HttpApiService.api.liveGetObsPush(liveId, 1)
                .compose(HttpApiService.schedulersDataTransformer())
                .map { value ->
                    val expireTime = value.data.expireTime * 1000
                    // Pushing needs all four: a non-empty server, a non-empty stream name, an
                    // expiry not yet past, and cbStatus 1. expireTime is multiplied by 1000 before
                    // the comparison with Config.serverTime().
                    !TextUtils.isEmpty(value.data.server) && !TextUtils.isEmpty(value.data.steamName)
                            && expireTime >= Config.serverTime() && value.data.cbStatus == 1
                }
                .flatMap { pushing ->
                    if (pushing) {
                        SimpleDialog.buildConfirmDialog(
                            "OBS正在推流中，请在OBS点击\n停止推流”后，再切换其他直播内容",
                            "知道了", activity
                        ).setGravity(Gravity.CENTER).rxShow(activity)
                            .filter { false }
                    } else {
                        // Not pushing: emit once so the caller goes on.
                        Observable.just(true)
                    }
                }
        }

        @JvmStatic
        fun logTime(data: String): String {
            // trimIndent drops the first and last blank lines and the indent, which leaves
            // "time:data" plus one trailing newline. Each log entry therefore ends its own line.
            return """
                   ${TimeUtil.formatTimeYMDHMS(System.currentTimeMillis())}:$data
                   
                   """.trimIndent()
        }

        /**
         * Same as the full form, with secondFlag false and no final argument.
         */
        @JvmStatic
        private fun readyToLive(activity: FragmentActivity, liveShopInfo: LiveShopInfo, liveId: Long, type: Type,
                                status: LiveStatus, firstFlag: Boolean, firstValue: Long, secondValue: Long,
                                thirdFlag: Boolean): Observable<FragmentActivity> {
            return readyToLive(activity, liveShopInfo, liveId, type, status, firstFlag, firstValue, secondValue, false, thirdFlag, null)
        }

        /**
         * Same as the full form, with no final argument.
         */
        @JvmStatic
        private fun readyToLive(activity: FragmentActivity, liveShopInfo: LiveShopInfo, liveId: Long, type: Type,
                                status: LiveStatus, firstFlag: Boolean, firstValue: Long, secondValue: Long,
                                secondFlag: Boolean, thirdFlag: Boolean): Observable<FragmentActivity> {
            return readyToLive(activity, liveShopInfo, liveId, type, status, firstFlag, firstValue, secondValue, secondFlag, thirdFlag, null)
        }

        /**
         * Same as the full form, with secondValue 0 and secondFlag false.
         */
        @JvmStatic
        private fun readyToLive(activity: FragmentActivity, liveShopInfo: LiveShopInfo, liveId: Long, type: Type,
                                status: LiveStatus, firstFlag: Boolean, firstValue: Long,
                                thirdFlag: Boolean): Observable<FragmentActivity> {
            return readyToLive(activity, liveShopInfo, liveId, type, status, firstFlag, firstValue, 0L, false, thirdFlag, null)
        }

        @JvmStatic
        fun platformShareDialog(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?): LiveShareDialog {
            // Overloads of platformShareDialog fill each missing argument with null or false. The
            // last flag is always false here.
            return platformShareDialog(activity, liveShopInfo, null, null, null, false, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialog(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?): LiveShareDialog {
            return platformShareDialog(activity, liveShopInfo, anchorOrgId, null, null, false, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialog(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                orgInfo: OrgInfo?): LiveShareDialog {
            return platformShareDialog(activity, liveShopInfo, anchorOrgId, orgInfo, null, false, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialog(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                orgInfo: OrgInfo?, dto: ActivityPlanDto?): LiveShareDialog {
            return platformShareDialog(activity, liveShopInfo, anchorOrgId, orgInfo, dto, false, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialog(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                orgInfo: OrgInfo?, dto: ActivityPlanDto?, openMiniProgramByMiniBox: Boolean): LiveShareDialog {
            return platformShareDialog(activity, liveShopInfo, anchorOrgId, orgInfo, dto, openMiniProgramByMiniBox, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialog(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                orgInfo: OrgInfo?, dto: ActivityPlanDto?, openMiniProgramByMiniBox: Boolean,
                                taskCenterContentModel: TaskCenterContentModel?): LiveShareDialog {
            return platformShareDialog(activity, liveShopInfo, anchorOrgId, orgInfo, dto, openMiniProgramByMiniBox, taskCenterContentModel, false, false, false)
        }

        @JvmStatic
        fun platformShareDialog(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                orgInfo: OrgInfo?, dto: ActivityPlanDto?, openMiniProgramByMiniBox: Boolean,
                                taskCenterContentModel: TaskCenterContentModel?, showKeyComment: Boolean): LiveShareDialog {
            return platformShareDialog(activity, liveShopInfo, anchorOrgId, orgInfo, dto, openMiniProgramByMiniBox, taskCenterContentModel, showKeyComment, false, false)
        }

        @JvmStatic
        fun platformShareDialog(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                orgInfo: OrgInfo?, dto: ActivityPlanDto?, openMiniProgramByMiniBox: Boolean,
                                taskCenterContentModel: TaskCenterContentModel?, showKeyComment: Boolean,
                                showSimpleShare: Boolean): LiveShareDialog {
            return platformShareDialog(activity, liveShopInfo, anchorOrgId, orgInfo, dto, openMiniProgramByMiniBox, taskCenterContentModel, showKeyComment, showSimpleShare, false)
        }

        /**
         * Same defaults as platformShareDialog, but returns an Observable<Boolean> instead of the
         * dialog.
         */
        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?): Observable<Boolean> {
            return platformShareDialogShow(activity, liveShopInfo, null, null, null, false, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?): Observable<Boolean> {
            return platformShareDialogShow(activity, liveShopInfo, anchorOrgId, null, null, false, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                    orgInfo: OrgInfo?): Observable<Boolean> {
            return platformShareDialogShow(activity, liveShopInfo, anchorOrgId, orgInfo, null, false, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                    orgInfo: OrgInfo?, dto: ActivityPlanDto?): Observable<Boolean> {
            return platformShareDialogShow(activity, liveShopInfo, anchorOrgId, orgInfo, dto, false, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                    orgInfo: OrgInfo?, dto: ActivityPlanDto?, openMiniProgramByMiniBox: Boolean): Observable<Boolean> {
            return platformShareDialogShow(activity, liveShopInfo, anchorOrgId, orgInfo, dto, openMiniProgramByMiniBox, null, false, false, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                    orgInfo: OrgInfo?, dto: ActivityPlanDto?, openMiniProgramByMiniBox: Boolean,
                                    taskCenterContentModel: TaskCenterContentModel?): Observable<Boolean> {
            return platformShareDialogShow(activity, liveShopInfo, anchorOrgId, orgInfo, dto, openMiniProgramByMiniBox, taskCenterContentModel, false, false, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                    orgInfo: OrgInfo?, dto: ActivityPlanDto?, openMiniProgramByMiniBox: Boolean,
                                    taskCenterContentModel: TaskCenterContentModel?, showKeyComment: Boolean): Observable<Boolean> {
            return platformShareDialogShow(activity, liveShopInfo, anchorOrgId, orgInfo, dto, openMiniProgramByMiniBox, taskCenterContentModel, showKeyComment, false, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity?, liveShopInfo: LiveShopInfo?, anchorOrgId: Long?,
                                    orgInfo: OrgInfo?, dto: ActivityPlanDto?, openMiniProgramByMiniBox: Boolean,
                                    taskCenterContentModel: TaskCenterContentModel?, showKeyComment: Boolean,
                                    showSimpleShare: Boolean): Observable<Boolean> {
            return platformShareDialogShow(activity, liveShopInfo, anchorOrgId, orgInfo, dto, openMiniProgramByMiniBox, taskCenterContentModel, showKeyComment, showSimpleShare, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity, liveId: Long, anchorOrgId: Long?) {
            // Overloads that take a liveId fill missing arguments with null. The last flag is
            // always false.
            platformShareDialogShow(activity, liveId, anchorOrgId, null, null, null, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity, liveId: Long, anchorOrgId: Long?, dto: ActivityPlanDto?) {
            platformShareDialogShow(activity, liveId, anchorOrgId, dto, null, null, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity, liveId: Long, anchorOrgId: Long?, dto: ActivityPlanDto?,
                                    taskCenterContentModel: TaskCenterContentModel?) {
            platformShareDialogShow(activity, liveId, anchorOrgId, dto, taskCenterContentModel, null, false)
        }

        @JvmStatic
        fun platformShareDialogShow(activity: FragmentActivity, liveId: Long, anchorOrgId: Long?, dto: ActivityPlanDto?,
                                    taskCenterContentModel: TaskCenterContentModel?, otherId: Long?) {
            platformShareDialogShow(activity, liveId, anchorOrgId, dto, taskCenterContentModel, otherId, false)
        }

        @JvmStatic
        fun toLive(fragmentActivity: FragmentActivity, liveId: Long): Observable<FragmentActivity> {
            // Overloads of toLive default anchorOrgId to null, firstValue and secondValue to 0,
            // and every missing flag to false. The final argument is always null.
            return toLive(fragmentActivity, null, liveId, false, false, 0L, 0L, false, false, null)
        }

        @JvmStatic
        fun toLive(fragmentActivity: FragmentActivity, anchorOrgId: Long?, liveId: Long): Observable<FragmentActivity> {
            return toLive(fragmentActivity, anchorOrgId, liveId, false, false, 0L, 0L, false, false, null)
        }

        @JvmStatic
        fun toLive(fragmentActivity: FragmentActivity, anchorOrgId: Long?, liveId: Long,
                   firstFlag: Boolean): Observable<FragmentActivity> {
            return toLive(fragmentActivity, anchorOrgId, liveId, firstFlag, false, 0L, 0L, false, false, null)
        }

        @JvmStatic
        fun toLive(fragmentActivity: FragmentActivity, anchorOrgId: Long?, liveId: Long,
                   firstFlag: Boolean, secondFlag: Boolean): Observable<FragmentActivity> {
            return toLive(fragmentActivity, anchorOrgId, liveId, firstFlag, secondFlag, 0L, 0L, false, false, null)
        }

        @JvmStatic
        fun toLive(fragmentActivity: FragmentActivity, anchorOrgId: Long?, liveId: Long,
                   firstFlag: Boolean, secondFlag: Boolean, firstValue: Long): Observable<FragmentActivity> {
            return toLive(fragmentActivity, anchorOrgId, liveId, firstFlag, secondFlag, firstValue, 0L, false, false, null)
        }

        @JvmStatic
        fun toLive(fragmentActivity: FragmentActivity, anchorOrgId: Long?, liveId: Long,
                   firstFlag: Boolean, secondFlag: Boolean, firstValue: Long,
                   secondValue: Long): Observable<FragmentActivity> {
            return toLive(fragmentActivity, anchorOrgId, liveId, firstFlag, secondFlag, firstValue, secondValue, false, false, null)
        }

        @JvmStatic
        fun toLive(fragmentActivity: FragmentActivity, anchorOrgId: Long?, liveId: Long,
                   firstFlag: Boolean, secondFlag: Boolean, firstValue: Long,
                   secondValue: Long, thirdFlag: Boolean): Observable<FragmentActivity> {
            return toLive(fragmentActivity, anchorOrgId, liveId, firstFlag, secondFlag, firstValue, secondValue, thirdFlag, false, null)
        }

        @JvmStatic
        fun toLive(fragmentActivity: FragmentActivity, anchorOrgId: Long?, liveId: Long,
                   firstFlag: Boolean, secondFlag: Boolean, firstValue: Long,
                   secondValue: Long, thirdFlag: Boolean, fourthFlag: Boolean): Observable<FragmentActivity> {
            return toLive(fragmentActivity, anchorOrgId, liveId, firstFlag, secondFlag, firstValue, secondValue, thirdFlag, fourthFlag, null)
        }
    }
}
