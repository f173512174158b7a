/*
 * Binds moment records into cards of a two-column video list, and sizes each cover before loading
 * it. Every card uses the fixed itemWidth. The height comes from the record's image size: a
 * 235:177 height-to-width ratio for portrait or square images, and a shorter fixed ratio for
 * landscape ones. The thumbnail is requested at that same size, converted to dp.
 */
package com.briralia.youshi.fragment

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.ext.getImgSize
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.youshi.modle.YSAllMomentInfo

class YouShiVideoListAdapter(fragment: YouShiVideoListFragment) :
    BaseQuickAdapter<YSAllMomentInfo, BaseViewHolder>(R.layout.item_youshi_video_list, null) {
    val imgSizeProportion = 235 / 177f
    /**
     * Half the screen width minus three 4dp gaps in pixels. On a 1080 px wide screen where
     * dip2px(4f) gives 12, this is 540 - 36 = 504.
     */
    var itemWidth =
        fragment.requireContext().resources.displayMetrics.widthPixels / 2 - DesityUtil.dip2px(4f) * 3


    override fun convert(helper: BaseViewHolder, item: YSAllMomentInfo?) {
        item?.let { item ->
            item.dynamicInfo?.let {
                var (imgWidth, imgHeight) = it.getImgSize()
                // An unknown (zero) dimension falls back to 177x235, which the check below treats
                // as portrait.
                if (imgWidth == 0 || imgHeight == 0) {
                    imgWidth = 177
                    imgHeight = 235
                }
                val img = helper.getView<ImageView>(R.id.img)
                val proportion = if (imgHeight >= imgWidth) {
                    imgSizeProportion
                } else {
                    0.6179775f
                }
                // With itemWidth 504, a portrait cover gets 504 * 235 / 177 ≈ 669 px and a
                // landscape one 504 * 0.6179775 ≈ 311 px, truncated by toInt().
                val itemImgHeight = (itemWidth * proportion).toInt()
                img.layoutParams.height = itemImgHeight
                img.requestLayout()
                ImageProxy.loadOssTumbnail(
                    it.mainImageUrl,
                    img,
                    intArrayOf(
                        DesityUtil.px2dp(mContext, itemWidth),
                        DesityUtil.px2dp(mContext, itemImgHeight),
                    ),
                    R.drawable.shape_type3
                )

                helper.setText(R.id.tvPlayCount, DataUtil.num2TenThousand(it.virtualPlayCount, "万"))
                    .setText(R.id.tvTitle, it.content)
                    .setText(R.id.tvMakeSameVideoCount, "${it.makeCount}人已制作同款")
            }
        }
    }

}
