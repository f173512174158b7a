/*
 * Shows a popup list of BasePopupMenuItem entries and emits the tapped one through an RxJava
 * stream. show opens the window and creates a new PublishSubject. A tap marks that item as the
 * only selected one, emits it and dismisses. The dismiss listener then completes the subject, so a
 * tap yields one item followed by completion. Rows are drawn by PopupMenu.MAdapter, with an
 * optional spacing decoration and selected styling.
 */
package com.briralia.handshop.view.popwindow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.beautiful.R
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.view.basepop.ui.BasePopupWindow

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ListPopup<T : PopupMenu.BasePopupMenuItem> @JvmOverloads constructor(
    context: Context,
    private val menuList: List<T>,
    private val isShowDivider: Boolean = true,
    private val showSelectedEffect: Boolean = true
) : BasePopupWindow(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
    BaseQuickAdapter.OnItemClickListener {

    private var publishSubject: PublishSubject<T>? = null

    init {
        setOnDismissListener(object : OnDismissListener() {
            override fun onDismiss() {
                // Uses !!, so the subject must already exist from show before the popup is
                // dismissed.
                publishSubject!!.onComplete()
            }
        })
        autoLocatePopup = true
        (findViewById(R.id.recyclerView) as RecyclerView).let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            // Rows get a spacing of dp_1, passed as the last SpaceItemDecoration argument, only
            // when isShowDivider is true.
            if (isShowDivider) {
                recyclerView.addItemDecoration(
                    SpaceItemDecoration(
                        0, 0, 0,
                        context.resources.getDimensionPixelOffset(com.briralia.handshop.R.dimen.dp_1)
                    )
                )
            }
            recyclerView.adapter = PopupMenu.MAdapter(menuList, null, showSelectedEffect).apply {
                setOnItemClickListener(this@ListPopup)
            }
        }
    }

    override fun initAnimaView(): View {
        return popupWindowView.findViewById(R.id.layoutContent)
    }

    override fun getClickToDismissView(): View? = null

    override fun initShowAnimation(): Animation? = null

    override fun initExitAnimation(): Animation? = null

    override fun showPopupWindow(v: View) {
        super.showPopupWindow(v)
    }

    /**
     * A fresh subject is created after showPopupWindow, replacing any subject from an earlier
     * call.
     */
    fun show(v: View): Observable<T> {
        showPopupWindow(v)
        publishSubject = PublishSubject.create<T>()
        return publishSubject!!
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes menuList directly, which relies on the adapter holding that same list.
        // Clearing every flag first keeps at most one item selected.
        menuList[position].let {
            menuList.forEach {
                it.isSelected = false
            }
            it.isSelected = true
            onNext(it)
        }
    }

    /**
     * Emits before dismissing, so subscribers get the item before the dismiss listener completes
     * the stream.
     */
    fun onNext(t: T) {
        publishSubject?.onNext(t)
        dismiss()
    }

    @LayoutRes
    override fun layoutId() = com.briralia.handshop.R.layout.layout_popup_list

}
