package com.briralia.handshop.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Image loading through Glide: full URLs from OSS paths, OSS thumbnails, round and circle crops,
 * and loading a picture as a bitmap, drawable or file off the main thread.
 */
object ImageProxy {

    /** A Glide request maker for one context; disableCache makes its requests skip the caches. */
    class Loader(private val context: Context) {
        private var noCache = false

        fun disableCache(): Loader = apply { noCache = true }

        fun load(url: String?): Request = Request(Glide.with(context).load(makeHttpUrl(url))).also { if (noCache) it.disableCache() }

        fun prepareLoad(url: String?, placeholder: Int): Request =
            load(url).also { if (placeholder != 0) it.placeholder(placeholder).error(placeholder) }
    }

    /** One picture request, set up step by step and then put into an image view. */
    class Request(private var builder: RequestBuilder<Drawable>) {
        fun disableCache(): Request = apply {
            builder = builder.skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
        }

        fun placeholder(resId: Int): Request = apply { builder = builder.placeholder(resId) }

        fun error(resId: Int): Request = apply { builder = builder.error(resId) }

        fun centerInside(): Request = apply { builder = builder.centerInside() }

        fun centerCrop(): Request = apply { builder = builder.centerCrop() }

        fun circleCrop(): Request = apply { builder = builder.circleCrop() }

        fun transform(vararg transformations: com.bumptech.glide.load.Transformation<Bitmap>): Request =
            apply { builder = builder.transform(*transformations) }

        /** Loads on the calling thread: get() on the result blocks until the image is there. */
        fun submit(): com.bumptech.glide.request.FutureTarget<Drawable> = builder.submit()

        /** Loads into [view]; nothing when there is no view. */
        fun into(view: ImageView?) {
            if (view != null) builder.into(view)
        }

        fun into(view: ImageView, listener: com.bumptech.glide.request.RequestListener<Drawable>) {
            builder.listener(listener).into(view)
        }
    }

    @JvmStatic
    fun with(context: Context?): Loader = Loader(context ?: MApplication.getInstance())

