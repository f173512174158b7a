package com.briralia.handshop.share.tool

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.utils.BitmapUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shares to WeChat through its open SDK: web pages and images to a chat (session) or the moments
 * (timeline), mini program cards to a chat. Without WeChat on the device the share fails with a
 * message saying so.
 */
object WechatTools {

    private const val THUMB_SIZE = 150

    private fun api(activity: Activity): IWXAPI {
        val appId = AppChannelConfig.getWehcatAppId()
        return WXAPIFactory.createWXAPI(activity, appId, true).also { it.registerApp(appId) }
    }

    private fun send(activity: Activity, message: WXMediaMessage, scene: Int, kind: String): Boolean {
        val api = api(activity)
        if (!api.isWXAppInstalled) throw AppException("请先安装微信")
        val req = SendMessageToWX.Req()
        req.transaction = kind + System.currentTimeMillis()
        req.message = message
        req.scene = scene
        if (!api.sendReq(req)) throw AppException("打开微信失败，请重试")
        return true
    }

    private fun thumb(bitmap: Bitmap?): ByteArray? =
        bitmap?.let { BitmapUtil.bmpToByteArray(Bitmap.createScaledBitmap(it, THUMB_SIZE, THUMB_SIZE, true), false) }

    /** A web page to a chat, its card made of [title], [desc] and the picture [bmOB] gives. */
    @JvmStatic
    fun shareH5Session(activity: Activity, desc: String?, title: String?, bmOB: Observable<Bitmap>, url: String?): Observable<Boolean> =
        shareH5(activity, desc, title, bmOB, url, SendMessageToWX.Req.WXSceneSession)

    /** A web page to the moments. */
    @JvmStatic
    fun shareH5Timeline(activity: Activity, desc: String?, title: String?, bmOB: Observable<Bitmap>, url: String?): Observable<Boolean> =
        shareH5(activity, desc, title, bmOB, url, SendMessageToWX.Req.WXSceneTimeline)

    private fun shareH5(activity: Activity, desc: String?, title: String?, bmOB: Observable<Bitmap>, url: String?, scene: Int): Observable<Boolean> =
        bmOB.onErrorReturn { BitmapFactory.decodeResource(activity.resources, android.R.drawable.sym_def_app_icon) }
            .observeOn(AndroidSchedulers.mainThread())
            .map { bitmap ->
                val message = WXMediaMessage(WXWebpageObject(url))
                message.title = title
                message.description = desc
                message.thumbData = thumb(bitmap)
                send(activity, message, scene, "webpage")
            }

    /**
     * The moments' transit page of the share: a web page that leads on to the shared content, with
     * the share's text as its title.
     */
    @JvmStatic
    fun shareMomentTransitPage(
        activity: Activity,
        url: String? = null,
        bmOB: Observable<Bitmap>
    ): Observable<Boolean> {
        val urlOB = if (url.isNullOrEmpty()) ShareTools.getH5Url() else Observable.just(url)
        return urlOB.flatMap { link ->
            val info = ShareInfo.getInstance()
            shareH5Timeline(activity, info.desc, info.topTitle ?: info.desc, bmOB, link)
        }
    }

    /** An image file to a chat or the moments. */
    @JvmStatic
    fun shareImage(activity: Activity, path: String, timeline: Boolean): Observable<Boolean> =
        Observable.fromCallable {
            val bitmap = BitmapFactory.decodeFile(path) ?: throw AppException("图片读取失败")
            val imageObject = WXImageObject()
            imageObject.imagePath = path
            val message = WXMediaMessage(imageObject)
            message.thumbData = thumb(bitmap)
            message
        }.observeOn(AndroidSchedulers.mainThread()).map {
            send(activity, it, if (timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession, "img")
        }

    /** A mini program card to a chat: the page [path] of the mini program, [url] for old WeChat. */
    @JvmStatic
    fun shareMiniProgram(activity: Activity, title: String?, desc: String?, path: String?, url: String?, bmOB: Observable<Bitmap>): Observable<Boolean> =
        bmOB.onErrorReturn { BitmapFactory.decodeResource(activity.resources, android.R.drawable.sym_def_app_icon) }
            .observeOn(AndroidSchedulers.mainThread())
            .map { bitmap ->
                val program = WXMiniProgramObject()
                program.webpageUrl = url
                program.userName = ShareInfo.getInstance().xcxInfo?.originalAppId
                program.path = path
                val message = WXMediaMessage(program)
                message.title = title
                message.description = desc
                message.thumbData = thumb(bitmap)
                send(activity, message, SendMessageToWX.Req.WXSceneSession, "miniProgram")
            }
}
