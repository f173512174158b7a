/*
 * Inflates an activity-row layout into a full-size FrameLayout, then binds one
 * SelectRelationActivityInfo into it through convert and the MViewHoder it is given: cover
 * thumbnail, title, select controls, a gradient label and the price text. The label is chosen by a
 * fixed priority, so an item with several flags set shows only one label. Two TextSpanHelper
 * extensions build price and deposit spans in the theme button color, with the currency sign at
 * size 13 and the amount at size 16.
 */
package com.briralia.handshop.release_moment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.setStyle
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.view.CustomBgButton

class RelativeActivityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr)
{
    init {
        // attachToRoot is true, so inflate returns this view itself, and the -1,-1 params make the
        // whole view match its parent in both directions.
        LayoutInflater.from(context)
            .inflate(R.layout.item_select_relation_activity,this,true)
            .layoutParams = LayoutParams(-1,-1)
    }

    /**
     * Builds the sign-and-amount span and returns the helper so calls can chain; for example price
     * 10 with maxPrice 20 gives ￥, the formatted 10, then " - ￥" and the formatted 20.
     */
    private fun  TextSpanHelper.appendPrice(selectRelationActivityInfo: SelectRelationActivityInfo): TextSpanHelper {
        val appendTextSpan = append("￥", TextSpanHelper.createTextSizeSpan(13),
            ColorUtil.getColor(R.color.theme_button_color).colorSpan())
            .append(selectRelationActivityInfo.price.formatPrice(),
                TextSpanHelper.createTextSizeSpan(16),
                ColorUtil.getColor(R.color.theme_button_color).colorSpan())
        // A maxPrice of zero or below means a single price, so no range part is added.
        if (selectRelationActivityInfo.maxPrice > 0){
            appendTextSpan.append(" - ￥", TextSpanHelper.createTextSizeSpan(13),
                ColorUtil.getColor(R.color.theme_button_color).colorSpan())
                .append(selectRelationActivityInfo.maxPrice.formatPrice(),
                    TextSpanHelper.createTextSizeSpan(16),
                    ColorUtil.getColor(R.color.theme_button_color).colorSpan())
        }
        return appendTextSpan
    }

    /**
     * Adds a new line with the deposit label and amount only when DataUtil.isZero reports the
     * deposit as non-zero; otherwise the helper comes back unchanged, so this can follow
     * appendPrice in one chain.
     */
    private fun  TextSpanHelper.appendDeposit(selectRelationActivityInfo: SelectRelationActivityInfo): TextSpanHelper {
        if (!DataUtil.isZero(selectRelationActivityInfo.deposit)){
          append("\n定金 ")
                .append("￥", TextSpanHelper.createTextSizeSpan(13),
                    ColorUtil.getColor(R.color.theme_button_color).colorSpan())
              .append(selectRelationActivityInfo.deposit.formatPrice(),
              TextSpanHelper.createTextSizeSpan(16),
              ColorUtil.getColor(R.color.theme_button_color).colorSpan())
        }
        return this
    }



    /**
     * Must run after init has inflated the layout, since every view is looked up by id through
     * helper; showSelect and showMultiSelect go straight to helper.setGone for the single-select
     * button and the multi-select box.
     */
    fun convert(helper: MViewHoder, item: SelectRelationActivityInfo, showSelect:Boolean = true, showMultiSelect:Boolean = true){
        ImageProxy.loadOssTumbnail(
            item.coverImage,
            helper.getView(R.id.img) as ImageView,
            75
        )
        helper.setText(R.id.tvTitle, item.title)

        helper.setGone(R.id.btnSingleSelect, showSelect)
        helper.setGone(R.id.cbMultiSelect, showMultiSelect)
        (helper.getView(R.id.btnLabel) as CustomBgButton).apply {

            // The first true flag in the order isSecKill, isHelp, isGroup, isCoupon sets the label
            // text and gradient; with none set, the label is GONE so it takes no space in the row.
            if (item.isSecKill){
                visibility = View.VISIBLE
                setStyle {
                    setText("秒杀")
                    setStartColor("#F93C76".toIntColor())
                    setEndColor("#FE5A47".toIntColor())
                }
            }else if(item.isHelp){
                visibility = View.VISIBLE
                setStyle {
                    setText("助力")
                    setStartColor("#FF6E45".toIntColor())
                    setEndColor("#FF9365".toIntColor())
                }
            }else if(item.isGroup){
                visibility = View.VISIBLE
                setStyle {
                    setText("拼团")
                    setStartColor("#1FC6B9".toIntColor())
                    setEndColor("#42D9CE".toIntColor())
                }
            }else if(item.isCoupon){
                visibility = View.VISIBLE
                setStyle {
                    setText("优惠券")
                    setStartColor("#FFA463".toIntColor())
                    setEndColor("#FF6622".toIntColor())
                }
            }else{
                visibility = View.GONE
            }
        }
        // The price text comes from the item's own priceTextSpan, not from appendPrice or
        // appendDeposit.
        helper.setText(R.id.tvPrice, item.priceTextSpan)


    }
}
