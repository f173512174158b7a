/*
 * Picks how a coupon is shared based on the ShareWay and its fromType, and returns an Observable
 * of the ShareMoreHelper.Type that describes what happened. Link shares go to WeChat Moments
 * through a transit page, to a WeChat mini-program card built from ShareInfo, or only report
 * ALL_NET_URL for mini programs. Poster shares go to ShareRouter.posterShare. Any other
 * combination gets ShareRouter's error Observable.
 */
package com.briralia.handshop.share.sharer

import android.graphics.BitmapFactory
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.ShareShopHelper
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share.router.ShareRouter
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.share.tool.WechatTools
import com.briralia.handshop.sharecomponents.ShareType
import com.briralia.handshop.sharecomponents.ShareWay
import io.reactivex.Observable

/**
 * A single shared instance, created lazily on first use of instance.
 */
class CouponSharer private constructor() : SharerInterface {

    companion object {
        val instance by lazy { CouponSharer() }
    }

    override fun doShare(way: ShareWay): Observable<ShareMoreHelper.Type?> {
        val errOB = ShareRouter.getInstance().getErrOB()

        // Decoding the default coupon logo is deferred. It runs on the main thread only when the
        // Moments share subscribes to it, and it looks up the top activity again at that moment.
        val shareObservable = true.getOb()
                .observerMain()
                .map {
                    val topActivity = MApplication.getInstance().getTopAct()
                    BitmapFactory.decodeResource(topActivity.resources,
                            R.drawable.img_share_coupon_logo_default)
                }

        // Taken once, when doShare is called, and used by the Moments and WeChat branches below.
        val topAct = MApplication.getInstance().getTopAct()

        when (way.fromType) {
            ShareType.LINK -> {
                when (way) {
                    ShareWay.WECHAT_MOMENTS -> {
                        // checkMomentNoFold is chained before the transit-page share, and that
                        // share gets the deferred logo as bmOB.
                        return ShareTools.checkMomentNoFold(topAct)
                                .flatMap { WechatTools.shareMomentTransitPage(topAct, bmOB = shareObservable) }
                                .map { ShareMoreHelper.Type.TRANSIT_PAGE }
                    }

                    ShareWay.WECHAT -> {
                        ClickEventTrackerHelper.onEvent("share_weixin")
                        // Uses the organisation and coupon from the ShareInfo singleton, with an
                        // empty string as the second argument.
                        return ShareShopHelper.sharePersonalShopXcx(ShareInfo.getInstance().orgInfo,
                                "", ShareInfo.getInstance().couponInfo)
                                .map { ShareMoreHelper.Type.APPLETS }
                    }

                    ShareWay.MINI_PROGRAM -> {
                        // Nothing is shared here. The result is only the ALL_NET_URL type, for the
                        // caller to act on.
                        return ShareMoreHelper.Type.ALL_NET_URL.getOb()
                    }

                    else -> return errOB
                }
            }

            ShareType.POSTER -> return ShareRouter.posterShare(way)

            else -> {}
        }
        // Reached only when fromType is neither LINK nor POSTER.
        return errOB
    }
}
