/*
 * Drives the share flow around the process-wide ShareInfo singleton, which every method here reads
 * and mutates. startShare passes the flow through staff-expiration, commission-authorization,
 * network-config, detail and component steps before ShareComponentsObserver opens the share
 * dialog. share2PlatformOB prepares the chosen platform and stores the Type on ShareInfo; once the
 * platform observable emits, it sends share counts and statistics. Callers reset ShareInfo with
 * shareInfo() before filling it for a new share, as shareActPoster does. Several steps return
 * Observable.empty, which completes without a value, so everything after them is skipped and
 * observers see only onComplete.
 */
package com.briralia.handshop.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.dialog.ShareMoreDialog
import com.briralia.handshop.dialog.SharePolymericDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.ext.fileUri
import com.briralia.handshop.ext.rebuild
import com.briralia.handshop.fragment.PosterShellFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.others.accshare.ShareAccessibilityHelper
import com.briralia.handshop.share.ShareFileHelper
import com.briralia.handshop.share.SharePlatform
import com.briralia.handshop.share.ShareWeibo
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.sharecomponents.ShareComponentsHelper
import com.briralia.handshop.sharecomponents.ShareNetConfigTool
import com.briralia.handshop.sharecomponents.ShareWay
import com.briralia.handshop.utils.BitmapUtil
import com.briralia.handshop.utils.FileHeaderParser
import com.briralia.handshop.utils.FileUtils
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.ZXingUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.modle.isTrue

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.min

import org.json.JSONObject

/**
 * Holds no share data of its own apart from addList; ShareInfo and the mutable Type constants
 * carry the state between calls.
 */
class ShareMoreHelper {

    /**
     * 小程序码分享
     */
    fun shareSunCode(context: Context): Observable<Bitmap> {
        return XcxSunCodeHelper.shareSunCode(context)
    }

    /**
     * 平台选择分享
     */
    @JvmOverloads
    fun startShare(act: FragmentActivity?, shareMoreDialog: ShareMoreDialog = SharePolymericDialog()) {
        // act!! throws NullPointerException when act is null. The dialog, a SharePolymericDialog
        // unless one is given, is wrapped in a ShareDialogTypeCallback.
        startShare(act!!, ShareDialogTypeCallback(shareMoreDialog, act))
    }

    /**
     * 指定平台分享
     */
    fun startShare(act: FragmentActivity?, type: Type) {
        // Same entry point with a fixed platform wrapped in ShareTypeTypeCallback; a null act
        // throws NullPointerException.
        startShare(act!!, ShareTypeTypeCallback(type))
    }

