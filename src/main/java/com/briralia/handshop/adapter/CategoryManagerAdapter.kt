package com.briralia.handshop.adapter

import com.briralia.handshop.R
import com.briralia.handshop.modle.Res.CategoryItem
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The category manager's rows: the category name, a drag handle, and edit and delete behind a
 * slide (the drag and slide toggles are the rows' child views).
 */
class CategoryManagerAdapter(data: List<CategoryItem>?) :
    BaseItemDraggableAdapter<CategoryItem, BaseViewHolder>(R.layout.item_good_class_group, data) {

    override fun convert(helper: BaseViewHolder, item: CategoryItem?) {
        item ?: return
        helper.setText(R.id.tvName, item.name ?: item.categoryName ?: "")
            .addOnClickListener(R.id.btnEdit, R.id.btnDel, R.id.imgDraggable)
    }
}
