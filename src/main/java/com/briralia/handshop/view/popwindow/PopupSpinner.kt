/*
 * Shows a single-choice list in a popup and reports the chosen item through an RxJava stream. The
 * constructor builds a RecyclerView whose rows come from updateData. show or showNoDown opens the
 * popup and returns a fresh subject. Tapping a row emits that item and dismisses the popup, and
 * any dismissal completes the subject. A show method must run before any row tap or dismissal,
 * because both listeners dereference the subject with !!.
 */
package com.briralia.handshop.view.popwindow

import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.beautiful.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.databinding.ItemSingleSelectType2Binding
import com.briralia.handshop.helper.isFirstItem
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.SelectItem
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.basepop.ui.BasePopupWindow
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 单选弹窗
 * */
class PopupSpinner<T : Any> : BasePopupWindow {

    /**
     * Stays null until show or showNoDown runs, and each of those calls replaces it with a new
     * subject.
     */
    private var publishSubject: PublishSubject<T>? = null
    var activity: FragmentActivity
    private val mSingleSelectAdapter: MSingleSelectAdapter
    lateinit var recyclerView: RecyclerView

    constructor(activity: FragmentActivity) : this(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

    constructor(activity: FragmentActivity, w: Int) : this(activity, w, RelativeLayout.LayoutParams.WRAP_CONTENT)

    constructor(activity: FragmentActivity, w: Int, h: Int) : super(activity, w, h) {
        this.activity = activity

        // A pick calls onNext and then dismiss, which lands here, so a subscriber gets at most one
        // item and then completion. Dismissing without a pick completes the stream with no item.
        onDismissListener = object : OnDismissListener() {
            override fun onDismiss() {
                publishSubject!!.onComplete()
            }
        }

        recyclerView = findViewById(R.id.recycleView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The cast holds because getAdapter always builds an MSingleSelectAdapter.
        mSingleSelectAdapter = getAdapter() as MSingleSelectAdapter
        mSingleSelectAdapter.setMItemClickListener { adapter, view, position ->
            publishSubject!!.onNext(adapter.getItem(position) as T)
            dismiss()
        }
        recyclerView.adapter = mSingleSelectAdapter

        // Tapping the content area closes the popup, which completes the stream without emitting.
        findViewById(R.id.layoutContent).setOnClickListener { dismiss() }

        findViewById(com.briralia.handshop.R.id.flBottom).visible(false)
    }

    /**
     * Sets the alpha of the activity window, where 0.0 is fully transparent and 1.0 is fully
     * opaque.
     */
    fun backgroundAlpha(bgAlpha: Float) { //bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        activity.window.attributes = lp
    }

    protected fun getAdapter(): BaseQuickAdapter<*, *> {
        return MSingleSelectAdapter(com.briralia.handshop.R.layout.item_single_select_type2, null)
    }

    override fun initAnimaView(): View {
        return popupWindowView.findViewById<View>(R.id.layoutContent)
    }

    override fun initShowAnimation(): Animation? {
        return null
    }

    override fun getClickToDismissView(): View? {
        return null
    }

    override fun layoutId(): Int {
        return com.briralia.handshop.R.layout.layout_single_selecet
    }

    override fun initExitAnimation(): Animation? {
        return null
    }

    fun updateData(data: List<T>) {
        // The list is handed to the adapter as SelectItem, so its elements are expected to be
        // SelectItem instances.
        mSingleSelectAdapter.setNewData(data as MutableList<SelectItem>)
    }

    override fun showPopupWindow(v: View) {
        super.showPopupWindow(v)
    }

    fun show(v: View): Observable<T> {
        // Opens the popup at v before creating the subject, so the caller subscribes to the
        // returned subject.
        showPopupWindow(v)
        publishSubject = PublishSubject.create<T>()
        return publishSubject as PublishSubject<T>
    }


    fun showNoDown(v: View): Observable<T> {
        // Uses the base class's no-argument show instead of anchoring to v.
        super.showPopupWindow()
        publishSubject = PublishSubject.create<T>()
        return publishSubject as PublishSubject<T>
    }

    class MSingleSelectAdapter(layoutResId: Int, data: MutableList<SelectItem>?) : SingleSelectAdapter<SelectItem>(layoutResId, data) {
        override fun convert(helper: MViewHoder, item: SelectItem) {
            super.convert(helper, item)
            val bind = helper.binding
            if (bind != null) {
                val mBind = bind as ItemSingleSelectType2Binding
                mBind.tvTypeName.text = item.typeName
                // Selected rows use red text and all other rows use grey.
                mBind.tvTypeName.setTextColor(Color.parseColor(if (item.isSelected) "#f0142d" else "#555555"))
                // Shows the top divider only on the first row.
                ViewUtils.setVisible(mBind.viewTopLine, helper.isFirstItem)
                // Hides the check icon on unselected rows while keeping its space, so row layout
                // stays aligned.
                ViewUtils.setInvisible(mBind.ivSelectIcon, !item.isSelected)
            }
        }
    }
}
