package com.briralia.handshop.helper

import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.MApplication
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.utils.FileUtils
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Draws a poster: the view [posterView] gives is captured into a PNG named [fileName] in the folder
 * the app shares files from; [posterHelperCallback] runs once a poster is saved.
 */
class PosterShareHelper(
    var posterView: (() -> View?)? = null,
    var fileName: String? = null,
    private val posterHelperCallback: () -> Unit = {}
) {

    /** Captures the poster; emits the file's path. */
    fun savePoster(): Observable<String> = Observable.just(true)
        .observeOn(AndroidSchedulers.mainThread())
        .map {
            val view = posterView?.invoke() ?: throw AppException("海报还未生成，请稍后重试")
            if (view.width <= 0 || view.height <= 0) throw AppException("海报还未生成，请稍后重试")
            ViewUtils.getBitmapFromViewNotLayout(view, view.width, view.height)
        }
        .observeOn(Schedulers.io())
        .map { bitmap ->
            val dir = FileUtils.getDefaultProviderFolder(MApplication.getInstance())
            val file = File(dir, (fileName ?: "poster_" + (ShareInfo.getInstance().shareId ?: System.currentTimeMillis())) + ".png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        }
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { posterHelperCallback() }

    companion object {

        /** The images of the share: their server addresses ([net]) or their paths (local first). */
        @JvmStatic
        @JvmOverloads
        fun obtainShareImgList(net: Boolean = false): List<String> =
            ShareInfo.getInstance().imgMedia.mapNotNull {
                if (net) it.imgNetPath?.let { path -> ImageProxy.makeHttpUrl(path) } else it.path
            }

        /**
         * The share's mini program sun code, handed to [callback] (null when it can't be had);
         * nothing is fetched without [needSunCode].
         */
        @JvmStatic
        fun obtainSunCode(
            activity: FragmentActivity,
            lifecycle: Lifecycle,
            showLoading: Boolean,
            needSunCode: Boolean,
            callback: (Bitmap?) -> Unit
        ) {
            if (!needSunCode) return
            XcxSunCodeHelper.shareSunCode(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .lifecycleNor(lifecycle)
                .subscribe({ callback(it) }, { callback(null) })
        }
    }
}
