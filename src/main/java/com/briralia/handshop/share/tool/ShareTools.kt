/*
 * Turns the share prepared in the ShareInfo singleton into a hand-off to another app. send picks
 * the route by share type: the WeChat SDK through WechatTools, the Weibo sharer, or the system
 * share intent through sendFiles. The helpers feed it: getH5Url builds and shortens the page link,
 * thumbOB picks the card picture, and localImages makes each image a local file. The helpers read
 * ShareInfo when they are called, so it must be filled before send is called.
 */
package com.briralia.handshop.share.tool

import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.ext.fileUri
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.others.accshare.ShareAccessibilityHelper
import com.briralia.handshop.share.ShareFileHelper
import com.briralia.handshop.share.ShareWeibo
import com.briralia.handshop.sharecomponents.ShareNetConfigTool
import com.briralia.handshop.sharecomponents.ShareWay
import com.briralia.handshop.utils.FileUtils
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ShareUtils
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * What the shares of [ShareInfo] have in common: the shop behind it, its web page, the moments'
 * no-fold text, and handing the prepared share to the platform its type names.
 */
object ShareTools {

    /** Loads the shop the share is made for, unless the share already holds it. */
    @JvmStatic
    fun obtainDetail(): Observable<Boolean> {
        val info = ShareInfo.getInstance()
        // A share that already carries its shop is not reloaded, and the stream emits true at
        // once.
        if (info.orgInfo != null) return Observable.just(true)
        // The shop id is the share's own shop id, else the content's shop, else the boss shop;
        // with shareOrgId null and orgId 42, shop 42 is loaded.
        val orgId = info.shareOrgId ?: info.orgId ?: AccountHelper.getBossOrgId()
        return AccountHelper.getOrgInfo(orgId).map {
            ShareInfo.getInstance().orgInfo = it
            true
        }
    }

