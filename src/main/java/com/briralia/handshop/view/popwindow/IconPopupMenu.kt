/*
 * Shows a vertical menu of IconMenu entries, each with an optional image and a name, and passes
 * the tapped entry to onNext from BasePopupMenu. The constructor wires the RecyclerView to
 * MAdapter, with this class as the click listener. rxShowAlignRight works out offsets that line
 * the menu up with the anchor's right edge, then delegates to the overload that takes offsets.
 */
package com.briralia.handshop.view.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.beautiful.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.shadowlayout.ShadowLayout

import io.reactivex.subjects.PublishSubject

class IconPopupMenu(context: Context, private val menuList: List<IconPopupMenu.IconMenu>) :
    BasePopupMenu<IconPopupMenu.IconMenu>(context), BaseQuickAdapter.OnItemClickListener {

    init {
        // If the layout has no recyclerView, no adapter is attached and taps never reach
        // onItemClick.
        findViewById<RecyclerView>(R.id.recyclerView)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.adapter = MAdapter(menuList).apply {
                setOnItemClickListener(this@IconPopupMenu)
            }
        }
    }

    override fun rxShowAlignRight(anchor: View): PublishSubject<IconMenu> {

        // The offset is the width difference between anchor and root, plus the shadow margin when
        // the root is a ShadowLayout. For example, a 100px anchor, a 300px root and a 10px shadow
        // give 100 - 300 + 10 = -190px, before 2dp is added and a y offset of -10dp is applied.
        val dx = anchor.measuredWidth - ViewUtils.getViewWidth(rootView) +
                if(rootView is ShadowLayout){
                        (rootView as ShadowLayout).getmShadowLimit().toInt()
                }else
                    0
        return rxShowAlignRight(anchor, dx+ DesityUtil.dip2px(2f), - DesityUtil.dip2px(10f))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? IconMenu)?.let {
            onNext(it)
        }
    }


    override fun getLayoutId(): Int = com.briralia.handshop.R.layout.layout_icon_popup_menu

    class MAdapter(data: List<IconMenu>) :
        BaseAdapter<IconMenu>(com.briralia.handshop.R.layout.item_icon_popup_menu, data) {
        override fun convert(holder: MViewHoder, item: IconMenu?) {
            item?.let {
                // A non-empty logoUrl takes priority over imgResId. With neither set, the image
                // view is handed to setGone.
                if (!it.logoUrl.isEmpty()) {
                    ImageProxy.loadOssTumbnail(it.logoUrl, holder.getView<ImageView>(R.id.img), 18)
                } else if (it.imgResId != 0) {
                    holder.setImageResource(R.id.img, it.imgResId)
                } else {
                    holder.setGone(R.id.img, false)
                }
                holder.setText(com.briralia.handshop.R.id.tv, it.name)
            }
        }

    }

    class IconMenu(val id: Int = 0, val imgResId: Int = 0, val name: String = "", val logoUrl: String = "")
}
