/*
 * Binds each video submission record to a list row: it rebuilds the row's demand entries inside
 * the flow container, sets a coloured status label and toggles the cancel and look buttons to
 * match the status. It also fills the time, order number and an optional reply block. The click
 * ids registered here are the ones the hosting fragment's item-child click listener dispatches on,
 * and each rebind starts by clearing the flow so its contents come only from the current item.
 */
package com.briralia.youshi.fragment

import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.briralia.handshop.R
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.utils.colorSpan
import com.briralia.handshop.utils.inflate
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.MFlow
import com.briralia.youshi.modle.VideoSubmitRecordModel
import kotlin.math.min

class VideoSubmitRecordAdapter :
    BaseQuickAdapter<VideoSubmitRecordModel, BaseViewHolder>(R.layout.item_youshi_video_submit_record) {

    override fun convert(helper: BaseViewHolder, item: VideoSubmitRecordModel?) {
        // Rows are recycled, so the demand views left by a previously bound item must be removed
        // first, or entries from different records would pile up in the same flow.
        helper.itemView.findViewById<MFlow>(R.id.flowContent).removeAllChild()
        // These ids must match the cases handled by the fragment's item-child click listener; an
        // id left out here never reaches that listener.
        helper.addOnClickListener(
            R.id.btnDetail,
            R.id.layoutAll,
            R.id.btnCancel,
            R.id.btnLook
        )
        // With a null item, only the clearing and click registration above take effect, and the
        // row's other views keep their earlier values.
        item?.let { item ->
            // Show at most 5 submitted demand entries
            val maxCount = min(item.data.size, 5)
            for (demandData in item.data.subList(0, maxCount)) {
                // The row view is passed as the parent only for inflation, with attachToRoot
                // false, because the entry is attached to the flow below.
                val demandItemView = R.layout.item_youshi_video_submit_record_des.inflate(
                    helper.itemView as ViewGroup,
                    false
                )
                demandItemView.findViewById<TextView>(R.id.tvSubmitTitle).text = demandData.title
                // Calling iterator.next() before the loop is valid only because the empty case is
                // handled first. Values a, b and c are joined as "a|b|c".
                demandItemView.findViewById<TextView>(R.id.tvContent).text = if (demandData.values.isEmpty()) {
                    "（未填写）"
                } else {
                    val iterator = demandData.values.iterator()
                    val spanHelper = TextSpanHelper.newInstance().append(iterator.next())
                    while (iterator.hasNext()) {
                        spanHelper.append("|")
                        spanHelper.append(iterator.next())
                    }
                    spanHelper.build()
                }
                helper.itemView.findViewById<MFlow>(R.id.flowContent).addChild(demandItemView)
            }
            helper.itemView.findViewById<TextView>(R.id.tvStatus).run {
                text = TextSpanHelper.newInstance()
                    .also {
                        // Each branch sets both buttons explicitly, because a recycled row may
                        // still carry the button state of another status. A status matching none
                        // of the three appends no text and leaves the buttons unchanged.
                        when (item.status) {
                            VideoSubmitRecordModel.Status.TO_BE_PAID.value -> {
                                it.append("已提交，待沟通制作", R.color.colorPrimary.colorSpan)
                                helper.itemView.findViewById<QMUIRoundButton>(R.id.btnCancel).visibility = true.visible
                                helper.itemView.findViewById<QMUIRoundButton>(R.id.btnLook).visibility = false.visible
                            }
                            VideoSubmitRecordModel.Status.PAID.value -> {
                                it.append("视频已交付", R.color.black_222222.colorSpan)
                                helper.itemView.findViewById<QMUIRoundButton>(R.id.btnCancel).visibility = false.visible
                                helper.itemView.findViewById<QMUIRoundButton>(R.id.btnLook).visibility = true.visible
                            }
                            VideoSubmitRecordModel.Status.CANCEL.value -> {
                                it.append("已取消", R.color.gray_888888.colorSpan)
                                helper.itemView.findViewById<QMUIRoundButton>(R.id.btnCancel).visibility = false.visible
                                helper.itemView.findViewById<QMUIRoundButton>(R.id.btnLook).visibility = false.visible
                            }
                        }
                    }.build()
            }
            helper.itemView.findViewById<TextView>(R.id.tvTime).text =
                "提交时间：${item.createTime.timeFormat("yyyy-MM-dd HH:mm")}"
            helper.itemView.findViewById<TextView>(R.id.tvOrderNo).text = item.orderNo.toString()
            // A null reply counts as length 0, so the reply block is shown only for a non-empty
            // reply.
            helper.itemView.findViewById<Flow>(R.id.flowReply).visibility =
                ((item.replayContent?.length ?: 0) > 0).visible
            // A non-null but empty reply still fills these texts, but the block stays hidden
            // because of the check above.
            item.replayContent?.let {
                helper.itemView.findViewById<TextView>(R.id.tvReplyContent).text = "官方回复：$it"
                helper.itemView.findViewById<TextView>(R.id.tvReplyTime).text =
                    item.replayTime.timeFormat("yyyy-MM-dd HH:mm")
            }
        }
    }

}
