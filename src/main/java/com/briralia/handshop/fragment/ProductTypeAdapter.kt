/*
 * Draws each product category inside the product-category content type, marking the selected one
 * and labelling it with the category name plus a note that all products of that category are
 * included. Click handling lives in ContentTypeAdapter.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.databinding.ItemTaskProductTypeBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.modle.SortItem

class ProductTypeAdapter(list: ArrayList<SortItem>): SingleSelectAdapter<SortItem>(R.layout.item_task_product_type, list) {
    override fun onConvert(helper: BaseViewHolder?, typeItem: SortItem) {

        helper?.itemView?.getBinder<ItemTaskProductTypeBinding>()?.apply {
            ivSelectIcon1.isSelected = typeItem.isSelected
            tvTypeName.text = "${typeItem.typeName}（指定该类下所有商品）"

        }
    }
}
