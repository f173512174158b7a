/*
 * Binds each StaffInfo into a ranking row for either individual distributors or distributor
 * groups, depending on type. Each row's six statistics are formatted as labelled strings and
 * handed to a nested GridDataAdapter, which shows them in a two-column grid. The row's list
 * position decides its rank badge. type must be set before rows bind, since every branch reads it.
 */
package com.briralia.handshop.fragment.promotaion_analysis

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.Res.StaffInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil

/**
 * 功能描述:分销排名
 */
class DistributorRankingAdapter : BaseQuickAdapter<StaffInfo, BaseViewHolder>(R.layout.item_distributor_ranking) {

    /**
     * A value of 1 shows staff rows with the staff head image and name; any other value shows
     * group rows with a fixed group icon and "groupName(staffNum)".
     */
    var type = 1 //1分销员；2分销组

    override fun convert(helper: BaseViewHolder, item: StaffInfo?) {
        if (item == null) return
        // Missing counts print as 0, and missing amounts print "0" instead of calling
        // StringUtil.getPriceRMB, so every row always has six cells.
        val data = arrayListOf(
            "推广次数: ${item.promoteNum?.toString() ?: "0"}次",
            "推广访客: ${item.visitNum?.toString() ?: "0"}人",
            "推广订单: ${item.orderNum?.toString() ?: "0"}笔",
            "发展经销商: ${item.inviteShopNum?.toString() ?: "0"}人",
            "销售额: ${
                item.orderAmount?.let { StringUtil.getPriceRMB(item.orderAmount) } ?: "0"
            }元",
            "获得佣金: ${
                item.earnCommission?.let { StringUtil.getPriceRMB(item.earnCommission) } ?: "0"
            }元"
        )
        // A fresh adapter and GridLayoutManager are attached on every bind, so a recycled row
        // never keeps another item's numbers.
        val adapter = GridDataAdapter(data)
        helper.getView<RecyclerView>(R.id.idr_rv_data).apply {
            layoutManager = GridLayoutManager(mContext, 2)
            this.adapter = adapter
        }
        if (type == 1) {
            ImageProxy.loadAsCircleCrop(
                item.staffHeadImg,
                helper.getView(R.id.idr_iv_icon),
                R.mipmap.ic_new_staff
            )
            helper.setGone(R.id.idr_iv_right, true)
        } else {
            ImageProxy.loadImage(helper.getView<ImageView>(R.id.idr_iv_icon), R.mipmap.ic_group)
            helper.setGone(R.id.idr_iv_right, false)
        }
        // For a group named A with no staffNum this reads "A(0)"; the separate group-name line
        // appears only for staff rows with a non-empty groupName.
        helper.setText(R.id.idr_tv_name, if (type == 1) item.staffName else "${item.groupName}(${item.staffNum
            ?: 0})")
            .setGone(
                R.id.idr_tv_group_name,
                if (type == 1) !item.groupName.isNullOrEmpty() else false
            )
            .setText(R.id.idr_tv_group_name, item.groupName)
            .setGone(R.id.idr_tv_role, !item.roleName.isNullOrEmpty())
            .setText(R.id.idr_tv_role, item.roleName)
        // Rank is position plus one. The number shows only from the fourth row on, where position
        // 3 gives "4". Positions 0 to 2 show a medal image instead, which is hidden again for
        // later rows because views are recycled.
        helper.setText(R.id.tvRankNum, (helper.adapterPosition + 1).toString())
        helper.setGone(R.id.tvRankNum, helper.adapterPosition > 2)
        when (helper.adapterPosition) {
            0 -> helper.setVisible(R.id.imgRank, true)
                .setImageResource(R.id.imgRank, R.mipmap.ic_popularity_rank_first)
            1 -> helper.setVisible(R.id.imgRank, true)
                .setImageResource(R.id.imgRank, R.mipmap.ic_popularity_rank_second)
            2 -> helper.setVisible(R.id.imgRank, true)
                .setImageResource(R.id.imgRank, R.mipmap.ic_popularity_rank_third)
            else -> helper.setGone(R.id.imgRank, false)
        }
        helper.getView<TextView>(R.id.idr_tv_name).requestLayout()
    }

    /**
     * Renders each preformatted statistic string as one text cell with 8 pixels of bottom padding.
     */
    class GridDataAdapter(data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_txt, data) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            if (item == null) return
            val tv = helper.getView<TextView>(R.id.it_tv)
            tv.setPadding(0, 0, 0, 8)
            helper.setText(R.id.it_tv, item)
        }
    }
}
