/*
 * Binds a multi-type statistics list: convert treats MenuItem entities as live-home or
 * top-statistics cells, and every other entity as an ItemLiveStatistics row of five text columns.
 * Because itemType serves as the view type, holders are pooled per type, so styling done for one
 * type does not reach rows of another type.
 */
package com.briralia.handshop.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.Res.ItemLiveStatistics
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.ImageProxy

class LiveDataStatisticsFormAdapter(data: List<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        //直播首页数据
        const val ITEM_TYPE_LIVE_DATA = 6
        //关闭直播间前统计顶部数据
        const val ITEM_TYPE_CLOSE_TOP_STATISTICS = 7
        //统计顶部数据
        const val ITEM_TYPE_TOP_STATISTICS = 1
        /**
         * 数据列表标题
         */
        const val ITEM_TYPE_COLUMN_TITLE = 2

        /**
         * 数据列表统计数据
         */
        const val ITEM_TYPE_COLUMN_STATISTICS = 3

        /**
         * 一级分销分佣明细
         */
        const val ITEM_TYPE_COLUMN_DATA = 4

        /**
         * 多级分销分佣明细
         */
        const val ITEM_TYPE_COLUMN_SUB_DATA = 5
    }

    /**
     * Types 7 and 1 share one layout, as do 2, 3, 4 and 5, so convert tells them apart by itemType.
     */
    init {
        // Every itemType must be registered here before data of that type is shown.
        addItemType(ITEM_TYPE_LIVE_DATA, R.layout.item_live_statistics_data)
        addItemType(ITEM_TYPE_CLOSE_TOP_STATISTICS, R.layout.item_live_promote_statistics)
        addItemType(ITEM_TYPE_TOP_STATISTICS, R.layout.item_live_promote_statistics)
        addItemType(ITEM_TYPE_COLUMN_TITLE, R.layout.item_relay_statistics)
        addItemType(ITEM_TYPE_COLUMN_STATISTICS, R.layout.item_relay_statistics)
        addItemType(ITEM_TYPE_COLUMN_DATA, R.layout.item_relay_statistics)
        addItemType(ITEM_TYPE_COLUMN_SUB_DATA, R.layout.item_relay_statistics)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item) {
            is MenuItem -> {
                if (item.itemType == ITEM_TYPE_LIVE_DATA) {
                    helper.setText(R.id.tvData, item.desc)
                        .setText(R.id.tvDesc, item.name)
                    // The background drawable is looked up by row position; for example, position
                    // 2 asks for bg_live_data_item_2.
                    helper.getView<View>(R.id.itemLayout)
                        .background = MApplication.getInstance().getDrawable("bg_live_data_item_${helper.adapterPosition}")
                } else {
                    // desc goes through as?, so a desc that is not a String reaches isZero as
                    // null; when isZero reports zero, the cell shows 0.
                    helper.setText(R.id.tvData, if (DataUtil.isZero(item.desc as? String)) "0" else item.desc)
                        .setText(R.id.tvDesc, item.name)
                    // Only the close-screen type gets the larger bold value and the translucent
                    // white label; type-1 holders are pooled separately and keep the layout
                    // defaults.
                    if (item.itemType == ITEM_TYPE_CLOSE_TOP_STATISTICS) {
                        (helper.getView<View>(R.id.tvData) as TextView).run {
                            textSize = 20F
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        }
                        (helper.getView<View>(R.id.tvDesc) as TextView).run {
                            textSize = 12F
                            setTextColor(Color.parseColor("#99ffffff"))
                        }
                    }
                }
            }
            else -> {
                val isTitle = item.itemType == ITEM_TYPE_COLUMN_TITLE
                val isLeft = helper.adapterPosition == 1
                // isVisible holds only for a first-level commission row at adapter position 1;
                // that row alone shows the left avatar block and aligns column 0 to the start,
                // while other rows centre it.
                val isVisible = item.itemType == ITEM_TYPE_COLUMN_DATA && isLeft
                item.itemType
                // Any entity that is not a MenuItem must be an ItemLiveStatistics, or this cast
                // throws.
                val columnInfo = item as ItemLiveStatistics
                helper.setGone(R.id.layoutLeft, isVisible)
                        .getView<TextView>(R.id.tvColumn0)
                        .gravity = judge(isVisible, (Gravity.START or Gravity.CENTER_VERTICAL), Gravity.CENTER)
                // Only the title row is painted grey; statistics and detail rows are white.
                helper.setText(R.id.tvColumn0, columnInfo.column0)
                        .setText(R.id.tvColumn1, columnInfo.column1)
                        .setText(R.id.tvColumn2, columnInfo.column2)
                        .setText(R.id.tvColumn3, columnInfo.column3)
                        .setText(R.id.tvColumn4, columnInfo.column4)
                        .setBackgroundColor(R.id.layoutContent, ColorUtil.getColor(if (isTitle) R.color.grey_f4f4f4 else R.color.white))

                // The weight applies only when tvColumn4 sits in a LinearLayout; at 1.5 it takes a
                // larger share of spare width than a weight-1 sibling.
                val params = helper.getView<View>(R.id.tvColumn4).layoutParams
                if (params is LinearLayout.LayoutParams) {
                    params.weight = 1.5F
                }
                if (isVisible) {
                    ImageProxy.loadOssTumbnail(columnInfo.iconUrl,
                            helper.getView(R.id.ivHeadIcon), 17)
                }
            }
        }
    }

    /**
     * Column 0 keeps its default size on title and statistics rows, while detail rows get an 11
     * text-size span.
     */
    private fun getRowTitle(columnInfo: ItemLiveStatistics): CharSequence {
        val isTitleOrStat = columnInfo.itemType == ITEM_TYPE_COLUMN_TITLE
                || columnInfo.itemType == ITEM_TYPE_COLUMN_STATISTICS
        return TextSpanHelper.newInstance().append(columnInfo.column0, if (isTitleOrStat) null else TextSpanHelper.createTextSizeSpan(11)).build()
    }

    /**
     * Every row type except the title is bolded; null content becomes an empty string.
     */
    private fun getRowContent(content: String?, itemType: Int): CharSequence {
        val isBold = itemType != ITEM_TYPE_COLUMN_TITLE
        return TextSpanHelper.newInstance().append(content ?: "", if (isBold) TextSpanHelper.createBlodTextSpan() else null).build()
    }

}
