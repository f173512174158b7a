/*
 * Shows a capped row of viewer avatars: getItemCount limits the list to USER_HEAD_MAX, and each
 * bind loads the avatar and sets a popularity badge coloured by rank. The badge is hidden when the
 * count is zero or less.
 */
package com.briralia.handshop.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.live.LiveUserPopularity
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.RoundButton

class LiveUserListAdapter(var userHeadList: List<LiveUserPopularity>, var liveHelper: LiveHelper? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        //允许显示的最大头像数量
        private const val USER_HEAD_MAX = 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.layout_live_head, parent, false)
        return object : RecyclerView.ViewHolder(inflate) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Views are found by id on each bind because the anonymous holder keeps no references to
        // them.
        val item = userHeadList[position]
        ImageProxy.loadOssTumbnail(item.avatar,
                holder.itemView.findViewById(R.id.imgHead), intArrayOf(30, 30), R.drawable.ic_default_color)
        val btnPopularityNum = holder.itemView.findViewById<View>(R.id.btnPopularityNum) as RoundButton
        ViewUtils.setVisible(btnPopularityNum, item.popularCount > 0)
        btnPopularityNum.setBackgroundColor(getBgColor(position))
        btnPopularityNum.text = DataUtil.num2TenThousand(item.popularCount, "w")
        holder.itemView.setOnClickListener { }

    }

    private fun getBgColor(position: Int): Int {
        // Positions 0, 1 and 2 each get their own translucent colour; position 3 and beyond share
        // one dark colour.
        return Color.parseColor(when (position) {
            0 -> "#99e0b813"
            1 -> "#995b6474"
            2 -> "#99cc8242"
            else -> "#99222222"
        })
    }

    override fun getItemCount(): Int {
        // For 8 users the row shows 5; for 3 users it shows 3. Reassigning userHeadList takes
        // effect only after a notify call.
        return Math.min(userHeadList.size, USER_HEAD_MAX)
    }
}
