/*
 * Shows the items passed in as EXTRA_DATA as a ticked multi-choice list that the user can untick.
 * The items are kept in selectedItems, which also feeds the list. loadData serves a copy of it as
 * page 1 and an empty list for later pages. The choose bar is wired through
 * SelectLiveRoomFragment's helpers, and each tap recounts the ticked items on it.
 */
package com.briralia.handshop.fragment

import android.widget.CheckedTextView
import com.briralia.handshop.R
import com.briralia.handshop.adapter.MultipleSelectAdapter
import com.briralia.handshop.databinding.LayoutMultiselectChooseBinding
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.mvp.IPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The content a task target counts (已选的内容): the products or live rooms chosen ("EXTRA_DATA"),
 * all ticked; an unticked one is let go, and the bar's button hands the rest back as "EXTRA_DATA".
 */
class SelectedContentFragment : ListViewFragment<MultipleSelectAdapter.SelectItem, IPresenter<Any>>() {

    private val selectedItems = arrayListOf<MultipleSelectAdapter.SelectItem>()
    private var layoutChoose: LayoutMultiselectChooseBinding? = null

    override fun layoutId() = R.layout.fragment_select_live_room

    override fun initView() {
        (requireArguments().getSerializable("EXTRA_DATA") as? ArrayList<MultipleSelectAdapter.SelectItem>)?.let {
            // Every passed item starts ticked, since all of them arrive already chosen.
            it.forEach { item -> item.setSelect(true) }
            selectedItems.addAll(it)
        }
        super.initView()
        layoutChoose = LayoutMultiselectChooseBinding.bind(content.findViewById(R.id.layoutChoose)).also {
            SelectLiveRoomFragment.initMultiselect(
                it, adapter as MultipleSelectAdapter<MultipleSelectAdapter.SelectItem>, selectedItems, true, true
            )
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> =
        object : MultipleSelectAdapter<MultipleSelectAdapter.SelectItem>(android.R.layout.simple_list_item_multiple_choice, null) {
            override fun onConvert(helper: BaseViewHolder, item: MultipleSelectAdapter.SelectItem) {
                helper.getView<CheckedTextView>(android.R.id.text1).apply {
                    // A product shows its name and a moment shows its live room's name. Any other
                    // item, or a moment without live info, gets no text.
                    text = when (item) {
                        is OnlineProductInfo -> item.name
                        is AllMomentInfo -> item.dynamicInfo?.liveInfo?.name
                        else -> null
                    }
                    isChecked = item.isSelected()
                }
            }
        }.apply {
            setItemClickListener { _, _, _ ->
                layoutChoose?.let {
                    // The count comes from SelectLiveRoomFragment.getSelectedItems, applied to
                    // selectedItems and this adapter, and is shown on the bar.
                    SelectLiveRoomFragment.updateSelectCount(it, SelectLiveRoomFragment.getSelectedItems(selectedItems, this).size)
                }
            }
        }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // A copy is handed over, so the adapter's list and selectedItems stay separate lists.
        // Pages after the first add nothing.
        refreshing(if (pageIndex == 1) ArrayList(selectedItems) else arrayListOf())
    }
}