    /**
     * 分享入口
     */
    fun startShare(activity: FragmentActivity, typeCallback: TypeCallback?) {
        // Each flatMap ignores the previous value and only waits for it, so the steps run strictly
        // in order. If one completes empty (expired staff account, pending commission
        // authorization), the rest never run and ShareComponentsObserver.fire is not called. An
        // error from any step goes to ShareComponentsObserver's onError.
        checkStaffExpiration(activity, ShareInfo.getInstance().orgId)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                checkAuthorizedState(activity) // 检查授权状态
            }
            .flatMap {
                loadNetConfig()
            }
            .flatMap {
                ShareTools.obtainDetail()
            }
            .flatMap {
                ShareComponentsHelper.getInstance().configComponent(activity, StartShareConfig())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ShareComponentsObserver(activity))
    }

    /**
     * Image counts for which checkNeedAdd appends a shop QR code image; for example 3 images
     * qualify, while 4 or 6 do not.
     */
    private val addList: List<Int> = listOf(2, 3, 5, 7, 8)
    /**
     * Fetches the promote settings, copies two flags into the shared ShareNetConfigTool netConfig
     * and then emits true. Later share steps read the flags from there rather than from this
     * result.
     */
    fun loadNetConfig(): Observable<Boolean> {
        return getOb(true)
            .observerIO()
            .flatMap {
                HttpApiService.api.promoteSettingInfo()
                    .composeData()
                    .doOnError {
                        // Throwing inside doOnError does not replace the error: RxJava delivers a
                        // CompositeException holding both the original failure and this
                        // AppException.
                        throw AppException("加载配置失败")
                    }
                    .map { it.data }
                    .flatMap {
                        val netConfig = ShareNetConfigTool.getInstance().netConfig
                        // Each integer setting becomes a Boolean through isTrue before it is
                        // stored.
                        netConfig.autoAppendLink = it.get("copyDocumentsAddShortLink").intValue().isTrue()
                        netConfig.wechatMomentNoFold = it.get("wechatMomentsDocumentsPreventFold").intValue().isTrue()
                        getOb(true)
                    }
            }
    }

    fun share2Platform(activity: FragmentActivity?, type: Type?) {
        // activity!! throws NullPointerException on null. The prepared platform observable is
        // subscribed here and its result goes to Share2PlatformObserver.
        share2PlatformOB(activity!!, type)
            .subscribe(Share2PlatformObserver(activity))
    }

    /*朋友圈视频分享时上传尚未上传的视频及封面*/
    private fun uploadMedia(context: FragmentActivity): Observable<Boolean> {
        // Only a CIRCLE_FRIENDS share with video media uploads anything; otherwise the incoming
        // true is passed on unchanged.
        return Observable.just(true)
            .flatMap {
                val instance = ShareInfo.getInstance()
                if (instance.type == Type.CIRCLE_FRIENDS && instance.videoMedia != null) {
                    Observable.just(instance.videoMedia).flatMap {
                        val obs = mutableListOf<Observable<String>>()
                        // An empty net path means that file has no uploaded copy yet. The returned
                        // URL is written back into the shared video media item, so a later call
                        // skips it.
                        if (TextUtils.isEmpty(it.videoNetPath)) {
                            FileUploadHelper.uploadFile(context, it.videoLocalPath)
                                .doOnNext { url -> it.videoNetPath = url }
                                .apply {
                                    obs.add(this)
                                }
                        }
                        if (TextUtils.isEmpty(it.imgNetPath)) {
                            FileUploadHelper.uploadFile(context, it.imgLocalPath)
                                .doOnNext { url -> it.imgNetPath = url }
                                .apply {
                                    obs.add(this)
                                }
                        }
                        // Example: if the video is already uploaded but the cover is not, obs
                        // holds one upload and true is emitted after it returns. If both are
                        // uploaded, obs is empty and true is emitted at once.
                        if (obs.size > 0) {
                            Observable.combineLatest(obs) { t ->
                                Log.i("", "")
                                // combineLatest calls this only after every source has emitted, so
                                // the array always has obs.size entries and the result is true.
                                t.size == obs.size
                            }
                        } else {
                            Observable.just(true)
                        }
                    }
                } else {
                    Observable.just(it)
                }
            }
    }

    @Deprecated("")
    private fun imgZip(activity: FragmentActivity) =
        Observable.just(true)

    private fun checkNeedAdd(context: FragmentActivity): Observable<Boolean> {
        return Observable.just(true)
            .flatMap {
                // Holds the date of the last QR addition in yyyyMMdd form, as stored by addQRCode.
                val userAppSetting = PreferUtil.getInstance().getUserAppSetting(LAST_ADD_QRCODE_TIME, "")
                val size = ShareInfo.getInstance().imgMedia.size
                val type = ShareInfo.getInstance().type
                // && binds tighter than ||, so the QR step is skipped when the type is neither
                // MULTI_PIC nor CIRCLE_FRIENDS, or when the image count is not in addList.
                // Example: MULTI_PIC with 5 images continues, while CIRCLE_FRIENDS with 4 images
                // is skipped.
                if (type != Type.MULTI_PIC && type != Type.CIRCLE_FRIENDS || !addList.contains(size)) {
                    Observable.just(true)
                } else {
                    val needAdd =
                        TimeUtil.formatTime("yyyyMMdd", System.currentTimeMillis()) != userAppSetting
                    if (needAdd) {
                        addQRCode(context)
                    } else {
                        Observable.just(true)
                    }
                }
            }
    }

    /**
     * 检查授权状态，视未授权状态
     */
    private fun checkAuthorizedState(activity: FragmentActivity): Observable<Boolean>{

        // When the org needs commission authorization, shows a non-cancellable confirm dialog;
        // confirming opens the mini program's authorization page. CheckAuthorizedObserver, not the
        // caller, receives that result.
        fun openXCXForResultRX(isNeedAuthCommissionOpenId: Boolean): Observable<Boolean> {
            if (!isNeedAuthCommissionOpenId) {
                return Observable.just(true)
            }
            val checkAuthorizedObserver = CheckAuthorizedObserver(activity)
            val authorizedDialog = SimpleDialog.buildConfirmDialog(
                null,
                "由于商品佣金结算后会把佣金发放到您的微信零钱，为了保障能正常结算佣金，现需您进行授权。",
                "去授权",
                null,
                activity
            )
                .setCanCancel(false)
                .rxShow(activity)
                .flatMap {
                    // On confirm, the observer's showDialog runs before the authorization page
                    // opens; declining emits false to CheckAuthorizedObserver.
                    if (it) {
                        checkAuthorizedObserver.showDialog()
                        XcxHelperKt.openXcxAuthorizedPageRx(activity)
                    } else {
                        Observable.just(false)
                    }
                }
            // Subscribed through lifeOnMain with the activity, so the dialog chain is tied to that
            // activity rather than to the observable returned here.
            authorizedDialog.lifeOnMain(activity)
                .subscribe(checkAuthorizedObserver)
            // Completes without a value whenever authorization is needed, so startShare stops here
            // and the share has to be started again afterwards.
            return Observable.empty()
        }

        return HttpApiService.api.orgInfo()
            .compose(HttpApiService.schedulersDataTransformer())
            .flatMap {
                // A missing data object or flag counts as not needing authorization.
                openXCXForResultRX(it.data?.isNeedAuthCommissionOpenId ?: false)
            }
    }

    /**
     * 添加店铺二维码图片
     */
    @Deprecated("")
    private fun addQRCode(context: FragmentActivity): Observable<Boolean> {
        // Renders the shop's logo, name and QR code into layout_qrcode and saves the picture to
        // the gallery. It then adds the picture as one more image media of the current share and
        // records today's date for checkNeedAdd.
        return Observable.just(true)
            .observeOn(Schedulers.io())
            .map {
                // Inflated on the io thread with no parent, so the view is never attached and
                // needs the explicit measure and layout below.
                LayoutInflater.from(context).inflate(R.layout.layout_qrcode, null)
            }
            .flatMap {
                val qrView = it

                Observable.just(true)
                    .flatMap {
                        AccountHelper.getOrgInfo(ShareInfo.getInstance().shareOrgId)
                    }
                    .flatMap {
                        val orgInfo = it
                        ShareInfo.getInstance().isStaffShare
                        // createYCQRCode may return null; that case fails the chain with an
                        // AppException instead of adding an image without a code.
                        val bitmap = ZXingUtils.createYCQRCode(orgInfo.orgId)

                        val ivHeadIco = qrView.findViewById<ImageView>(com.briralia.beautiful.R.id.ivHeadIcon)
                        val tvNickName = qrView.findViewById<TextView>(com.briralia.beautiful.R.id.tvNickName)
                        val ivQR = qrView.findViewById<ImageView>(R.id.ivQrCode)


                        // submit().get() blocks the current thread until the logo has loaded.
                        ivHeadIco.setImageDrawable(ImageProxy.with(context)
                            .load(orgInfo.logo)
                            .circleCrop()
                            .submit().get())
                        tvNickName.text = orgInfo.orgName
                        if (bitmap != null) {
                            ivQR.setImageBitmap(bitmap)
                            Observable.just(qrView)
                        } else {
                            Observable.error<View>(AppException("生成图片出错，请重试"))
                        }
                    }
                    .map {
                        // UNSPECIFIED specs let the detached view take its natural size, and
                        // laying it out at the origin gives it those bounds, so getBitmapFromView
                        // sees a non-zero width and height.
                        it.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        it.layout(0, 0, it.measuredWidth, it.measuredHeight)
                        ViewUtils.getBitmapFromView(it)
                    }
                    .map {
                        // The millisecond timestamp prefix keeps each saved file name distinct.
                        FileUtils.copy2Gallery(
                            context,
                            System.currentTimeMillis().toString()
                                + "YCQRCode.png",
                            BitmapUtil.bmpToByteArray(it, false)
                        )
                    }
                    .map {
                        // Appending changes imgMedia.size, which other steps read, such as the
                        // fewer-than-9 check in shareWeibo.
                        ShareInfo.getInstance().imgMedia.add(MediaItem.from(MediaItem.Type.IMAGE, it))
                        PreferUtil.getInstance().putUserAppSetting(
                            LAST_ADD_QRCODE_TIME,
                            TimeUtil.formatTime(
                                "yyyyMMdd",
                                System.currentTimeMillis()
                            )
                        )
                        true
                    }
                    .observeOn(AndroidSchedulers.mainThread())
            }
    }

    private fun shareWeibo(context: FragmentActivity, type: Type): Observable<Boolean> {
        // Tops up the images to share with extra goods images before handing off to ShareWeibo.
        // This only happens when fewer than 9 images are queued and the content type is GOODS.
        return Observable.just(ShareInfo.getInstance().imgMedia.size < 9)
            .flatMap {
                if (it && ShareInfo.getInstance().contentType == ContentType.GOODS) {
                    // Both terms use the size of otherImaMedia. Example: 6 extra images give
                    // min(6, 3) = 3, while 12 give min(12, -3) = -3, so the loop does not run.
                    val waitCount =
                        min(
                            ShareInfo.getInstance().otherImaMedia.size,
                            9 - ShareInfo.getInstance().otherImaMedia.size
                        )
                    for (i in 0 until waitCount) {
                        val mediaItem = ShareInfo.getInstance().otherImaMedia[i]
                        if (TextUtils.isEmpty(mediaItem.localPath)
                            && !TextUtils.isEmpty(mediaItem.imgNetPath)
                        ) {
                            // Images with only a net path are downloaded synchronously inside
                            // flatMap; a null file makes the !! below throw, which fails the
                            // chain.
                            val file = ShareFileHelper.downloadMediaFile(
                                context,
                                ImageProxy.makeHttpUrl(
                                    mediaItem.imgNetPath
                                ), ShareWay.MICRO_BLOG
                            )
                            mediaItem.localPath = file!!.absolutePath
                        }
                        // Only items that now have a local file are queued for sharing.
                        if (!TextUtils.isEmpty(mediaItem.localPath)) {
                            ShareInfo.getInstance().imgMedia.add(mediaItem)
                        }
                    }
                }
                Observable.just(true)
            }
            .flatMap {
                ShareWeibo().shareOB(context)
            }
    }

    private fun copyFile2DCIM(activity: FragmentActivity): Observable<Boolean> {
        // Copies every queued image into the gallery in parallel on io threads and emits once,
        // after the last copy finishes.
        return Observable.just(true)
            .flatMap {
                val imgMedia = ShareInfo.getInstance().imgMedia
                val subscribe: MutableList<Observable<Boolean>> = mutableListOf()
                imgMedia.forEach { media ->
                    subscribe.add(
                        Observable.just(true)
                            .observeOn(Schedulers.io())
                            .map {
                                FileUtils.copy2Gallery(
                                    activity,
                                    media.localPath,
                                    FileUtils.getFileName(media.localPath)
                                )
                            }
                    )
                }
                val count = AtomicInteger()
                // filter passes only the emission whose count reaches the list size: with 3 images
                // the first two are dropped and the third passes. With no images, merge completes
                // without emitting.
                Observable.merge(subscribe)
                    .filter { count.addAndGet(1) >= subscribe.size }
            }
    }

    private fun showAccessSelectDialog(context: FragmentActivity): Observable<Boolean> {
        // Emits true when the user picks automatic sharing and false for manual, then completes
        // when the dialog closes; closing without a choice completes with no value. PublishSubject
        // delivers only to current subscribers, so the caller must subscribe before the user taps
        // a button.
        val publishSubject = PublishSubject.create<Boolean>()
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_wx_share_tips, null)
        val tvHint = contentView.findViewById<TextView>(com.briralia.beautiful.R.id.tvHint)

        // The hint names the current share type taken from ShareInfo.
        tvHint.text = context.getString(
            R.string.str_open_access_hint_ex,
            ShareInfo.getInstance().type.getTypeName()
        )

        val shareAccess = SimpleDialog.buidDialog(contentView).setCanCancel(true)

        contentView.findViewById<View>(R.id.btnShareManual).setOnClickListener {
            publishSubject.onNext(false)
            // Dismissing after onNext fires the dismiss listener, so each button yields one value
            // followed by onComplete.
            shareAccess.dismiss()
        }
        contentView.findViewById<View>(R.id.btnShareAuto).setOnClickListener {
            publishSubject.onNext(true)
            shareAccess.dismiss()
        }
        shareAccess.setOnDismissListener { publishSubject.onComplete() }
        shareAccess.show(context)
        return publishSubject
    }

    /**修改图片文件后缀*/
    private fun imgCheck(filePath: String): String {
        // filePath must contain a dot, or lastIndexOf returns -1 and substring throws; the dot
        // used is the last one anywhere in the path.
        val srcFileType = filePath.substring(filePath.lastIndexOf("."))
        // The extension is taken from the file header. If the header reports jpg for a path ending
        // in .png, the file is copied to the same path ending in .jpg and that path is returned; a
        // matching extension returns the path unchanged.
        val type = "." + FileHeaderParser.getFileTypeByPath(filePath)
        if (srcFileType != type) {
            val destPath = filePath.substring(0, filePath.lastIndexOf(".")) + type
            FileUtils.fileCopy(filePath, destPath)
            return destPath
        }
        return filePath
    }

    /**
     * type is the numeric code of each content kind; it is a var, so changing it affects that
     * constant everywhere. Codes are not unique: SHOP_XCX takes the default 0 like QRCODE, and
     * OPUS_VIDEO and CREATIVE_VIDEO both use 29, so a lookup by number cannot tell them apart.
     */
    enum class ContentType(@JvmField var type: Int = 0) {
        QRCODE(0), /*二维码*/
        GOODS(1),
        DYNAMIC(2),/*图片*/
        LIVE(3),/*直播间*/
        SHARE_LIVE_CODE(4),/*直播码*/
        LIVE_INVITE(5),/*直播邀请*/
        SMALL_PROGRAM_SUN_CODE(6),/*小程序码*/
        LIVE_ROOM(7),
        ACTIVITY(8),/*活动*/
        LIVE_ROOM_HOME(9),/*直播间首页*/
        SECKILL_GOODS(10),/*秒杀商品*/
        DYNANIC_ARTICAL(11), /** DYNAMIC_ARTICAL 图文 */
        SHOP_XCX,/*店铺分享*/
        VIDEO_HOME(12), /*视频首页*/
        COUPON(13),
        INVITE_STAFF(14),/*邀请员工*/
        MOMENT_3D_XCX(15),
        BUSINESS_CARD(16),/*名片*/
        ACTIVITY_SIGNED_UP_PATH(17),/*活动报名路径*/
        LINK(18),/*链接*/
        RESERVE(19),/*预约*/
        GROUP_PURCHASE(20),/*群拼*/
        INVITE_SUPERIOR(21), /*邀请上级*/
        INVITE_SUBORDINATE(22),  /*邀请下级*/
        MARKETING_ACTIVITY(25),/*营销活动*/
        RED_PACKE_TALENT(28),/*拆红包*/
        OPUS_VIDEO(29), /*原创视频*/
        CREATIVE_VIDEO(29), /* 创意视频*/
        ZHUI_XIAO(30);// 追销
    }

    /**
     * Records where a share was started; shareCircleFriends reports share_type 3 for WEB
     * regardless of the media.
     */
    enum class SourceType {
        NOR,
        WEB
    }

    /**
     * pack is the target app's package name, typeName its display name and toWhere the platform
     * code sent with share-count reports. A toWhere of 0, the default for PUZZLE, COPY and others,
     * skips those reports in share2PlatformOB. These fields and sourceType are mutable state on
     * the enum constants, so a change lasts for the whole process.
     */
    enum class Type(
        private var pack: String? = null,
        private var typeName: String? = null,
        @JvmField var toWhere: Int = 0
    ) {
        /*微博*/
        WEIBO("com.sina.weibo", "微博", 3),

        /*微信 小程序*/
        APPLETS("com.tencent.mm", "微信", 7),

        /*微信 朋友圈*/
        CIRCLE_FRIENDS("com.tencent.mm", "微信", 1),

        /*微信多图分享*/
        MULTI_PIC("com.tencent.mm", "微信", 2),

        /*微信H5*/
        WECHAT_H5(PM_WECHAT, "微信", 12),

        /*海报*/
        POSTER(toWhere = 8),

        /*小程序海报*/
        SMALL_PROGRAM_POSTER(toWhere = 9),

        /*九宫格拼图*/
        PUZZLE,

        /*抖音*/
        DOUYIN(PM_DOUYIN, "抖音", 4),

        /*快手*/
        KUAISHOU(PM_KUAISHOU, "快手", 5),

        SHEQUN(toWhere = 10),

        ACT_POSTER(toWhere = 11),

        /*店铺秒杀活动海报分享*/
        XCX_SECKILL_GOOD_POSTER,

        /*名片海报*/
        BUSINESS_CARD_POSTER,

        /*更多*/
        MORE(toWhere = 6),

        /*保存本地*/
        DOWN_LOAD,

        /*活动海报*/
        JOIN_POSTER,

        DYNAMIC_WEB,

        /*复制链接*/
        COPY,

        /*全网链接*/
        ALL_NET_URL(toWhere = 13),

        HELP_GOOD_POSTER,

        /*朋友圈不折叠*/
        CIRCLE_FRIENDS_NO_FOLD,

        /*中转分享页*/
        TRANSIT_PAGE,

        /*西瓜视频*/
        XIGUA,

        /*小红书*/
        XHS;

        fun getPack() = pack

        fun getTypeName() = typeName


        /*分享来源类型 web|内部*/
        private var sourceType: SourceType = SourceType.NOR

        fun getSourceType() = sourceType

        /**
         * Each setter returns the same constant so calls chain, for example
         * Type.CIRCLE_FRIENDS.web().
         */
        fun setSourceType(sourceType: SourceType): Type {
            this.sourceType = sourceType
            return this
        }

        fun nor(): Type {
            sourceType = SourceType.NOR
            return this
        }

        fun web(): Type {
            sourceType = SourceType.WEB
            return this
        }

        fun isNor() = sourceType == SourceType.NOR

        fun setPack(pack: String?): Type {
            this.pack = pack
            return this
        }

        fun setName(name: String?): Type {
            this.typeName = name
            return this
        }
    }

    /**
     * Supplies the platform to share to; startShare builds one either from a dialog choice or from
     * a fixed Type.
     */
    interface TypeCallback {
        fun callback(): Observable<Type>
    }

    companion object {

        /**
         * Preference key under which addQRCode stores the yyyyMMdd date that checkNeedAdd compares
         * with today.
         */
        private const val LAST_ADD_QRCODE_TIME = "LAST_ADD_QRCODE_TIME"

        /**
         * Resets the shared ShareInfo and returns it, so a new share starts from cleared fields
         * before the setters fill it.
         */
        @JvmStatic
        fun shareInfo(): ShareInfo = ShareInfo.getInstance().reset()

        /*活动海报*/
        @JvmStatic
        fun shareActPoster(
            activity: FragmentActivity,
            imgPath: String?,
            imgRadio: String?,
            qrCode: String?,
            activityPlanDto: ActivityPlanDto,
            orgId: Long?,
            activityPageType: String?
        ) {
            // qrCode is stored as desc and the page type goes into reportData as sub_buz_type. The
            // share then starts through helper().startShare on the same instance.
            shareInfo().setImgMedia(listOf(MediaItem.from(imgPath)))
                .setImgRatio(imgRadio)
                .setDesc(qrCode)
                .setId(activityPlanDto.activity.id)
                .setOrgId(orgId)
                .setActivityInfo(activityPlanDto)
                .setReportData(
                    ShareInfo.getInstance().reportData.setSub_buz_type(
                        activityPageType
                    )
                )
                .setContentType(ContentType.ACTIVITY)
                .helper()
                .startShare(activity)
        }

        /**
         * Android package names of the target apps; several Type constants take them as pack.
         */
        const val PM_WECHAT = "com.tencent.mm"
        const val PM_WEIBO = "com.sina.weibo"
        const val PM_DOUYIN = "com.ss.android.ugc.aweme"
        const val PM_KUAISHOU = "com.smile.gifmaker"
        const val PM_XHS = "com.xingin.xhs"
        const val PM_XIGUA = "com.ss.android.article.video"

        /**
         * Builds the platform-specific observable for type and wraps it with reporting. Only the
         * assembly is inside the try, so failures raised after subscription reach the subscriber
         * instead of the catch.
         */
        fun share2PlatformOB(activity: FragmentActivity, type: Type?): Observable<Boolean> {
            try {

                var ob: Observable<Boolean>? = null

                // A share id is created only when none is set, so repeated calls within one share
                // reuse it.
                if (ShareInfo.getInstance().shareId.isNullOrEmpty()) {
                    ShareInfo.getInstance().shareId =
                        ActionStatisticsHelper.createShareId()
                }
                // Types not listed, such as HELP_GOOD_POSTER, BUSINESS_CARD_POSTER or a null type,
                // leave ob null and end in the error observable below.
                when (type) {
                    Type.WEIBO -> {
                        ob = Observable.just(true)
                    }
                    Type.APPLETS -> {
                        ShareInfo.getInstance().reportData.setShare_type("1")
                        ob = Observable.just(true)
                    }
                    Type.CIRCLE_FRIENDS_NO_FOLD, Type.CIRCLE_FRIENDS -> {
                        ob = shareCircleFriends(activity)
                    }
                    Type.MULTI_PIC -> {
                        ob = Observable.just(true)
                    }
                    Type.SHEQUN -> {
                        ob = shareSheQun(activity)
                    }

                    // sharePoster never emits, so the reporting map below does not run for these
                    // poster types.
                    Type.POSTER, Type.PUZZLE, Type.SMALL_PROGRAM_POSTER, Type.ACT_POSTER, Type.XCX_SECKILL_GOOD_POSTER, Type.JOIN_POSTER -> {
                        ob = sharePoster(activity, type!!)
                    }
                    Type.KUAISHOU, Type.XIGUA, Type.XHS -> {
                        ob = getOb(true)
                    }

                    Type.DOUYIN -> {
                        ob = Observable.just(true)
                    }

                    Type.MORE -> {
                        ob = Observable.just(true)
                    }
                    Type.DOWN_LOAD -> {
                        ob = Observable.just(true)
                    }
                    Type.DYNAMIC_WEB -> {
                        ob = ShareMomentHelper.shareDynamicWeb(activity)
                    }
                    Type.COPY -> {
                        ShareInfo.getInstance().reportData.setShare_type("3")
                        ob = shareCopyLink(activity)
                    }
                    Type.WECHAT_H5 -> {
                        ShareInfo.getInstance().reportData.setShare_type("3")
                        ob = Observable.just(true)
                    }
                    Type.ALL_NET_URL -> {
                        ob = Observable.just(true)
                    }
                    Type.TRANSIT_PAGE -> {
                        ob = Observable.just(true)
                    }
                    else -> {
                    }
                }

                // Stored before anything is subscribed, so the deferred platform steps see this
                // value, for example when shareCircleFriends reads the source type.
                ShareInfo.getInstance().type = type

                if (ob != null) {
                    return ob
                        .observeOn(AndroidSchedulers.mainThread())

                        .map {
                            // Reports run on the main thread after the platform step emits.
                            // Example: a ShareInfo with isShareGoods true, id 42 and type WEIBO
                            // calls reportProductShare(42, 1, 3).
                            ShareInfo.getInstance().let {
                                // 作品分享上报
                                if (it.id > 0 && it.type.toWhere > 0) {
                                    if (it.isShareGoods) {
                                        HttpApiService.sendSimpleRequest(
                                            HttpApiService.api
                                                .reportProductShare(
                                                    it.id,
                                                    1,
                                                    it.type.toWhere
                                                )
                                        )
                                    } else if (it.isShareImageMoment) {
                                        HttpApiService.sendSimpleRequest(
                                            HttpApiService.api
                                                .addDynamicMessagegShareCount(
                                                    it.id,
                                                    1,
                                                    it.type.toWhere
                                                )
                                        )
                                    }
                                }

                                // 活动报名路径及追销分享不上报分享事件
                                if (it.contentType != ContentType.ACTIVITY_SIGNED_UP_PATH && it.contentType != ContentType.ZHUI_XIAO) {
                                    ActionStatisticsHelper.reportShareEvent(
                                        it.isStaffShare,
                                        it.reportData.obtainShareData(it)
                                    )
                                }

                                // The staff promote report is sent for every emitted share,
                                // whatever the content type.
                                ReportHelper.reportStaffPromote(ShareInfo.getInstance())
                            }
                            it
                        }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached when ob is null or when assembling it threw.
            return Observable.error<Boolean>(AppException("上报逻辑异常"))
        }

        /**
         * Fetches the H5 link and rebuilds it with the current ShareInfo. It copies desc
         * immediately followed by the link, with no separator, to the clipboard, then shows a
         * toast and logs the link.
         */
        private fun shareCopyLink(activity: FragmentActivity) =
            Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    ShareTools.getH5Url()
                }
                .flatMap {
                    val shareUrl = it.rebuild(ShareInfo.getInstance(), false)
                    StringUtil.copy(ShareInfo.getInstance().desc + shareUrl, activity)
                    ViewUtils.showToast("链接已复制到粘贴板，请粘贴后发送")
                    OssLogHelper.uploadExtraShareLog(shareUrl)
                    Observable.just(true)
                }

        private fun shareSheQun(context: FragmentActivity) =
            Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Collects the image URLs, or the single video URL for a video share; images
                    // without a net path are left out.
                    val instance = ShareInfo.getInstance()
                    val arrayList = arrayListOf<String>()
                    if (!instance.isVideoShare) {
                        instance.imgMedia.forEach {
                            if (!TextUtils.isEmpty(it.imgNetPath)) {
                                arrayList.add(ImageProxy.makeHttpUrl(it.imgNetPath))
                            }
                        }
                    } else {
                        arrayList.add(ImageProxy.makeHttpUrl(instance.videoMedia.videoNetPath))
                    }
                    arrayList
                }
                .map {
                    // The payload is saved under the preference key shareInfo before WebActivity
                    // opens, so it is already stored when the page starts.
                    val arrayMap = HashMap<String, Any>()
                    arrayMap["images"] = it
                    arrayMap["shareType"] = 2
                    val desc = ShareInfo.getInstance().desc
                    arrayMap["text"] = desc
                    PreferUtil.getInstance()
                        .putString("shareInfo", JacksonUtil.getJsonData(arrayMap))

                    WebActivity.start(
                        context,
                        "${Config.shequnUrl}#/shareGroup/index?OrgId=${AccountHelper.getUser().orgId}&OpenAccType=2&fromType=1"
                    )

                    true
                }

        private fun sharePoster(context: FragmentActivity, type: Type) =
            Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // doFinally runs when the empty stream completes, errors or is disposed, and
                    // opens the poster screen for this type; the subscriber receives only
                    // onComplete.
                    PosterShellFragment.startAct(context, type)
                }
                .flatMap {
                    Observable.empty<Boolean>()
                }

        private fun shareCircleFriends(activity: FragmentActivity) =
            Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    ShareInfo.getInstance().let {
                        ShareActivityHelper.copyTaskContent(activity)
                        // For a NOR share, share_type is 3 for video, 2 for exactly one image and
                        // 0 for several; a WEB share always reports 3.
                        if (it.type.getSourceType() == SourceType.NOR) {
                            if (it.isVideoShare) {
                                it.reportData.setShare_type("3")
                            } else if (it.imgMedia.size == 1) {
                                it.reportData.setShare_type("2")
                            } else {
                                it.reportData.setShare_type("0")
                            }
                        } else {
                            it.reportData.setShare_type("3")
                        }
                        Observable.just(true)
                    }
                }

        private fun shareKuaiShou(activity: FragmentActivity) =
            Observable.just(true)
                .flatMap {
                    // The explicit component sends the intent straight to that app's activity
                    // without a chooser; startActivity throws ActivityNotFoundException if the
                    // component is absent.
                    val pInt = Intent(Intent.ACTION_SEND)
                    pInt.component = ComponentName(
                        "com.smile.gifmaker",
                        "com.yxcorp.gifshow.activity.UriRouterActivity"
                    )
                    if (ShareInfo.getInstance().isVideoShare) {
                        pInt.action = Intent.ACTION_SEND
                        val file =
                            ShareInfo.getInstance().videoMedia.videoLocalPath
                        // fileUri turns the local path into the Uri passed as EXTRA_STREAM.
                        val uri = file.fileUri(activity)
                        pInt.putExtra(Intent.EXTRA_STREAM, uri)
                        pInt.type = "video/*"
                    } else {
                        if (ShareInfo.getInstance().imgMedia.size == 1) {
                            val file = ShareInfo.getInstance()
                                .imgMedia[0].imgLocalPath
                            val uri = file.fileUri(activity)
                            pInt.action = Intent.ACTION_SEND
                            pInt.putExtra(Intent.EXTRA_STREAM, uri)
                            pInt.type = "image/*"
                        } else {
                            // Several images are not sent by intent; the accessibility share
                            // check's observable is returned instead and no activity is started
                            // here.
                            return@flatMap ShareAccessibilityHelper.shareAccessCheck(
                                activity,
                                "快手",
                                SharePlatform.Platform.KUAISHOU.packName
                            )
                        }
                    }
                    activity.startActivity(pInt)
                    Observable.just(true)
                }



        fun checkStaffExpiration(activity: FragmentActivity, bossOrgId: Long? = null, isInvite: Boolean = false): Observable<Boolean> {
            // Non-staff accounts pass with true. For staff, two cases show a notice and complete
            // empty, which stops the caller's chain: an expired account, or an invite under the
            // paid-staff switch with no remaining seats. Otherwise the result is true.
            return if (!AccountHelper.isFromStaff()) {
                Observable.just(true)
                } else {
                HttpApiService.api.queryStaffExpirationInfo(bossOrgId)
                    .compose(HttpApiService.schedulersDataTransformer())
                    .flatMap {
                        // optInt returns 0 for a missing or non-numeric key.
                        val jsonObject = JSONObject(it.data.toString())
                        val isExpiration: Int = jsonObject.optInt("isExpiration")
                        val totalUsedStaffNum: Int = jsonObject.optInt("totalUsedStaffNum")
                        val staffPaySwitch = jsonObject.optInt("staffPaySwitch")

                        if (isExpiration.isTrue()) {
                            CommonConfirmDialog.buildKnow(activity, false)
                            .setRemark("您的账号已到期，如需继续使用该功能，请提醒门店及时购买员工账号名额，否则将影响该功能使用。")
                            .setAlertStr("提示").setLeftBtnText("确定").show()
                            return@flatMap Observable.empty<Boolean>()
                        }
                        // 门店开启了付费启用员工账号功能，邀请时名额不足
                        if (staffPaySwitch.isTrue() && isInvite && totalUsedStaffNum <= 0) {
                            CommonConfirmDialog.buildKnow(activity, false)
                                .setRemark("您当前门店的员工账号剩余可用名额已不足，请提醒门店及时购买员工账号，购买成功后您可再次邀请。")
                                .setAlertStr("提示").setLeftBtnText("确定").show()
                            return@flatMap Observable.empty<Boolean>()
                        }
                        return@flatMap Observable.just(true)
                    }
            }
        }

    }
}
