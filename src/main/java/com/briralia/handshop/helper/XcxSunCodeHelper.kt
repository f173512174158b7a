/*
 * Builds the mini-program sun code image for the current share, and the parameters behind it, from
 * state held in the ShareInfo singleton. qrCodeParams looks up the top org id and the original app
 * id over the network and writes xcxInfo back to ShareInfo. It then merges the extra share
 * arguments into one argument string and pairs it with a code type from obtainQRCodeType.
 * shareSunCode sends that pair to the qrCode API, downloads the returned image, places the org
 * logo over it in a layout and renders the result as a square bitmap. posterSunQRParams reuses the
 * same pair but removes presentation arguments. Because every path reads ShareInfo, it must be
 * filled before any of these observables is subscribed.
 */
package com.briralia.handshop.helper

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResultFunc
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.XcxInfo
import com.briralia.handshop.modle.DiyPageType
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.poster.SunQrParam
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.ZXingUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * Holds no state of its own; results depend on whatever ShareInfo.getInstance() holds at the
 * moment each step runs.
 */
object XcxSunCodeHelper {
    /**
     * 获取太阳码
     */
    @JvmStatic
    @JvmOverloads
    fun shareSunCode(
        context: Context,
        codeOrgId: Long = AccountHelper.getUser().orgId,
        targetSize: Int = 200,
    ): Observable<Bitmap> {
        val shareInfo = ShareInfo.getInstance()

        // Continues only when the share has a positive id or is one of three content types allowed
        // without one; any other share emits an AppException and makes no request.
        return if (shareInfo.id > 0 || shareInfo.contentType == ShareMoreHelper.ContentType.SMALL_PROGRAM_SUN_CODE || shareInfo.contentType == ShareMoreHelper.ContentType.LIVE_ROOM_HOME || shareInfo.contentType == ShareMoreHelper.ContentType.SECKILL_GOODS) {

            val type = shareInfo.type

            // A live share from a web source skips the server and encodes the invite relay URL
            // locally as an 80dp square QR code.
            if (shareInfo.contentType == ShareMoreHelper.ContentType.LIVE && type?.getSourceType() == ShareMoreHelper.SourceType.WEB) {
                //直播小程序&&h5
                return Observable.just(true).map {
                    ZXingUtils.createQRCode(
                        WebUrlHelper.getInviteChannelRelay(
                            shareInfo.id,
                            shareInfo.shareOrgId
                        ), DesityUtil.dip2px(80f), DesityUtil.dip2px(80f)
                    )

                }
            } else {
                // The pair from qrCodeParams supplies the code type and the argument string for
                // the qrCode endpoint.
                qrCodeParams().flatMap { pair ->
                    //isTask 是否是任务
                    val isTask = shareInfo.taskModel != null && shareInfo.isThirdPartLinkShare.not()

                    // The third argument is true for task shares that are not third-party link
                    // shares, and null for all other shares.
                    HttpApiService.api.qrCode(pair.first, pair.second, if (isTask) true else null)
                        .map(HttpResultFunc())
                        .subscribeOn(Schedulers.io())
                        .map {
                            // Only the "qrcode" field of the response data is read; makeHttpUrl
                            // turns it into the URL that is then loaded at 80dp.
                            val sunCode = JSONObject(it.data.toString()).optString("qrcode")
                            ImageProxy.makeHttpUrl(
                                sunCode
                            )
                        }.flatMap {
                            ImageProxy.loadImageOB(
                                context, it, DesityUtil.dip2px(80f), DesityUtil.dip2px(80f),
                                true
                            )
                        }.flatMap { bitmap ->
                            AccountHelper.getOrgInfo(codeOrgId).flatMap {
                                // The logo of the org given by codeOrgId is loaded at 50dp to sit
                                // in the centre of the code.
                                ImageProxy.loadImageOB(
                                    context, it.logo, DesityUtil.dip2px(50f), DesityUtil.dip2px(50f),
                                    true
                                )
                            }.map { head ->
                                Data<Bitmap>().setData(head)
                            }.onErrorReturn {
                                // If fetching the org or its logo fails, an empty Data is returned
                                // so the code is still produced, just without a logo.
                                Data<Bitmap>()
                            }.map {
                                // The layout is inflated without a parent; getBitmapFromView then
                                // renders it at targetSize in both dimensions, 200 by default.
                                val view = LayoutInflater.from(context)
                                    .inflate(R.layout.layout_share_suncode, null, false)
                                val imgBg = view.findViewById<ImageView>(R.id.imgBg)
                                imgBg.setImageBitmap(bitmap)

                                val imgCenter = view.findViewById<ImageView>(R.id.imgCenter)
                                if (it.data != null) {
                                    imgCenter.setImageBitmap(it.data)
                                } else {
                                    // With no logo, the centre image is hidden so only the code
                                    // shows.
                                    imgCenter.visibility = View.GONE
                                }
                                ViewUtils.getBitmapFromView(view, targetSize, targetSize)
                            }
                        }
                }
            }
        } else {
            Observable.error(AppException("获取太阳码失败,请重试"))
        }
    }


