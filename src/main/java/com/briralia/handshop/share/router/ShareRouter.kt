package com.briralia.handshop.share.router

import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.MApplication
import com.briralia.handshop.helper.PosterShareHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share.sharer.SharerInterface
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.sharecomponents.ShareType
import com.briralia.handshop.sharecomponents.ShareWay
import io.reactivex.Observable

/**
 * Carries out the way picked on the share sheet for the share in [ShareInfo]: a link goes out as
 * the share type the way stands for, a poster is drawn by [posterShareHelper] and sent as an image.
 */
class ShareRouter private constructor() : SharerInterface {

    /** Draws the poster of the sheet shown last. */
    var posterShareHelper: PosterShareHelper? = null

    private var posterType: ShareMoreHelper.Type = ShareMoreHelper.Type.POSTER

    /** The poster page to open: the type of the share when it is a poster type, else the plain poster. */
    fun posterType(): ShareMoreHelper.Type {
        val type = ShareInfo.getInstance().type
        return if (type != null && type in POSTER_TYPES) type else posterType
    }

    fun getErrOB(): Observable<ShareMoreHelper.Type?> = Observable.error(AppException("暂不支持该分享方式"))

    override fun doShare(way: ShareWay): Observable<ShareMoreHelper.Type?> {
        if (way.fromType == ShareType.POSTER) return posterShare(way)
        val info = ShareInfo.getInstance()
        val type = when (way) {
            ShareWay.WECHAT -> if (info.isLinkShare || info.isArticleShare) ShareMoreHelper.Type.WECHAT_H5 else ShareMoreHelper.Type.APPLETS
            ShareWay.WECHAT_MOMENTS -> ShareMoreHelper.Type.CIRCLE_FRIENDS.web()
            ShareWay.MINI_PROGRAM -> ShareMoreHelper.Type.ALL_NET_URL
            ShareWay.MICRO_BLOG -> ShareMoreHelper.Type.WEIBO
        }
        return send(type)
    }

    companion object {
        private val POSTER_TYPES = setOf(
            ShareMoreHelper.Type.POSTER, ShareMoreHelper.Type.PUZZLE, ShareMoreHelper.Type.SMALL_PROGRAM_POSTER,
            ShareMoreHelper.Type.ACT_POSTER, ShareMoreHelper.Type.XCX_SECKILL_GOOD_POSTER,
            ShareMoreHelper.Type.BUSINESS_CARD_POSTER, ShareMoreHelper.Type.JOIN_POSTER
        )

        private val shared by lazy { ShareRouter() }

        @JvmStatic
        fun getInstance(): ShareRouter = shared

        /** Prepares and reports the share as [type], then hands it to the platform. */
        private fun send(type: ShareMoreHelper.Type): Observable<ShareMoreHelper.Type?> {
            val activity = MApplication.getInstance().getTopAct()
            return ShareMoreHelper.share2PlatformOB(activity, type)
                .flatMap { ShareTools.send(activity, type) }
                .map<ShareMoreHelper.Type?> { type }
        }

        /**
         * The poster of the sheet, drawn into a file and sent as an image: to a WeChat chat, the
         * moments or Weibo.
         */
        @JvmStatic
        fun posterShare(way: ShareWay): Observable<ShareMoreHelper.Type?> {
            val helper = getInstance().posterShareHelper ?: return getInstance().getErrOB()
            val type = when (way) {
                ShareWay.WECHAT -> ShareMoreHelper.Type.MULTI_PIC
                ShareWay.WECHAT_MOMENTS -> ShareMoreHelper.Type.CIRCLE_FRIENDS.nor()
                ShareWay.MICRO_BLOG -> ShareMoreHelper.Type.WEIBO
                else -> return getInstance().getErrOB()
            }
            return helper.savePoster().flatMap { path ->
                ShareInfo.getInstance().setImgMedia(mutableListOf(com.briralia.handshop.modle.MediaItem.from(com.briralia.handshop.modle.MediaItem.Type.IMAGE, path)))
                send(type)
            }
        }
    }
}