    /** An OSS path made a full URL on Config.ossBaseUrl; full URLs and local files stay. */
    @JvmStatic
    fun makeHttpUrl(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("/") ||
            path.startsWith("file:") || path.startsWith("content:")
        ) return path
        return Config.ossBaseUrl + path
    }

    /** The first of the paths, made a full URL. */
    @JvmStatic
    fun makeHttpUrl(paths: List<String?>?): String = makeHttpUrl(paths?.firstOrNull())

    /** The OSS thumbnail URL of an image, resized to the given width in dp. */
    @JvmStatic
    fun getOssTumbnailUrl(url: String?, widthDp: Int): String {
        val full = makeHttpUrl(url)
        if (full.isEmpty() || !full.startsWith("http") || full.contains("x-oss-process")) return full
        val sep = if (full.contains('?')) "&" else "?"
        return "$full${sep}x-oss-process=image/resize,w_${DesityUtil.dip2px(widthDp.toFloat())}"
    }

    private fun ctx(view: ImageView): Context = view.context

    @JvmStatic
    @JvmOverloads
    fun load(url: String?, view: ImageView?, placeholder: Int, radiusDp: Float = 0f) {
        view ?: return
        var req = Glide.with(ctx(view)).load(makeHttpUrl(url)).placeholder(placeholder).error(placeholder)
        if (radiusDp > 0) req = req.transform(CenterCrop(), RoundedCorners(DesityUtil.dip2px(radiusDp)))
        req.into(view)
    }

    @JvmStatic
    fun loadAsCircleCrop(url: String?, view: ImageView?, placeholder: Int) {
        view ?: return
        Glide.with(ctx(view)).load(makeHttpUrl(url)).placeholder(placeholder).error(placeholder)
            .apply(RequestOptions.circleCropTransform()).into(view)
    }

    @JvmStatic
    @JvmOverloads
    fun loadOssTumbnail(url: String?, view: ImageView?, widthDp: Int, radiusDp: Float = 0f) {
        view ?: return
        var req = Glide.with(ctx(view)).load(getOssTumbnailUrl(url, widthDp))
        if (radiusDp > 0) req = req.transform(CenterCrop(), RoundedCorners(DesityUtil.dip2px(radiusDp)))
        req.into(view)
    }

    /** size is width and height in dp; placeholder 0 means none. */
    @JvmStatic
    @JvmOverloads
    fun loadOssTumbnail(url: String?, view: ImageView?, size: IntArray, placeholder: Int = 0, radiusDp: Float = 0f) {
        view ?: return
        var req = Glide.with(ctx(view)).load(getOssTumbnailUrl(url, size.getOrElse(0) { 0 }))
        if (placeholder != 0) req = req.placeholder(placeholder).error(placeholder)
        if (radiusDp > 0) req = req.transform(CenterCrop(), RoundedCorners(DesityUtil.dip2px(radiusDp)))
        req.into(view)
    }

    @JvmStatic
    fun loadOssTumbnailAsCircleCrop(url: String?, view: ImageView?, widthDp: Int) {
        view ?: return
        Glide.with(ctx(view)).load(getOssTumbnailUrl(url, widthDp)).apply(RequestOptions.circleCropTransform()).into(view)
    }

    @JvmStatic
    fun loadOssTumbnailAsCircleCrop(url: String?, view: ImageView?, size: IntArray, placeholder: Int) {
        view ?: return
        Glide.with(ctx(view)).load(getOssTumbnailUrl(url, size.getOrElse(0) { 0 }))
            .placeholder(placeholder).error(placeholder).apply(RequestOptions.circleCropTransform()).into(view)
    }

    /** A resource picture (animated ones play). */
    @JvmStatic
    fun loadImage(view: ImageView?, resId: Int) {
        view ?: return
        Glide.with(ctx(view)).load(resId).into(view)
    }

    @JvmStatic
    fun loadResImage(view: ImageView?, resId: Int) {
        loadImage(view, resId)
    }

    /** A local file's picture as it is. */
    @JvmStatic
    @JvmOverloads
    fun loadRawImage(path: String?, view: ImageView?, placeholder: Int = 0) {
        view ?: return
        var req = Glide.with(ctx(view)).load(path?.let { File(it) })
        if (placeholder != 0) req = req.placeholder(placeholder).error(placeholder)
        req.into(view)
    }

    /** Loads a picture as a bitmap of the given size, blocking; call off the main thread. */
    @JvmStatic
    fun loadImage(context: Context?, url: String?, width: Int, height: Int): Bitmap? = try {
        Glide.with(context ?: MApplication.getInstance()).asBitmap().load(makeHttpUrl(url))
            .submit(if (width > 0) width else Target.SIZE_ORIGINAL, if (height > 0) height else Target.SIZE_ORIGINAL).get()
    } catch (e: Exception) {
        null
    }

    /** Loads a picture as a bitmap at its own size, blocking; call off the main thread. */
    @JvmStatic
    fun loadImage(context: Context?, url: String?, originalSize: Boolean): Bitmap? =
        loadImage(context, url, 0, 0)

    /** A picture as a bitmap (size 0 keeps its own), optionally circle-cropped, loaded off the main thread. */
    @JvmStatic
    @JvmOverloads
    fun loadImageOB(context: Context?, url: String?, width: Int, height: Int, circleCrop: Boolean = false): Observable<Bitmap> =
        Observable.fromCallable {
            var req = Glide.with(context ?: MApplication.getInstance()).asBitmap().load(makeHttpUrl(url))
            if (circleCrop) req = req.transform(CircleCrop())
            req.submit(if (width > 0) width else Target.SIZE_ORIGINAL, if (height > 0) height else Target.SIZE_ORIGINAL).get()
        }.subscribeOn(Schedulers.io())

    @JvmStatic
    fun loadDrawableOb(context: Context?, url: String?): Observable<Drawable> =
        Observable.fromCallable {
            Glide.with(context ?: MApplication.getInstance()).load(makeHttpUrl(url)).submit().get()
        }.subscribeOn(Schedulers.io())

    /** Downloads a picture into Glide's cache and gives its file; blocks, so call it off the main thread. */
    @JvmStatic
    fun loadImageAsFile(context: Context?, url: String?): File =
        Glide.with(context ?: MApplication.getInstance()).downloadOnly().load(makeHttpUrl(url)).submit().get()
}
