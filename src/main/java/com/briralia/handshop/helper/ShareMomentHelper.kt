/*
 * Fetches a moment through the API, then builds a fresh share from it: its ids, title, text,
 * content type, its video or images, and the mini program cover. shareDynamicWeb takes no share as
 * a parameter. It reads whatever ShareInfo.getInstance() holds and sends it with the page address
 * from ShareTools.getH5Url().
 */
package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.share.tool.WechatTools
import io.reactivex.Observable

/** Shares of a moment (dynamic): its images, video or article. */
object ShareMomentHelper {

    /**
     * Loads the moment [momentId] and makes it the share (a fresh [ShareInfo]); [bossOrgId] is the
     * shop a staff member shares it for.
     */
    @JvmStatic
    @JvmOverloads
    fun shareMoment(momentId: Long, bossOrgId: Long? = null): Observable<ShareInfo> =
        HttpApiService.api.getDynamic(momentId, null)
            .compose(HttpApiService.schedulersDataTransformer())
            .map { data ->
                val dynamic = data.data
                // The shared-for shop falls back to the moment's own shop. For example, with no
                // bossOrgId and a moment of shop 5, both orgId and shareOrgId are 5.
                val info = ShareMoreHelper.shareInfo()
                    .setId(momentId)
                    .setDynamicInfo(dynamic)
                    .setOrgId(dynamic?.orgId)
                    .setShareOrgId(bossOrgId ?: dynamic?.orgId)
                    .setTopTitle(dynamic?.title)
                    .setDesc(dynamic?.content)
                    .setContentType(
                        if (dynamic?.isArticle == true) ShareMoreHelper.ContentType.DYNANIC_ARTICAL
                        else ShareMoreHelper.ContentType.DYNAMIC
                    )
                // A missing moment is not a video, so it takes the image branch with null image
                // URLs.
                if (dynamic?.isVideo == true) {
                    info.setVideoMedia(
                        MediaItem.fromNetworkPath(MediaItem.Type.VIDEO, dynamic.videoUrl).setCoverImage(dynamic.coverImage)
                    )
                } else {
                    info.addImgMediaOfStr(dynamic?.imgUrls)
                }
                // The value this returns is what the map emits as the Observable's ShareInfo. The
                // cover prefers the video cover and falls back to the main image.
                info.setXcxCover(dynamic?.coverImage ?: dynamic?.mainImageUrl)
            }

    /** The moment as a web page, to a WeChat chat. */
    @JvmStatic
    fun shareDynamicWeb(activity: FragmentActivity): Observable<Boolean> =
        ShareTools.getH5Url().flatMap { url ->
            val info = ShareInfo.getInstance()
            // The text falls back to desc when contentOfType is null, and the title falls back to
            // desc when topTitle is null.
            WechatTools.shareH5Session(
                activity, info.dynamicInfo?.contentOfType ?: info.desc, info.topTitle ?: info.desc,
                ShareTools.thumbOB(activity), url
            )
        }
}
