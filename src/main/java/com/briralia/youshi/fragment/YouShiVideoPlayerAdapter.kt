/*
 * Binds each moment to a full-page player item: the cover preview, the anchor's avatar thumbnail,
 * title, name, date, and the play and make counts. It also registers four clickable children,
 * whose clicks reach the adapter's item-child click listener.
 */
package com.briralia.youshi.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.utils.ImageProxy
import com.briralia.youshi.modle.YSAllMomentInfo

class YouShiVideoPlayerAdapter :
    BaseQuickAdapter<YSAllMomentInfo, BaseViewHolder>(R.layout.item_youshi_video_player, null) {
    override fun convert(helper: BaseViewHolder, item: YSAllMomentInfo?) {
        // The preview is made visible on every bind, because YouShiVideoPlayerFragment hides it
        // when playback begins and a recycled holder would otherwise stay hidden.
        item?.let { item ->
            item.dynamicInfo?.let { dynamicInfo ->
                ImageProxy.with(helper.itemView.context)
                    .prepareLoad(ImageProxy.makeHttpUrl(dynamicInfo.mainImageUrl), 0)
                    .into(helper.setGone(R.id.imgPreview, true).getView(R.id.imgPreview))


                ImageProxy.loadOssTumbnail(
                    dynamicInfo.anchorAvatarImg,
                    helper.getView(R.id.imgHead),
                    50
                )

                // The date carries a leading separator so it reads as a continuation of the anchor
                // name.
                helper.setText(R.id.tvVideoTitle, dynamicInfo.contentOfType)
                    .setText(R.id.tvVideoAnchorName, "@${dynamicInfo.anchorNickName}")
                    .setText(
                        R.id.tvVideoDate,
                        " · ${dynamicInfo.createTime.formatDateTime("MM月dd日")}"
                    )
                    .setText(
                        R.id.tvPlayCount,
                        "${dynamicInfo.virtualPlayCount}播放  ${dynamicInfo.makeCount}人已制作同款"
                    )
                    .addOnClickListener(
                        R.id.layoutContactCustomer,
                        R.id.layoutMakeVideo,
                        R.id.ibMore,
                        R.id.txVideo
                    )
            }
        }
    }
}