    /**
     * Starts from the given contentType's type, then the first matching ShareInfo condition below
     * overrides it. For example, a share that is both a video and an article gets 8, because the
     * video check comes first.
     */
    fun obtainQRCodeType(contentType: ShareMoreHelper.ContentType): Int {
        val shareInfo = ShareInfo.getInstance()
        var qrCodeType = contentType.type

        // A dynamic with momentType 6 counts as a video even when isVideoShare is false; a null
        // dynamicInfo counts as not a video.
        val isVideo = ShareInfo.getInstance().dynamicInfo?.let { it.momentType == 6 } == true


        if (shareInfo.contentType == ShareMoreHelper.ContentType.CREATIVE_VIDEO || shareInfo.contentType == ShareMoreHelper.ContentType.OPUS_VIDEO) {
            qrCodeType = shareInfo.contentType.type
        } else if (shareInfo.isVideoShare || isVideo) {
            //视频小程序
            qrCodeType = 8
        } else if (shareInfo.isArticleShare) {
            //文章小程序
            qrCodeType = ShareMoreHelper.ContentType.DYNANIC_ARTICAL.type
        } else if (shareInfo.is3DShare) {
            //3D小程序
            qrCodeType = ShareMoreHelper.ContentType.MOMENT_3D_XCX.type
        } else if (shareInfo.isLinkShare) {
            //第三方链接
            val diyPageInfo = shareInfo.diyPageInfo
            // Link shares default to the INDEX code; the loop takes the code of any DiyPageType
            // whose type matches the page type, and the last match wins.
            qrCodeType = DiyPageType.INDEX.code
            DiyPageType.values().forEach {
                if (it.type == diyPageInfo.pageType) {
                    qrCodeType = it.code
                }
            }

        } else if (shareInfo.isReserveShare) {
            // Reserve shares and business cards get the fixed codes 21 and 20.
            qrCodeType = 21
        } else if (shareInfo.contentType == ShareMoreHelper.ContentType.BUSINESS_CARD) {
            qrCodeType = 20
        }
        return qrCodeType
    }


    /**
     * Keeps the independent mini-program arguments in the result.
     */
    @JvmStatic
    fun qrCodeParams(): Observable<Pair<Int, String>> {
        return qrCodeParams(true)
    }

