/*
 * Binds each VideoInfo in the horizontal video strip to a row. Each row shows its duration, or an
 * edit label if it is the item the parent TemplateEditFra's view model is playing. Drag reordering
 * goes through VideoDragController, which is held in mDraggableController.
 */
package com.briralia.handshop.douyin_followed.ui.template

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.DraggableController
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemTemplateVideoBinding
import com.briralia.handshop.douyin_followed.entity.VideoInfo
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.isNetUrl
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.utils.BigDecimalUtil
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.visible

class VideoDragAdapter(val fragment: VideoSettingFragment) :
    BaseItemDraggableAdapter<VideoInfo, BaseViewHolder>(R.layout.item_template_video, null) {

    override fun convert(helper: BaseViewHolder, item: VideoInfo) {
        helper.itemView.getBinder<ItemTemplateVideoBinding>()?.let { binding ->
            // 封面不是网络地址时，用视频地址加载封面
            val isLocalCover = item.uploadVideoCover?.isNetUrl() != true
            val isVideo = item.isVideo()
            // Identity comparison: only the exact instance stored as currentPlayItem counts as
            // playing. The fragment's parent must be a TemplateEditFra.
            val isPlaying = (fragment.parentFragment as TemplateEditFra).viewModel.currentPlayItem === item
            // Milliseconds divided by 1000 with trailing zeros stripped, so a quotient of 2.0
            // shows as 2s and 2.5 as 2.5s; a null duration shows 0s.
            binding.tvDuration.text =
                "${BigDecimalUtil.divide(item.duration ?: 0L, 1000L, 1, 0).stripTrailingZeros().toPlainString()}s"
            binding.tvDuration.visible(!isPlaying)
            binding.viewMask.visible(true)
            binding.tvEdit.visible(isPlaying)
            binding.ivCoverImage.loadImage(
                isLocalCover.judge(item.uploadVideoUrl, item.uploadVideoCover),
                null,
                62,
                isVideo = isLocalCover
            )
            // Clicks on the drag handle reach the fragment's item child click listener.
            helper.addOnClickListener(R.id.viewDraggableSpace)
        }
    }

    var mDraggableController: DraggableController? = VideoDragController(this)
}
