/*
 * Builds a card holding a GridLayout of icon tiles, one per item of the module's data, all
 * inflated and wired in the constructor. Each tile gets the same fixed width worked out from the
 * screen width, so the columns split the row evenly. A tap passes the tile's item to
 * CheckFunctionAuthorityHelper.jump.
 */
package com.briralia.handshop.view.home

import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.home.JumpMenuItem
import com.briralia.handshop.utils.ImageProxy

/**
 * The icon list module (iconList) of a DIY home: a tile per function, rowCount to a row (4 unless
 * given); a tile opens its function through CheckFunctionAuthorityHelper.
 */
class SettingTileContainerView(activity: FragmentActivity, diyModule: DiyModule) :
    HomeDiyCardView(activity, diyModule.title) {

    val grid = GridLayout(activity).apply { columnCount = if (diyModule.rowCount > 0) diyModule.rowCount else 4 }

    init {
        if (diyModule.title.isEmpty()) tvTitle.visibility = View.GONE
        addView(grid)
        // Screen width less four times the card's left padding, shared by the columns. For
        // example, 1080 px with 30 px padding and 4 columns gives (1080 - 120) / 4 = 240 px per
        // tile.
        val width = (resources.displayMetrics.widthPixels - paddingLeft * 4) / grid.columnCount
        // The module's data must be a list of JumpMenuItem; data that is not a list throws at this
        // cast.
        @Suppress("UNCHECKED_CAST")
        (diyModule.data as List<JumpMenuItem>).forEach { item ->
            val tile = LayoutInflater.from(activity).inflate(R.layout.item_home_icon_navigation, grid, false)
            tile.layoutParams = GridLayout.LayoutParams().apply { this.width = width }
            ImageProxy.with(activity).prepareLoad(item.imgUrl, R.drawable.ic_default_color).into(tile.findViewById<ImageView>(R.id.ivIcon))
            tile.findViewById<TextView>(R.id.tvTitle).text = item.title
            // The safe calls hide the subtitle and the label only where the tile layout has them.
            tile.findViewById<View>(R.id.tvSubTitle)?.visibility = View.GONE
            tile.findViewById<View>(R.id.tvLabel)?.visibility = View.GONE
            tile.setOnClickListener { CheckFunctionAuthorityHelper.jump(item, activity) }
            grid.addView(tile)
        }
    }
}
