package com.briralia.handshop.utils

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.ImageView
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat

/* View helpers: visibility, dp, inflating, pictures, outlines and input filters. */

/** Shows or hides the view; when shown, the block then sets it up. */
fun View?.visible(visible: Boolean, block: (View.() -> Unit)? = null) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
    if (visible && this != null) block?.invoke(this)
}

@JvmName("visibleOf")
fun visible(view: View?, visible: Boolean, block: (View.() -> Unit)? = null) = view.visible(visible, block)

/** Shows the view for a flag that DataUtil.isYes reads as yes ("2"/"true"), else hides it. */
fun View?.visible(flag: String?) = visible(DataUtil.isYes(flag))

/** Shows the view for a server flag of 1 (as its callers' show flags are), else hides it. */
fun View?.visible(flag: Int?) = visible(flag == 1)

/** VISIBLE when true, else GONE. */
fun Boolean.getVisible(): Int = if (this) View.VISIBLE else View.GONE

@JvmName("getVisibleOf")
fun getVisible(visible: Boolean): Int = visible.getVisible()

/** VISIBLE when true, else GONE (view.visibility = flag.visible). */
val Boolean.visible: Int
    @JvmName("booleanVisible") get() = getVisible()

/** dp as pixels. */
val Number.dp: Float
    @JvmName("dpOf") get() = DesityUtil.getDpValue(this.toFloat())

fun Number.getDp(): Float = DesityUtil.getDpValue(this.toFloat())

@JvmName("getDpOf")
fun getDp(dp: Number): Float = dp.getDp()

fun Float.dip2px(): Int = DesityUtil.dip2px(this)

@JvmName("dip2pxOf")
fun dip2px(dp: Float): Int = DesityUtil.dip2px(dp)

@JvmName("dip2pxOf")
fun dip2px(dp: Int): Int = DesityUtil.dip2px(dp.toFloat())

/** A Compose size as pixels. */
fun Dp.toPx(): Float = DesityUtil.getDpValue(value)

/** Inflates the layout into the parent (added unless told not to) and gives the new view. */
fun Int.inflate(parent: View?, attach: Boolean = true): View {
    val group = parent as? ViewGroup
    val context = parent?.context ?: com.briralia.handshop.MApplication.getInstance()
    val view = LayoutInflater.from(context).inflate(this, group, false)
    if (attach) group?.addView(view)
    return view
}

fun Int.drawable(context: Context): Drawable? = ContextCompat.getDrawable(context, this)

/** Loads an OSS picture as a thumbnail of the given width in dp. */
fun ImageView.glideLoadOss(url: String?, widthDp: Int = 0) {
    if (widthDp > 0) ImageProxy.loadOssTumbnail(url, this, widthDp)
    else com.bumptech.glide.Glide.with(this).load(ImageProxy.makeHttpUrl(url)).into(this)
}

@JvmName("glideLoadOssOf")
fun glideLoadOss(view: ImageView?, url: String?, widthDp: Int = 0) {
    view?.glideLoadOss(url, widthDp)
}

/** Rounds the view's corners (dp). */
fun View.radius(radiusDp: Float = 8f) {
    val r = DesityUtil.getDpValue(radiusDp)
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, r)
        }
    }
    clipToOutline = true
}

/** A soft shadow around the view: colour (0 for black), its alpha, elevation and corner radius in dp. */
fun View.shadowProvider(color: Int = 0, alpha: Float = 0.1f, elevation: Float = 4f, radiusDp: Float = 0f) {
    val r = DesityUtil.getDpValue(radiusDp)
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, r)
            outline.alpha = alpha
        }
    }
    this.elevation = DesityUtil.getDpValue(elevation)
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
        val c = if (color == 0) android.graphics.Color.BLACK else color
        outlineAmbientShadowColor = c
        outlineSpotShadowColor = c
    }
}

/** Allows only a number with up to `decimals` decimals and `integers` integer digits. */
fun EditText.numberInputFilter(integers: Int = 8, decimals: Int = 2) {
    filters = arrayOf(MoneyInputFilter(decimalLength = decimals, integerLength = integers))
}

/** Allows at most maxLength characters, without emoji. */
fun EditText?.stringFilter(maxLength: Int) {
    this?.filters = arrayOf(StringFilter(), android.text.InputFilter.LengthFilter(maxLength))
}

@JvmName("stringFilterOf")
fun stringFilter(editText: EditText?, maxLength: Int) = editText.stringFilter(maxLength)
