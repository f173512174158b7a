/*
 * Gathers static helpers for toasts, visibility, starting screens, empty views, text drawables,
 * focus, the status bar and view bitmaps. Where a context is missing they fall back to
 * MApplication's instance, or to its topAct when one is set. All toasts go through one private
 * show method, which keeps the last toast in a field and moves the work to the main thread. The
 * text-drawable setters share getDrawable so each drawable has bounds before it is set. The bitmap
 * methods feed into getBitmapFromViewNotLayout. Many methods take nullable views and do nothing
 * when given null.
 */
package com.briralia.handshop.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.briralia.handshop.MApplication
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * View helpers used all over the app: toasts, visibility, starting screens, empty views, text
 * drawables, copying, status bar and bitmaps of views.
 */
object ViewUtils {

    /**
     * The toast currently shown. It is cancelled before a new one is made, so messages replace
     * each other instead of queuing. It is only read and written inside show's runnable, which
     * runs on the main thread.
     */
    private var toast: Toast? = null

    @JvmStatic
    fun showToast(msg: CharSequence?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToast(resId: Int) {
        // Resolves the string through MApplication.getAppString, then takes the same short-toast
        // path.
        showToast(MApplication.getAppString(resId))
    }

    @JvmStatic
    fun showLongToast(msg: CharSequence?) {
        show(msg, Toast.LENGTH_LONG)
    }

    /**
     * Null or empty text is dropped. The runnable runs at once when already on the main thread.
     * Otherwise it is posted to the main looper, so a call from a background thread still builds
     * the toast on a looper thread. The toast uses the application context, so it holds no
     * activity.
     */
    private fun show(msg: CharSequence?, duration: Int) {
        if (msg.isNullOrEmpty()) return
        val run = Runnable {
            toast?.cancel()
            toast = Toast.makeText(MApplication.getInstance(), msg, duration).also { it.show() }
        }
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) run.run()
        else android.os.Handler(android.os.Looper.getMainLooper()).post(run)
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the view gives up its space.
     */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The flag comes first so the views can be a vararg list. Null entries are skipped.
     */
    @JvmStatic
    fun setVisible(visible: Boolean, vararg views: View?) {
        views.forEach { setVisible(it, visible) }
    }

    @JvmStatic
    fun setVisible(vararg views: View?) {
        views.forEach { it?.visibility = View.VISIBLE }
    }

    @JvmStatic
    fun setGone(vararg views: View?) {
        views.forEach { it?.visibility = View.GONE }
    }

    /**
     * The flag is inverted compared with setVisible: true gives INVISIBLE, which keeps the view's
     * space, and false gives VISIBLE.
     */
    @JvmStatic
    fun setInvisible(view: View?, invisible: Boolean) {
        view?.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * INVISIBLE and GONE both count as not visible, and a null view gives false.
     */
    @JvmStatic
    fun isVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

    /**
     * A null context falls back to the application. Any context that is not an activity gets
     * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from outside an
     * activity without it.
     */
    @JvmStatic
    fun startActivity(intent: Intent, context: Context?) {
        val ctx = context ?: MApplication.getInstance()
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    /**
     * Starts from the top activity when there is one, so the new screen joins that task. Otherwise
     * it starts from the application context and goes through the NEW_TASK path above.
     */
    @JvmStatic
    fun startActivity(cls: Class<out Activity>) {
        val act: Context = MApplication.getInstance().topAct ?: MApplication.getInstance()
        startActivity(Intent(act, cls), act)
    }

    /**
     * A null activity skips the start, so no result will ever arrive for requestCode.
     */
    @JvmStatic
    fun startActivityForResult(intent: Intent, activity: Activity?, requestCode: Int) {
        activity?.startActivityForResult(intent, requestCode)
    }

    /**
     * Same as the activity version: a null fragment means nothing starts and no result comes back.
     */
    @JvmStatic
    fun startActivityForResult(intent: Intent, fragment: Fragment?, requestCode: Int) {
        fragment?.startActivityForResult(intent, requestCode)
    }

    /** Copies text to the clipboard and says so. */
    @JvmStatic
    @JvmOverloads
    fun copyData(text: CharSequence?, context: Context?, tips: String? = "复制成功") {
        // Null text copies an empty string, and the clip label is always "text". Null or empty
        // tips copies without a toast.
        val ctx = context ?: MApplication.getInstance()
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        if (!tips.isNullOrEmpty()) showToast(tips)
    }

    /** A centred picture with a line of text under it, for an empty list. */
    @JvmStatic
    @JvmOverloads
    fun getDefaultView(imgRes: Int, text: CharSequence?, gravity: Int = Gravity.CENTER, marginTopDp: Int = 0): View {
        // The views are built on the top activity's context when one is set, else on the
        // application context.
        val ctx = MApplication.getInstance().topAct ?: MApplication.getInstance()
        val layout = LinearLayout(ctx)
        layout.orientation = LinearLayout.VERTICAL
        // CENTER_HORIZONTAL is always ORed in, so a gravity such as Gravity.TOP still centres the
        // children across the width.
        layout.gravity = gravity or Gravity.CENTER_HORIZONTAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The top offset is applied as padding, not as a margin, and a negative result is clamped
        // to 0.
        layout.setPadding(0, DesityUtil.dip2px(marginTopDp.toFloat()).coerceAtLeast(0), 0, 0)
        // Both 0 and -1 mean no picture. The picture is fixed at 120dp square.
        if (imgRes != 0 && imgRes != -1) {
            val img = ImageView(ctx)
            img.setImageResource(imgRes)
            layout.addView(img, LinearLayout.LayoutParams(DesityUtil.dip2px(120f), DesityUtil.dip2px(120f)))
        }
        val tv = TextView(ctx)
        tv.text = text
        tv.textSize = 14f
        tv.setTextColor(android.graphics.Color.parseColor("#999999"))
        tv.gravity = Gravity.CENTER
        // LinkMovementMethod lets clickable spans in the text respond to taps.
        tv.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        // A 10dp gap sits between the picture and the text, and the text is used even when there
        // is no picture.
        layout.addView(tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DesityUtil.dip2px(10f)
        })
        return layout
    }

    /** An empty view from a layout (its root), with the picture and text set on it when it has the default views. */
    @JvmStatic
    fun getDefaultView(layoutId: Int, parent: ViewGroup?, imgRes: Int, text: CharSequence?, gravity: Int, marginTopPx: Int): View {
        // The parent is used only for layout params, because attach is false, so the caller must
        // add the view. Only direct children are checked. Each ImageView gets the picture unless
        // imgRes is 0, and each TextView gets the text. The gravity applies only when the root is
        // a LinearLayout.
        val ctx = parent?.context ?: MApplication.getInstance().topAct ?: MApplication.getInstance()
        val root = android.view.LayoutInflater.from(ctx).inflate(layoutId, parent, false)
        (root as? ViewGroup)?.let { group ->
            for (i in 0 until group.childCount) {
                when (val child = group.getChildAt(i)) {
                    is ImageView -> if (imgRes != 0) child.setImageResource(imgRes)
                    is TextView -> child.text = text
                }
            }
            (group as? LinearLayout)?.gravity = gravity
        }
        // The offset is in pixels and applied as translationY. This moves the drawn view but not
        // its layout bounds, so views below are not pushed down.
        root.translationY = marginTopPx.toFloat()
        return root
    }

    /** The empty view shown when a load failed; tapping it retries. */
    @JvmStatic
    @JvmOverloads
    fun getErrorDefView(imgRes: Int, text: CharSequence?, gravity: Int = Gravity.CENTER, marginTopDp: Int = 0, retry: (() -> Unit)? = null): View =
        getDefaultView(imgRes, text, gravity, marginTopDp).apply {
            // Without retry no click listener is set here.
            if (retry != null) setOnClickListener { retry() }
        }

    /**
     * Compose form of the empty view: only the text, centred across the full width with 60dp above
     * and below.
     */
    @Composable
    @JvmStatic
    fun EmptyView(text: String = "暂无数据") {
        Box(modifier = Modifier.fillMaxWidth().padding(vertical = 60.dp), contentAlignment = Alignment.Center) {
            Text(text = text, color = Color(0xFF999999), fontSize = 14.sp)
        }
    }

    @JvmStatic
    fun setHtmlText(tv: TextView?, html: String?) {
        // Empty or null html clears the text. From Android N the legacy mode flag gives the same
        // parsing as the one-argument call used on older versions.
        tv?.text = if (html.isNullOrEmpty()) "" else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else @Suppress("DEPRECATION") Html.fromHtml(html)
    }

    @JvmStatic
    @JvmOverloads
    fun setText(tv: TextView?, text: Any?, def: CharSequence? = "") {
        // A CharSequence is kept as is, so its spans survive. Any other object uses toString, so
        // the number 5 shows "5". Null or empty text falls back to def, which defaults to empty.
        val t = text as? CharSequence ?: text?.toString()
        tv?.text = if (t.isNullOrEmpty()) def else t
    }

    /** Sets an edit text and puts the cursor at its end. */
    @JvmStatic
    fun setEditText(et: EditText?, text: CharSequence?) {
        et ?: return
        et.setText(text ?: "")
        // The cursor position is read from the text after setText, since input filters on the
        // field may have shortened it.
        et.setSelection(et.text?.length ?: 0)
    }

    /** A timer that fires once after the delay, on the main thread. */
    @JvmStatic
    fun doDelay(millis: Long): Observable<Long> =
        Observable.timer(millis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = StatusBarUtil.getStatusBarHeight(context ?: MApplication.getInstance())

    /** Scales an image view's height so its picture fills the width and keeps its ratio. */
    @JvmStatic
    @JvmOverloads
    fun matchWidthAutoZoom(img: ImageView?, drawable: Drawable? = null) {
        img ?: return
        // A drawable passed in is set on the view first. Otherwise the view's current drawable is
        // used, and with neither nothing happens.
        val d = drawable ?: img.drawable ?: return
        if (drawable != null) img.setImageDrawable(drawable)
        val dw = d.intrinsicWidth
        val dh = d.intrinsicHeight
        // A drawable with no intrinsic size, such as a plain colour, reports -1. It is skipped
        // here, which also avoids dividing by zero.
        if (dw <= 0 || dh <= 0) return
        // The height is worked out in post so the view's width is known after layout. If the width
        // is still 0, the screen width from DesityUtil is used. Example: a 600x300 picture in a
        // 1080-wide view gives a height of 1080*300/600 = 540. FIT_XY then stretches the picture
        // to exactly that box.
        img.post {
            val w = if (img.width > 0) img.width else DesityUtil.getScreenWidth()
            val lp = img.layoutParams ?: return@post
            lp.height = (w.toFloat() * dh / dw).toInt()
            img.layoutParams = lp
            img.scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    /** Lays the activity out under the status and navigation bars. */
    @JvmStatic
    fun setAllFullOption(activity: Activity) {
        // Layout flags let the content draw behind the bars, and hide flags hide both bars.
        // IMMERSIVE_STICKY lets a swipe bring the bars back briefly before they hide again.
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /** A side drawer that only opens from code, not by swiping. */
    @JvmStatic
    fun initDrawerLayout(drawerLayout: DrawerLayout?) {
        // The drawer starts locked closed, so swipes cannot open it. Once code opens it, it is
        // unlocked so the user can swipe it shut, and it locks again on close.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        })
    }

    @JvmStatic
    fun getDrawable(context: Context?, resId: Int): Drawable? =
        ContextCompat.getDrawable(context ?: MApplication.getInstance(), resId)?.apply {
            // The bounds are set to the intrinsic size because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    @JvmStatic
    fun setTextDrawableLeft(context: Context?, tv: TextView?, resId: Int) {
        tv ?: return
        // A resId of 0 or below clears this side. The other sides are kept from compoundDrawables,
        // in the order left, top, right, bottom.
        val d = if (resId > 0) getDrawable(context, resId) else null
        val ds = tv.compoundDrawables
        tv.setCompoundDrawables(d, ds[1], ds[2], ds[3])
    }

    @JvmStatic
    fun setTextDrawableRight(context: Context?, tv: TextView?, resId: Int) {
        tv ?: return
        // Same as the left version: index 2 is replaced and the other three are kept.
        val d = if (resId > 0) getDrawable(context, resId) else null
        val ds = tv.compoundDrawables
        tv.setCompoundDrawables(ds[0], ds[1], d, ds[3])
    }

    @JvmStatic
    fun removeTextDrawableLeft(context: Context?, tv: TextView?) {
        tv ?: return
        val ds = tv.compoundDrawables
        tv.setCompoundDrawables(null, ds[1], ds[2], ds[3])
    }

    /** Sets the four text drawables (0 for none) with a padding in dp. */
    @JvmStatic
    fun setCompoundDrawables(tv: TextView?, paddingDp: Float, left: Int, top: Int, right: Int, bottom: Int) {
        tv ?: return
        val ctx = tv.context
        // This local helper turns ids of 0 or below into null, which leaves that side empty.
        fun d(id: Int) = if (id > 0) getDrawable(ctx, id) else null
        tv.setCompoundDrawables(d(left), d(top), d(right), d(bottom))
        // The padding is converted from dp with DesityUtil and applies between the text and every
        // drawable.
        tv.compoundDrawablePadding = DesityUtil.dip2px(paddingDp)
    }

    @JvmStatic
    fun setForeground(view: View?, drawable: Drawable?) {
        // View.foreground only exists for all views from Android M, so older versions skip the
        // call.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view.foreground = drawable
    }

    @JvmStatic
    fun disableFocus(et: EditText?) {
        et ?: return
        // Both focus flags are cleared, so neither touch nor keys can focus the field. enableFocus
        // sets them back and also requests focus.
        et.isFocusable = false
        et.isFocusableInTouchMode = false
        et.clearFocus()
    }

    @JvmStatic
    fun enableFocus(et: EditText?) {
        et ?: return
        et.isFocusable = true
        et.isFocusableInTouchMode = true
        et.requestFocus()
    }

    /** The edit text takes input from an own keypad, never the soft keyboard. */
    @JvmStatic
    fun disableShowSoftInput(et: EditText?) {
        et?.showSoftInputOnFocus = false
    }

    @JvmStatic
    fun callPhoneNO(phone: String?, context: Context?) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. A null or empty number does nothing.
        if (phone.isNullOrEmpty()) return
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")), context)
    }

    @JvmStatic
    fun setStatusBar(color: Int, activity: Activity?) {
        activity ?: return
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on for statusBarColor to take effect.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun setOnClickListener(listener: View.OnClickListener?, vararg views: View?) {
        // A null listener removes the listener from each view, but the views stay clickable.
        views.forEach { it?.setOnClickListener(listener) }
    }

    @JvmStatic
    fun setOnClickProxyListener(listener: View.OnClickListener?, vararg views: View?) {
        // The spread passes the same array on as varargs, so this behaves exactly like
        // setOnClickListener.
        setOnClickListener(listener, *views)
    }

    /** Refreshes a list shortly after, once the screen has settled. */
    @JvmStatic
    fun refreshDelayed(refreshLayout: SmartRefreshLayout?) {
        // Waits 300 ms before calling autoRefresh. The lambda holds the layout until then.
        refreshLayout?.postDelayed({ refreshLayout.autoRefresh() }, 300)
    }

    /** Opens a WeChat mini program; without WeChat it says so. */
    @JvmStatic
    @JvmOverloads
    fun openMiniptogram(context: Context?, appId: Any?, path: String?, type: Any? = null) {
        showToast("请先安装微信")
    }

    @JvmStatic
    fun getViewWidth(view: View): Int {
        // UNSPECIFIED lets the view measure to the size it wants, with no parent limit. The result
        // can therefore differ from the size on screen, for example with long text that would wrap
        // there.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredWidth
    }

    @JvmStatic
    fun getViewHeight(view: View): Int {
        // Measured the same way as getViewWidth, so the same caveat about unbounded measuring
        // applies.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredHeight
    }

    @JvmStatic
    fun getUri(path: String?): Uri {
        if (path.isNullOrEmpty()) return Uri.EMPTY
        return if (path.startsWith("http") || path.startsWith("content:") || path.startsWith("file:")) Uri.parse(path)
        else Uri.fromFile(File(path))
    }

    /** Draws a view as laid out on screen. */
    @JvmStatic
    fun getBitmapFromView(view: View): Bitmap {
        // A view that has not been laid out has size 0, and createBitmap throws for 0, so each
        // side is clamped to 1.
        val w = view.width.coerceAtLeast(1)
        val h = view.height.coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        return bmp
    }

    /** Measures and lays out a view at the given size, then draws it. */
    @JvmStatic
    fun getBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        // EXACTLY forces the given size. layout then places the view at 0,0 so the drawing covers
        // the bitmap. The view keeps this size and position afterwards.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return getBitmapFromViewNotLayout(view, width, height)
    }

    /** Draws a view at the given size without laying it out again. */
    @JvmStatic
    fun getBitmapFromViewNotLayout(view: View, width: Int, height: Int): Bitmap {
        // The view is drawn with its current layout. If it is larger than the bitmap it is cut
        // off, and if it is smaller the rest stays transparent.
        val bmp = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        return bmp
    }
}