    /** The web page of the share, made short by the backend when it can. */
    @JvmStatic
    fun getH5Url(): Observable<String> {
        val url = h5Url()
        // The long url is used both when the answer holds no value starting with http and when the
        // call fails, so a failed shortening never errors; the result arrives on the main thread.
        return HttpApiService.api.toShortUrl(url)
            .subscribeOn(Schedulers.io())
            .map { it.data?.asText()?.takeIf { short -> short.startsWith("http") } ?: url }
            .onErrorReturn { url }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** The long form of the share's web page: what is shared, by whom, and the share's own id. */
    @JvmStatic
    fun h5Url(): String {
        val info = ShareInfo.getInstance()
        // A linked map keeps the query keys in this order; the user's own shop is used when the
        // share has no orgId.
        val args = linkedMapOf<String, Any?>(
            "contentType" to info.contentType?.type,
            "id" to info.id,
            "orgId" to (info.orgId ?: AccountHelper.getUser().orgId),
            "shareOrgId" to info.shareOrgId,
            "shareId" to info.shareId
        )
        // Extra arguments come last and replace any standard key of the same name; entries with a
        // null value are then left out of the url.
        args.putAll(info.extraArgs)
        return WebUrlHelper.obtainUrl("share/share.html#/detail", args.filterValues { it != null })
    }

    /**
     * Before a share to the moments whose text must not fold: copies the text, so the user pastes
     * it, and says so. Emits true to go on.
     */
    @JvmStatic
    fun checkMomentNoFold(activity: FragmentActivity): Observable<Boolean> = Observable.just(true)
        .observeOn(AndroidSchedulers.mainThread())
        .map {
            val info = ShareInfo.getInstance()
            // The text is copied when the share type asks for it or the backend config turns it on
            // for all moment shares.
            val noFold = info.type == ShareMoreHelper.Type.CIRCLE_FRIENDS_NO_FOLD ||
                ShareNetConfigTool.getInstance().netConfig.wechatMomentNoFold
            // A missing or empty text is neither copied nor toasted; either way the stream emits
            // true.
            if (noFold && !info.desc.isNullOrEmpty()) {
                StringUtil.copy(info.desc, activity)
                ViewUtils.showToast("文案已复制，发布时长按粘贴")
            }
            true
        }

    /** The picture of the share's card: its cover, else its first image, else the shop's logo. */
    @JvmStatic
    fun thumbOB(activity: FragmentActivity): Observable<Bitmap> {
        val info = ShareInfo.getInstance()
        // Cover first, then the network path of the first image, then the logo of orgInfo when it
        // is set.
        val url = info.xcxCover ?: info.imgMedia.firstOrNull()?.imgNetPath ?: info.orgInfo?.logo
        return ShareUtils.shareBMOB(activity, ImageProxy.makeHttpUrl(url))
    }

    /** The local files of the share's images (downloaded first where only the server has them). */
    @JvmStatic
    fun localImages(activity: FragmentActivity, way: ShareWay): Observable<List<String>> = Observable.fromCallable {
        // Runs on the io scheduler because downloads block. An existing local file is kept;
        // otherwise the network image is downloaded and its path written back into the item, so
        // later calls reuse it. Items whose download fails are dropped, so the list can be shorter
        // than imgMedia, or empty.
        ShareInfo.getInstance().imgMedia.mapNotNull { media ->
            media.imgLocalPath?.takeIf { FileUtils.fileExist(it) }
                ?: ShareFileHelper.downloadMediaFile(activity, ImageProxy.makeHttpUrl(media.imgNetPath), way)
                    ?.absolutePath?.also { media.imgLocalPath = it }
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Hands the share to the platform of [type]; emits true once it is handed on. */
    @JvmStatic
    fun send(activity: FragmentActivity, type: ShareMoreHelper.Type): Observable<Boolean> {
        val info = ShareInfo.getInstance()
        return when (type) {
            // Mini program and chat web page cards both wait for the shortened link; the title
            // falls back to the text.
            ShareMoreHelper.Type.APPLETS -> getH5Url().flatMap { url ->
                WechatTools.shareMiniProgram(
                    activity, info.topTitle ?: info.desc, info.desc, info.xcxInfo?.pagePath, url, thumbOB(activity)
                )
            }
            ShareMoreHelper.Type.WECHAT_H5 -> getH5Url().flatMap { url ->
                WechatTools.shareH5Session(activity, info.desc, info.topTitle ?: info.desc, thumbOB(activity), url)
            }
            ShareMoreHelper.Type.TRANSIT_PAGE -> WechatTools.shareMomentTransitPage(activity, bmOB = thumbOB(activity))
            ShareMoreHelper.Type.CIRCLE_FRIENDS, ShareMoreHelper.Type.CIRCLE_FRIENDS_NO_FOLD ->
                checkMomentNoFold(activity).flatMap {
                    // Only the isNor form of the moments type, with images, posts the first local
                    // image. Other forms, and shares without images, post the transit web page.
                    if (type.isNor() && info.imgMedia.isNotEmpty()) {
                        localImages(activity, ShareWay.WECHAT_MOMENTS).flatMap { firstImage(it) }
                            .flatMap { WechatTools.shareImage(activity, it, true) }
                    } else {
                        WechatTools.shareMomentTransitPage(activity, bmOB = thumbOB(activity))
                    }
                }
            // Several images go to WeChat through the system share intent, and a single one goes
            // through the SDK to a chat. An empty list fails through firstImage.
            ShareMoreHelper.Type.MULTI_PIC -> localImages(activity, ShareWay.WECHAT).flatMap { paths ->
                if (paths.size > 1) sendFiles(activity, ShareMoreHelper.PM_WECHAT, paths, "image/*")
                else firstImage(paths).flatMap { WechatTools.shareImage(activity, it, false) }
            }
            ShareMoreHelper.Type.WEIBO -> ShareWeibo().shareOB(activity)
            ShareMoreHelper.Type.KUAISHOU, ShareMoreHelper.Type.DOUYIN, ShareMoreHelper.Type.XHS, ShareMoreHelper.Type.XIGUA -> {
                // A type without a package gives an empty string, which leaves the intent open to
                // any app that accepts it.
                val pack = type.getPack() ?: ""
                // A video share goes out only when the video has a local path; otherwise the
                // images are sent.
                if (info.isVideoShare && info.videoMedia?.videoLocalPath != null) {
                    sendFiles(activity, pack, listOf(info.videoMedia.videoLocalPath), "video/*")
                } else {
                    // More than one image goes through the accessibility helper instead of the
                    // share intent.
                    localImages(activity, ShareWay.WECHAT).flatMap { paths ->
                        if (paths.size > 1) ShareAccessibilityHelper.shareAccessCheck(activity, type.getTypeName() ?: "", pack)
                        else sendFiles(activity, pack, paths, "image/*")
                    }
                }
            }
            // Text and link are joined with no separator: text "Hi" and link L give "HiL". A
            // missing text leaves only the link.
            ShareMoreHelper.Type.MORE -> getH5Url().map { url ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, (info.desc ?: "") + url)
                activity.startActivity(Intent.createChooser(send, "分享到"))
                true
            }
            // Each path is copied to the gallery on its own; with 3 images of which 1 copies, the
            // success toast shows and the stream emits true.
            ShareMoreHelper.Type.DOWN_LOAD -> localImages(activity, ShareWay.WECHAT).map { paths ->
                val saved = paths.count { FileUtils.copy2Gallery(activity, it, FileUtils.getFileName(it)) }
                ViewUtils.showToast(if (saved > 0) "已保存到相册" else "保存失败")
                saved > 0
            }
            ShareMoreHelper.Type.ALL_NET_URL -> getH5Url().map { url ->
                StringUtil.copy(url, activity)
                ViewUtils.showToast("链接已复制，可在微信外打开")
                true
            }
            else -> Observable.just(true)
        }
    }

    /**
     * An empty list becomes an AppException error, so image shares end in an error rather than
     * sending nothing.
     */
    private fun firstImage(paths: List<String>): Observable<String> =
        paths.firstOrNull()?.let { Observable.just(it) } ?: Observable.error(AppException("没有可分享的图片"))

    /** Files to the app [pack], through the system's share intent. */
    @JvmStatic
    fun sendFiles(activity: FragmentActivity, pack: String, paths: List<String>, mime: String): Observable<Boolean> =
        Observable.fromCallable {
            if (paths.isEmpty()) throw AppException("没有可分享的内容")
            val uris = ArrayList(paths.map { File(it).absolutePath.fileUri(activity) })
            // One file uses ACTION_SEND with a single stream extra; two or more need
            // ACTION_SEND_MULTIPLE with a list.
            val intent = if (uris.size == 1) {
                Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
            } else {
                Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }
            intent.type = mime
            if (pack.isNotEmpty()) intent.setPackage(pack)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // When no app matches, for example because the target package is missing, the stream
            // errors instead of startActivity throwing.
            if (intent.resolveActivity(activity.packageManager) == null) throw AppException("未安装该应用")
            activity.startActivity(intent)
            true
        }
}
