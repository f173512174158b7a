package com.briralia.handshop.view.popwindow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.modle.SelectItem
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.basepop.ui.BasePopupWindow
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A drop-down single-choice list under an anchor: [show] emits the tapped item, then the popup
 * closes; closing completes the stream. Subclasses give the row adapter ([getAdapter]) and may
 * give their own layout ([layoutId]) holding `recycleView`.
 */
open class DropdownSpinnerPopup<T>(context: Context?, w: Int, h: Int) : BasePopupWindow(context, w, h) {

    constructor(context: Context?, w: Int) : this(context, w, ViewGroup.LayoutParams.WRAP_CONTENT)

    private var publishSubject: PublishSubject<T>? = null
    private val adapter: BaseQuickAdapter<*, *>

    init {
        onDismissListener = object : OnDismissListener() {
            override fun onDismiss() {
                publishSubject?.onComplete()
            }
        }
        val recyclerView = findViewById(R.id.recycleView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = getAdapter()
        adapter.setOnItemClickListener { a, _, position ->
            (a as? SingleSelectAdapter<*>)?.setCurSelectItem(position)
            @Suppress("UNCHECKED_CAST")
            (a.getItem(position) as T)?.let { publishSubject?.onNext(it) }
            dismiss()
        }
        recyclerView.adapter = adapter
        findViewById(R.id.flBottom)?.visibility = View.GONE
    }

    /** The row adapter; by default single-choice rows of item_single_select_type1. */
    open fun getAdapter(): BaseQuickAdapter<*, *> = MSingleSelectAdapter(R.layout.item_single_select_type1, null)

    override fun layoutId(): Int = R.layout.layout_single_selecet

    override fun initAnimaView(): View = findViewById(R.id.layoutContent) ?: popupWindowView

    override fun getClickToDismissView(): View? = null

    override fun initShowAnimation(): Animation? = null

    override fun initExitAnimation(): Animation? = null

    /** Measures the content at the given size specs (wrap or match), before it is placed. */
    fun preMeasurePopupView(w: Int, h: Int) {
        fun spec(size: Int) = if (size > 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        popupWindowView.measure(spec(w), spec(h))
    }

    /** Replaces the rows. */
    @Suppress("UNCHECKED_CAST")
    fun updateData(data: MutableList<T>) {
        (adapter as BaseQuickAdapter<T, *>).setNewData(data)
    }

    /** Shows the list under [v]; the stream emits the tapped item and completes when the popup closes. */
    fun show(v: View): Observable<T> {
        publishSubject = PublishSubject.create<T>()
        showPopupWindow(v)
        return publishSubject as PublishSubject<T>
    }

    /**
     * Single-choice rows: the text view of [getCkecTextViewInfo] shows the item's name in the
     * unselected or the selected colour, with the tick icon (ivSelectIcon) on the selected row.
     */
    open class MSingleSelectAdapter(layoutResId: Int, data: List<SelectItem>?) :
        SingleSelectAdapter<SelectItem>(layoutResId, data) {

        /** The name text view's id, its unselected colour and its selected colour. */
        open fun getCkecTextViewInfo(): IntArray = intArrayOf(
            R.id.tvTypeName, 0xFF555555.toInt(), 0xFFF0142D.toInt()
        )

        // Drawn in onConvert (called from convert), so subclasses may override convert with a
        // nullable or a non-null item and call super.
        override fun onConvert(helper: BaseViewHolder, item: SelectItem?) {
            val info = getCkecTextViewInfo()
            val selected = item?.isSelected == true
            helper.itemView.findViewById<TextView>(info[0])?.let {
                it.text = item?.typeName
                it.setTextColor(if (selected) info[2] else info[1])
            }
            helper.itemView.findViewById<View>(R.id.ivSelectIcon)?.let { ViewUtils.setInvisible(it, !selected) }
        }
    }
}
