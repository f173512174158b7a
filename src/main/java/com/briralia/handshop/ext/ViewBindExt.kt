package com.briralia.handshop.ext

import com.briralia.handshop.utils.DataUtil
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.utils.ImageProxy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder

/* View helpers: data binding of a view, visibility, clicks, text fields and pictures. */

/** The data binding of a view inflated from a binding layout (bound on first use). */
fun <T : ViewDataBinding?> View.getBinder(owner: LifecycleOwner? = null): T? {
    val binding: ViewDataBinding? = DataBindingUtil.getBinding(this) ?: try {
        DataBindingUtil.bind(this)
    } catch (e: Exception) {
        null
    }
    if (owner != null) binding?.lifecycleOwner = owner
    @Suppress("UNCHECKED_CAST")
    return binding as T?
}

@JvmName("getBinderOf")
fun <T : ViewDataBinding?> getBinder(view: View?, owner: LifecycleOwner? = null): T? = view?.getBinder(owner)

/** The activity's content view. */
val Activity.rootView: View?
    get() = (findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0)

fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setVisibleOf")
fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

/** VISIBLE when true, else INVISIBLE (keeps its room). */
fun View?.setInvisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/** A click that ignores repeats within half a second. */
fun <V : View> V.throttleClick(intervalMillis: Long = 500, block: (V) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= intervalMillis) {
            last = now
            @Suppress("UNCHECKED_CAST")
            block(it as V)
        }
    }
}

/** Runs the block when a touch on the view ends (the touch still goes on to the view). */
@SuppressLint("ClickableViewAccessibility")
fun <V : View> V.touchUp(block: (V, MotionEvent) -> Unit) {
    setOnTouchListener { v, event ->
        @Suppress("UNCHECKED_CAST")
        if (event.action == MotionEvent.ACTION_UP) block(v as V, event)
        false
    }
}

/** Sets the view's width:height ratio in its ConstraintLayout, e.g. "16:9". */
fun View.constraintDimensionRatio(ratio: String) {
    val lp = layoutParams as? ConstraintLayout.LayoutParams ?: return
    lp.dimensionRatio = ratio
    layoutParams = lp
}

/** Puts the cursor at the end. */
fun EditText.selectionEnd() {
    setSelection(text?.length ?: 0)
}

fun EditText.setTextAndSelectionEnd(text: CharSequence?, selectionEnd: Boolean = true) {
    setText(text ?: "")
    if (selectionEnd) selectionEnd()
}

/** Lets a multi-line field scroll inside a scrolling page. */
@SuppressLint("ClickableViewAccessibility")
fun EditText.allowScroll() {
    setOnTouchListener { v, event ->
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
            v.parent?.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP)
        }
        false
    }
}

fun RecyclerView.fixedSize() {
    setHasFixedSize(true)
    isNestedScrollingEnabled = false
}

/** Shows the title unless it is to be hidden. */
fun TextView.setAppText(text: CharSequence?, hide: Boolean?) {
    this.text = text
    visibility = if (hide == true || text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/** setAppText with the hide flag as text ("2" or "true" hide, as DataUtil.isYes reads it). */
fun TextView.setAppText(text: CharSequence?, hide: String?) = setAppText(text, DataUtil.isYes(hide))

/**
 * Loads a picture: an OSS thumbnail size (or width) dp wide when given, a placeholder (a drawable
 * or a resource id, or placeholderResId), rounded corners (dp), a video's first frame when
 * isVideo, a circle crop when circle. With error, a load that fails shows the placeholder; defaultResource is
 * shown while loading and when the load fails.
 */
fun ImageView.loadImage(
    url: String?,
    placeholder: Any? = null,
    size: Int = 0,
    placeholderResId: Int = 0,
    radius: Float = 0f,
    isVideo: Boolean = false,
    circle: Boolean = false,
    cornerSizeDp: Int = radius.toInt(),
    width: Int = size,
    error: Boolean = false,
    defaultResource: Int = 0,
) {
    val src = if (width > 0 && !isVideo) ImageProxy.getOssTumbnailUrl(url, width) else ImageProxy.makeHttpUrl(url)
    var req = Glide.with(this).load(src)
    if (isVideo) req = req.apply(RequestOptions.frameOf(0))
    when (placeholder) {
        is Drawable -> {
            req = req.placeholder(placeholder)
            if (error) req = req.error(placeholder)
        }
        is Int -> {
            req = req.placeholder(placeholder)
            if (error) req = req.error(placeholder)
        }
    }
    if (placeholderResId != 0) req = req.placeholder(placeholderResId).error(placeholderResId)
    if (defaultResource != 0) req = req.placeholder(defaultResource).error(defaultResource)
    if (circle) req = req.circleCrop()
    else if (cornerSizeDp > 0) req = req.transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
        com.bumptech.glide.load.resource.bitmap.RoundedCorners(com.briralia.handshop.utils.DesityUtil.dip2px(cornerSizeDp.toFloat())))
    req.into(this)
}

fun ImageView.loadOssImage(url: String?, widthDp: Int = 0, placeHolderRes: Int = 0) {
    var req = Glide.with(this).load(if (widthDp > 0) ImageProxy.getOssTumbnailUrl(url, widthDp) else ImageProxy.makeHttpUrl(url))
    if (placeHolderRes != 0) req = req.placeholder(placeHolderRes).error(placeHolderRes)
    req.into(this)
}

/** Like setGone (true shows the view), but does nothing when the item has no such view. */
fun BaseViewHolder.setSafeGone(viewId: Int, visible: Boolean): BaseViewHolder {
    itemView.findViewById<View>(viewId)?.visibility = if (visible) View.VISIBLE else View.GONE
    return this
}

/** Whether the field holds no text. */
fun TextView.isEmpty(): Boolean = text.isNullOrEmpty()
