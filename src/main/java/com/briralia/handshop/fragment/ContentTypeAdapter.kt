/*
 * Draws each content-type row of ChooseTaskTargetContent with its title, description, selection
 * mark, and an expand arrow on every type except all-content. The product-category row holds a
 * nested ProductTypeAdapter listing TargetProductType values; picking one sets that row's ids to
 * the single type value and makes the row the outer adapter's selection. Other expanded rows show
 * the choose-content area, whose label ContentCountUpdater fills in.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.beautiful.R as BeautifulR
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.databinding.ItemTaskContentTypeBinding
import com.briralia.handshop.databinding.LayoutChooseTaskContentTypeBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.task.task_target.model.TargetProductType
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.isProductTask
import com.briralia.handshop.task.task_target.model.linkIds
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.visible
import androidx.recyclerview.widget.LinearLayoutManager

class ContentTypeAdapter(val owner: ChooseTaskTargetContent, list: ArrayList<SortItem>): SingleSelectAdapter<SortItem>(R.layout.item_task_content_type, list) {
    override fun onConvert(helper: BaseViewHolder?, item: SortItem) {
        helper?.itemView?.getBinder<ItemTaskContentTypeBinding>()?.apply {
            // An unselected row is forced collapsed, so after a redraw only the selected row can
            // stay expanded.
            if (!item.isSelected) {
                item.isExpand = false
            }

            ivSelectIcon.isSelected = item.isSelected
            tvTitle.text = item.typeName
            tvDesc.text = item.strType
            btnExpand.visible(item.type != TaskTarget.TASK_CONTENT_TYPE_ALL)
            btnExpand.setImageResource(judge(item.isExpand, R.drawable.arrow_up_41_24,R.drawable.arrow_down_41_24))

            // Registers the child views whose clicks reach the fragment's
            // setOnItemChildClickListener.
            helper.addOnClickListener(BeautifulR.id.btnExpand, R.id.layoutChooseContent)

            val isRenderProduct = isProductTask(owner.taskTarget!!) &&
                    item.type == TaskTarget.TASK_CONTENT_TYPE_CUSTOM_TYPE
            // The nested list is built once per view holder; the null-adapter check keeps later
            // redraws from rebuilding it and resetting its selection.
            if(rvProductTypes.adapter == null  && isRenderProduct){
                rvProductTypes.layoutManager = LinearLayoutManager(owner.requireContext())
                rvProductTypes.adapter = ProductTypeAdapter(TargetProductType.values().mapTo(ArrayList()) {data ->
                    SortItem().apply {
                        typeName = data.typeName
                        type = data.type
                        // A category is preselected when its type, as a Long, is among the
                        // target's linkIds; for example linkIds [3] marks the category whose type
                        // is 3.
                        isSelect = owner.taskTarget?.linkIds()?.contains(data.type.toLong())?:false
                        if(isSelected){
                            // a preselected product type becomes the ids of the enclosing content type
                            item.ids = arrayListOf(data.type.toLong())
                        }
                    }
                }).apply {
                    setMItemClickListener { adapter, _, position ->
                        val any = adapter.getItem(position)
                        // Choosing a category replaces the row's ids with that one type value, so
                        // a single category is kept at a time.
                        item.ids = arrayListOf((any!! as SortItem).type.toLong())
                        item.isSelect = true
                        ((owner.binding as LayoutChooseTaskContentTypeBinding).recycleView.adapter as SingleSelectAdapter<SortItem>).setCurSelectItem(item)
                    }
                }
            }
            // Inside the expanded area the category list shows only for the product-category row,
            // and the choose-content area shows for every other row.
            layoutExpandContent.visible(item.isExpand) {
                rvProductTypes.visible(isRenderProduct)
                layoutChooseContent.visible(!isRenderProduct, ContentCountUpdater(this@apply, item))
            }

        }
    }
}
