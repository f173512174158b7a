package com.briralia.handshop.view.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import io.reactivex.subjects.PublishSubject

/**
 * A dropdown menu shown under an anchor view. Subclasses give the layout ([getLayoutId]); the
 * layout is inflated when the menu is built (or by [initPopupMenu] when a subclass sets [autoInit]
 * to false to build it later). Each rxShow… call returns a subject that emits the item passed to
 * [onNext] and completes when the menu closes.
 */
abstract class BasePopupMenu<T : Any>(protected val mContext: Context) {

    open var autoInit: Boolean = true

    private var contentView: View? = null
    private var popupWindow: PopupWindow? = null
    private var publishSubject: PublishSubject<T>? = null

    /** The inflated layout; built on first use. */
    val rootView: View
        @JvmName("rootViewValue") get() {
            initPopupMenu()
            return contentView!!
        }

    init {
        if (autoInit) initPopupMenu()
    }

    abstract fun getLayoutId(): Int

    fun getRootView(): View? = contentView

    fun initPopupMenu() {
        if (contentView != null) return
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(), FrameLayout(mContext), false)
        contentView = view
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            setOnDismissListener { publishSubject?.onComplete() }
        }
    }

    fun <V : View> findViewById(id: Int): V? = contentView?.findViewById(id)

    private fun measuredWidth(): Int {
        val view = contentView ?: return 0
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredWidth
    }

    /** Shows the menu under the anchor with its right edge at the anchor's right edge. */
    open fun rxShowAlignRight(anchor: View): PublishSubject<T> {
        return rxShowAlignRight(anchor, anchor.measuredWidth - measuredWidth(), 0)
    }

    /** Shows the menu under the anchor, its left edge dx pixels right of the anchor's left edge. */
    fun rxShowAlignRight(anchor: View, dx: Int, dy: Int): PublishSubject<T> = show(anchor, dx, dy)

    /** Shows the menu under the anchor, its right edge dx pixels right of the anchor's left edge. */
    fun rxShowAlignLeft(anchor: View, dx: Int, dy: Int): PublishSubject<T> = show(anchor, dx - measuredWidth(), dy)

    private fun show(anchor: View, dx: Int, dy: Int): PublishSubject<T> {
        initPopupMenu()
        val subject = PublishSubject.create<T>()
        publishSubject = subject
        popupWindow!!.showAsDropDown(anchor, dx, dy)
        return subject
    }

    /** Emits the chosen item, then closes the menu (which completes the stream). */
    fun onNext(t: T) {
        publishSubject?.onNext(t)
        dismiss()
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }
}
