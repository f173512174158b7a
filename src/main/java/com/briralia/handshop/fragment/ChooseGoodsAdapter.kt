/*
 * Binds each OnlineProductInfo row of a product-picking list and decides which rows may be chosen.
 * When a view model is present, rows whose id is already in its selectList are dimmed and made
 * unclickable, so products chosen earlier cannot be picked again. The selection icon shows only in
 * multiselect mode and the delete button only when isShowDelete is set. Whether a tapped product
 * may join the selection is decided by SelectLiveRoomFragment.canSelect, using the adapter's
 * current selected list.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.adapter.MultipleSelectAdapter
import com.briralia.handshop.databinding.ItemChoosePromoteProductBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getPromoteProductPriceDesc
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.setTopLabel
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.visible
import com.briralia.handshop.vm.ChooseProductViewModel

class ChooseGoodsAdapter(
    var vm: ChooseProductViewModel?,
    var isMultiselect: Boolean,
    var isShowDelete: Boolean = false,
) :
    MultipleSelectAdapter<OnlineProductInfo>(R.layout.item_choose_promote_product, null) {
    override fun onConvert(helper: BaseViewHolder, item: OnlineProductInfo) {
        helper.addOnClickListener(R.id.btnDelete)
        vm?.apply {
            // A product already in selectList is drawn at half opacity and stops taking clicks;
            // any other row is fully opaque and clickable.
            helper.itemView.alpha = if (selectList.contains(item.id)) 0.5f else 1.0f
            helper.itemView.isClickable = !(selectList.contains(item.id))
        }
        val bind = helper.itemView.getBinder() as ItemChoosePromoteProductBinding?
        bind?.apply {
            item.setTopLabel(ivTopLabel)
            // The divider above a row is hidden only for the first row (position 0).
            viewTopLine.visible(helper.adapterPosition!=0)
            ivSelectIcon.visible(isMultiselect){
                ivSelectIcon.isSelected = item.isSelected
            }
            btnDelete.visible(isShowDelete)

            ivGoodsIcon.loadImage(item.mainImageUrl, null, 75)
            tvTitle.text = item.name
            tvPrice.text = item.getPromoteProductPriceDesc()
        }
    }

    override fun canSelect(t: OnlineProductInfo): Boolean {
        // selectedList is cast to ArrayList so it can be passed to the shared check in
        // SelectLiveRoomFragment.
        return SelectLiveRoomFragment.canSelect(t, selectedList as ArrayList<OnlineProductInfo>)
    }


    init {
        // Item type 2 is registered with the same layout the constructor passes in.
        addItemType(2,R.layout.item_choose_promote_product)
    }
}
