/*
 * Binds product moments into list rows. The adapter registers one layout under item type 2 and can
 * swap that layout by item style. In convert it fills the cover, name, price text and sync button
 * from each item's productInfo through shared helpers. The price text and the sync button also
 * depend on the adapter's S2B flag, and the button additionally on its diyNavData.
 */
package com.briralia.handshop.fragment

import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseDiyItemAdapter
import com.briralia.handshop.ext.getDesc
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.RadiusImageView
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The goods of a shop's lists; its callers use only its row adapter.
 */
class GoodsListFragment {

    /**
     * The rows of a list of products (informationType 2): the cover, name, price and sync button,
     * one product a row; item style 6 draws the small-picture row.
     */
    class GoodsListAdapter(data: List<AllMomentInfo>?) :
        BaseDiyItemAdapter<AllMomentInfo, BaseViewHolder>(data) {

        init {
            // Registers a default layout so the list can draw rows before setItemStyle is ever
            // called.
            addItemType(2, R.layout.item_org_home_product1)
        }

        fun setItemStyle(itemStyle: Int) {
            // Registering type 2 again replaces its layout. Style 6 picks layout 2, and any other
            // value, such as 0 or 5, falls back to layout 1.
            addItemType(2, if (itemStyle == 6) R.layout.item_org_home_product2 else R.layout.item_org_home_product1)
        }

        override fun convert(helper: BaseViewHolder, item: AllMomentInfo) {
            // The listeners are registered before the productInfo check, so a row without product
            // data still reports taps on btnSync and itemLayout.
            helper.addOnClickListener(R.id.btnSync, R.id.itemLayout)
            val productInfo = item.productInfo ?: return
            // Both the image URL and the visibility flag come from the same productInfo, so the
            // cover follows that product's own picture setting.
            OnlineProductListHelper.loadProductImage(
                helper.getView<RadiusImageView>(R.id.ivCoverImage),
                productInfo.getMainImageUrl(),
                167,
                OnlineProductListHelper.pictureIsVisible(productInfo)
            )
            OnlineProductListHelper.setProductName(productInfo, helper.getView<TextView>(R.id.tvProductName), null)
            helper.setText(R.id.tvPrice, productInfo.getDesc(isS2BModel = isS2BModel()))
            MomentButtonHelper.updateSyncBtn(
                helper.getView<CustomBgButton>(R.id.btnSync),
                item,
                isS2BModel = isS2BModel(),
                diyNavData = diyNavData
            )
        }
    }
}
