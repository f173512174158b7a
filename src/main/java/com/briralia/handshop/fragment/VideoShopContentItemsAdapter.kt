/*
 * Binds each YSAllMomentInfo to an item_video_shop row: it sizes the cover from imgRatio, loads it
 * through glideLoadOss, and fills in the title and play counts. It also registers child click ids
 * so the fragment's child click listener gets taps on the cover and the two buttons. Rows whose
 * dynamicInfo is null are left unbound.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.beautiful.R as BeautifulR
import com.briralia.handshop.R
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.view.RadiusImageView
import com.briralia.youshi.modle.YSAllMomentInfo

open class VideoShopContentItemsAdapter(data: MutableList<YSAllMomentInfo>) :
    BaseQuickAdapter<YSAllMomentInfo, BaseViewHolder>(R.layout.item_video_shop, data) {

    override fun convert(helper: BaseViewHolder, item: YSAllMomentInfo) {
        // Holders are marked non-recyclable, so every row keeps its own view instead of taking one
        // from the pool.
        helper.setIsRecyclable(false)
        item.dynamicInfo?.let { dynamicInfo ->
            val view: View = helper.itemView

            with(view.findViewById<RadiusImageView>(R.id.imgVideoShopPre)) {
                (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = item.imgRatio
                requestLayout()
            }

            view.findViewById<TextView>(R.id.tvTitle).text = dynamicInfo.content

            helper.addOnClickListener(BeautifulR.id.imgVideoShopPre, R.id.btnDataParse, BeautifulR.id.btnAllNetDialog)

            view.findViewById<RadiusImageView>(R.id.imgVideoShopPre).glideLoadOss(dynamicInfo.mainImageUrl)

            // For example, counts 12 and 30 give "私域12 公域30".
            view.findViewById<TextView>(R.id.tvVideoDes).text = "私域${dynamicInfo.privatePlayCount} 公域${dynamicInfo.publicPlayCount}"

        }
    }
}