    /**
     * 获取太阳码参数
     *
     * @param isNeedIndepdtXCX
     * @return
     */
    @JvmStatic
    fun qrCodeParams(isNeedIndepdtXCX: Boolean): Observable<Pair<Int, String>> {
        val shareInfo = ShareInfo.getInstance()
        // The isStaffShare value only starts the chain; the first step ignores it, looks up the
        // top org id for shareOrgId and stores it only when it is positive.
        return Observable.just(ShareInfo.getInstance().isStaffShare)
            .flatMap {
                val shareOrgId = ShareInfo.getInstance().shareOrgId
                ShareXcxHelper.getTopOrgId(shareOrgId)
                    .map {
                        if (it > 0) {
                            ShareInfo.getInstance().setTopOrgId(it)
                        }
                    }
            }.flatMap {
                // An xcxInfo already on ShareInfo is reused and updated in place; otherwise a new
                // XcxInfo is created.
                val xcxInfo = if (ShareInfo.getInstance().xcxInfo == null) {
                    XcxInfo()
                } else {
                    ShareInfo.getInstance().xcxInfo
                }

                // The request sends orgId plus the video and live flags converted to ints by
                // getIntValue. When data comes back, originalAppId and dlXcxIsOnline are
                // overwritten from it; otherwise xcxInfo passes on unchanged.
                HttpApiService.createRequest(
                    HttpApiService.api.originalAppid(
                        shareInfo.orgId,
                        getIntValue(shareInfo.isVideoShare),
                        getIntValue(shareInfo.isLiveShare)
                    )
                ).flatMap {
                    if (it.data != null) {
                        JSONObject(it.data.toString()).let { obj ->
                            xcxInfo.apply {
                                originalAppId = obj.optString("originalAppId")
                                dlXcxIsOnline = obj.optInt("dlXcxIsOnline")
                            }
                        }
                    }
                    Observable.just(xcxInfo)
                }
            }.map {
                //此处设值
                ShareInfo.getInstance().xcxInfo = it

                // The defaults from obtainExtraArgs are added first and shareInfo.extraArgs
                // second, so a share-specific value replaces a default with the same key.
                val extraArgMap = mutableMapOf<String, String>()

                extraArgMap.putAll(
                    ShareArgsHelper.obtainExtraArgs(
                        true
                    )
                )

                //分享的附加参数
                extraArgMap.putAll(shareInfo.extraArgs)

                if (isNeedIndepdtXCX.not()) {
                    //不需要独立小程序时，去除相关参数
                    extraArgMap.remove("title")
                    extraArgMap.remove("isIndepdtXCX")
                    extraArgMap.remove("xcxCoverUrl")
                    extraArgMap.remove("imageUrl")
                    extraArgMap.remove("encodeTitle")

                }

                // The merged map becomes the argument string paired with the code type.
                val codeParams = WebUrlHelper.createUrlArgs(extraArgMap)

                val qrCodeType = obtainQRCodeType(shareInfo.contentType)
                Pair(qrCodeType, codeParams)
            }
    }

    /**
     * Reuses the qrCodeParams pair, removes title, isIndepdtXCX, xcxCoverUrl and imageUrl, and
     * rebuilds the string; encodeTitle is kept here, unlike in qrCodeParams(false).
     */
    fun posterSunQRParams(): Observable<SunQrParam> {
        return qrCodeParams().composeNor().observerIO().flatMap {
            var codeParams = it.second
            var param = SunQrParam(it.first, codeParams)
            // When the string contains "?", only the text before the first "?" goes to getUrlArgs
            // and the rest is not used.
            val contains = codeParams.contains("?")
            val urlArgs =
                //分离字断
                if (contains) {
                    WebUrlHelper.getUrlArgs(codeParams.subSequence(0, codeParams.indexOf("?"))
                        .toString()) as HashMap<String, String>
                } else {
                    WebUrlHelper.getUrlArgs(codeParams) as HashMap<String, String>
                }


            //由于不需要参数，把对应的参数给去掉
            urlArgs.remove("title")
            urlArgs.remove("isIndepdtXCX")
            urlArgs.remove("xcxCoverUrl")
            urlArgs.remove("imageUrl")

            codeParams = WebUrlHelper.createUrlArgs(urlArgs)
            // Rebuilds the parameter with the same code type and the trimmed string, replacing the
            // one made earlier.
            param = SunQrParam(it.first, codeParams)

            getOb(param)
        }
    }


}
