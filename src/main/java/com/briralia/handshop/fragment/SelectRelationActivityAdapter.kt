/*
 * Binds each related-activity row on top of the base select adapter: the thumbnail cover, the
 * title, a kind label and the price span.
 */
package com.briralia.handshop.fragment

import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.utils.ImageProxy

/** The rows of the activity tab of the related-content picker: cover, title, kind and price. */
class SelectRelationActivityAdapter(isSingleSelect: Boolean) :
    SelectRelationContentFragment.BaseSelectItemAdapter<SelectRelationActivityInfo>(
        isSingleSelect, R.layout.item_select_relation_activity
    ) {
    override fun convert(helper: MViewHoder, item: SelectRelationActivityInfo) {
        // The base binding runs first, before the row's own fields are set.
        super.convert(helper, item)
        ImageProxy.loadOssTumbnail(item.coverImage, helper.getView(R.id.img) as ImageView, 75)
        helper.setText(R.id.tvTitle, item.title)
            .setText(
                R.id.btnLabel, when {
                    item.isSecKill -> "秒杀"
                    item.isHelp -> "助力"
                    item.isGroup -> "拼团"
                    item.isCoupon -> "优惠券"
                    else -> "活动"
                }
            )
            .setText(R.id.tvPrice, item.priceTextSpan ?: "")
    }
}
