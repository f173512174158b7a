package com.briralia.handshop.share

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.fragment.ShareFragment
import com.briralia.handshop.helper.PosterShareHelper
import com.briralia.handshop.helper.PosterShareInterface
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable

/**
 * A poster screen: its share targets (tvWechat, tvMoment, tvWeibo, tvDouyin, tvDownload, where its
 * layout has them) share the poster of the page shown, a [ShareFragment] among its children, as an
 * image.
 */
abstract class BaseShareFra : BaseFragment<IPresenter<*>>(), PosterShareInterface {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapOf(
            R.id.tvWechat to ShareMoreHelper.Type.MULTI_PIC,
            R.id.tvMoment to ShareMoreHelper.Type.CIRCLE_FRIENDS,
            R.id.tvWeibo to ShareMoreHelper.Type.WEIBO,
            R.id.tvDouyin to ShareMoreHelper.Type.DOUYIN,
            R.id.tvDownload to ShareMoreHelper.Type.DOWN_LOAD
        ).forEach { (id, type) ->
            view.findViewById<View>(id)?.setOnClickListener { sharePoster(type) }
        }
    }

    /** The page shown: the resumed poster page. */
    protected open fun currentShareFragment(): ShareFragment? {
        val pages = childFragmentManager.fragments.filterIsInstance<ShareFragment>()
        return pages.firstOrNull { it.isResumed } ?: pages.firstOrNull()
    }

    /** Draws the poster of the page shown and shares it as [type]. */
    fun sharePoster(type: ShareMoreHelper.Type) {
        val activity: FragmentActivity = activity ?: return
        val page = currentShareFragment() ?: return
        page.obtainPosterFile()
            .flatMap { path ->
                ShareInfo.getInstance().setImgMedia(mutableListOf(MediaItem.from(MediaItem.Type.IMAGE, path)))
                ShareMoreHelper.share2PlatformOB(activity, type.nor())
            }
            .flatMap { ShareTools.send(activity, type) }
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>(activity, true, true) {})
    }

    /** Shares a poster this screen drew itself with [posterHelper]. */
    fun shareOwnPoster(type: ShareMoreHelper.Type): Observable<Boolean> {
        val activity: FragmentActivity = requireActivity()
        return posterHelper.savePoster().flatMap { path ->
            ShareInfo.getInstance().setImgMedia(mutableListOf(MediaItem.from(MediaItem.Type.IMAGE, path)))
            ShareMoreHelper.share2PlatformOB(activity, type).flatMap { ShareTools.send(activity, type) }
        }
    }
}
