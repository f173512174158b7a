/*
 * Builds a popup list of selectable menu items on top of BasePopupMenu, showing them in a
 * RecyclerView inside the popup layout. Items are BasePopupMenuItem subclasses that carry a name,
 * a selected flag and a position, and the companion factories create them from name/value pairs.
 * The init block sets up the list, and MAdapter draws each row, colouring the selected one and
 * rounding the outer corners. A click marks only the clicked item as selected and passes it to
 * onNext. setPopupMenuWidth and setItemConvertFun return the popup so calls can be chained.
 */
package com.briralia.handshop.view.popwindow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.view.CustomBgLinearLayout
import com.briralia.handshop.view.SpaceItemDecoration

class PopupMenu<T : PopupMenu.BasePopupMenuItem>(
    context: Context,
    private val menuList: List<T>,
    private val isShowDivider: Boolean = true,
    /**
     * 是否展示选择效果，即选择时文本变色
     */
    private val showSelectedEffect: Boolean = true,
    private var layoutResId: Int = R.layout.layout_popup_menu,
    private val onPopupMenuCreate: ((View) -> Unit)? = null
) : BasePopupMenu<T>(context), BaseQuickAdapter.OnItemClickListener {
    /**
     * Overridden to false; the init block below calls initPopupMenu itself before looking up any
     * views.
     */
    override var autoInit: Boolean = false
    /**
     * Read lazily by the adapter's lambda, so a function set through setItemConvertFun after
     * construction still reaches view holders created after that call.
     */
    private var itemConvertFun: (BaseViewHolder.() -> Unit)? = null
    override fun getLayoutId(): Int {
        return layoutResId
    }

    init {
        initPopupMenu()
        // The null-safe calls let a custom layoutResId without a recyclerView or root view skip
        // that setup instead of failing.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.apply {
            this.layoutManager = LinearLayoutManager(mContext)
            if (isShowDivider) {
                // The decoration is built with only its fourth argument set, to the dp_1 dimension
                // in pixels.
                addItemDecoration(
                    SpaceItemDecoration(
                        0,
                        0,
                        0,
                        mContext.resources.getDimensionPixelOffset(R.dimen.dp_1)
                    )
                )
            }
            // Inside the lambda, this is the BaseViewHolder receiver, and itemConvertFun is this
            // popup's field, read on each call.
            adapter =
                MAdapter(menuList, { itemConvertFun?.invoke(this) }, showSelectedEffect).apply {
                    setOnItemClickListener(this@PopupMenu)
                }
        }

        getRootView()?.let {
            onPopupMenuCreate?.invoke(it)
        }
    }

    /**
     * Only changes the layout params width of the existing RecyclerView and requests no new
     * layout.
     */
    fun setPopupMenuWidth(width: Int): PopupMenu<T> {
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutParams?.width = width
        return this
    }


    fun setItemConvertFun(itemConvertFun: (BaseViewHolder) -> Unit): PopupMenu<T> {
        this.itemConvertFun = itemConvertFun
        return this
    }


    /**
     * Keeps a single selection by clearing every item's flag before setting the clicked one, and
     * indexes menuList with the adapter position.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val menuItem = menuList[position]
        menuList.forEach {
            it.isSelected = false
        }
        menuItem.isSelected = true
        onNext(menuItem)
    }

    companion object {

        /**
         * The pair's first value becomes the name and its second the id, with only the first item
         * selected; for example, ("All" to 1, "New" to 2) gives All with id 1, selected, at
         * position 0.
         */
        fun menuItemOf(vararg menuItem: Pair<String, Int>): List<PopupMenuItem> {
            return menuItem.mapIndexed { index, pair ->
                PopupMenuItem(pair.second, pair.first, index == 0, index)
            }
        }

        /**
         * Same as above, except the item whose index equals defaultSelectPosition starts selected;
         * a value outside the list selects nothing.
         */
        fun menuItemOf(
            vararg menuItem: Pair<String, Int>,
            defaultSelectPosition: Int = 0
        ): List<PopupMenuItem> {
            return menuItem.mapIndexed { index, pair ->
                PopupMenuItem(pair.second, pair.first, index == defaultSelectPosition, index)
            }
        }

        /**
         * The pair's second value is the group's id list, and the first item always starts
         * selected.
         */
        fun groupMenuItemOf(vararg menuItem: Pair<String, List<Int>>): List<PopupGroupMenuItem> {
            return menuItem.mapIndexed { index, pair ->
                PopupGroupMenuItem(pair.second, pair.first, index == 0, index)
            }
        }

        fun longGroupMenuItemOf(
            vararg menuItem: Pair<String, List<Long>>,
            defaultSelectPosition: Int = 0
        ): List<LongPopupGroupMenuItem> {
            return menuItem.mapIndexed { index, pair ->
                LongPopupGroupMenuItem(
                    pair.second,
                    pair.first,
                    index == defaultSelectPosition,
                    index
                )
            }
        }
    }

    open class BasePopupMenuItem(
        var name: String,
        var isSelected: Boolean = false,
        var position: Int = 0//在列表中的位置
    )

    class PopupMenuItem(
        val id: Int? = null,
        name: String,
        isSelected: Boolean,
        position: Int
    ) : BasePopupMenuItem(name, isSelected, position)

    class PopupGroupMenuItem(
        val ids: List<Int>? = null,
        name: String,
        isSelected: Boolean,
        position: Int
    ) : BasePopupMenuItem(name, isSelected, position)

    class LongPopupGroupMenuItem(
        val ids: List<Long>? = null,
        name: String,
        isSelected: Boolean,
        position: Int
    ) : BasePopupMenuItem(name, isSelected, position)


    class MAdapter(
        datas: List<BasePopupMenuItem>,
        private val itemConvertFun: (BaseViewHolder.() -> Unit)?,
        //是否展示选择效果，即选择时文本变色
        private val showSelectedEffect: Boolean = true
    ) :
        BaseQuickAdapter<BasePopupMenuItem, BaseViewHolder>(R.layout.item_popup_menu, datas) {

        /**
         * Runs the custom convert function once per new holder, at creation time rather than on
         * every bind.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return super.onCreateDefViewHolder(parent, viewType).let {
                itemConvertFun?.invoke(it)
                it;
            }
        }

        override fun convert(helper: BaseViewHolder, item: BasePopupMenuItem?) {
            // Text takes the theme colour only when the item is selected and showSelectedEffect is
            // on; otherwise it uses black_222222.
            helper.setText(R.id.tvMenu, item!!.name)
                .setTextColor(
                    R.id.tvMenu,
                    ColorUtil.getColor(if (item.isSelected && showSelectedEffect) R.color.theme_button_color else R.color.black_222222)
                )
            (helper.itemView as CustomBgLinearLayout).apply {
                val radius = DesityUtil.dip2px(5F)
                // A single row gets all four corners rounded. With three rows, row 0 gets radius
                // on the first two arguments, row 2 on the last two, and row 1 is not changed.
                if (itemCount == 1) {
                    setRadius(radius, radius, radius, radius)
                } else if (helper.layoutPosition == 0) {
                    setRadius(radius, radius, 0, 0)
                } else if (helper.layoutPosition == itemCount - 1) {
                    setRadius(0, 0, radius, radius)
                }
            }
        }
    }

}
