/*
 * Binds one login-method chip per LoginTypeInfo, in a light or dark look chosen by isLightMode.
 * Each bind sets the chip width, then shows either an image (for the wechatLogin key) or the
 * method name as text, then restyles the CustomBgLinearLayout background by selection state. Every
 * branch sets both sides of each property, so recycled holders drop the previous item's state.
 */
package com.briralia.handshop.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView

import com.briralia.handshop.R
import com.briralia.handshop.ext.setStyle
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.Res.LoginTypeInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.view.CustomBgLinearLayout

class LoginTypeAdapter(list: MutableList<LoginTypeInfo>?) : BaseAdapter<LoginTypeInfo>(R.layout.item_login_type, list) {

    /**
     * Changing the mode repaints only chips that are bound again afterwards.
     */
    var isLightMode: Boolean = true


    override fun convert(helper: MViewHoder, item: LoginTypeInfo?) {
        item?.let {
            val itemView = helper.itemView
            (helper.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                // Disabled methods stay in the list but collapse to zero width and margins;
                // enabled ones are 50dp wide with 6dp on each side. Nothing changes if the params
                // are not MarginLayoutParams.
                if (item.isEnable) {
                    width = DesityUtil.dip2px(50f)
                    marginStart = DesityUtil.dip2px(6f)
                    marginEnd = DesityUtil.dip2px(6f)
                } else {
                    width = 0
                    marginStart = 0
                    marginEnd = 0
                }
            }
            if (item.loginTypeKey == "wechatLogin") {
                val rightImg = helper.getView<ImageView>(R.id.img)
                // Dark mode tints the icon white; light mode clears the filter, which a recycled
                // holder may still carry.
                if (isLightMode) {
                    rightImg.clearColorFilter()
                } else {
                    rightImg.setColorFilter(Color.WHITE)
                }
                helper.setImageResource(R.id.img, item.unSelectedImgRes).setGone(R.id.tv, false).setGone(R.id.img, true)
            } else {
                helper.setText(R.id.tv, item.loginTypeName).setGone(R.id.tv, true).setGone(R.id.img, false)
            }

            if (itemView is CustomBgLinearLayout) {
                itemView.setStyle {
                    if (isLightMode) {
                        if (item.isSelected) {
                            helper.setTextColor(R.id.tv, ColorUtil.getColor(R.color.black_333333))
                            this.setNormalColor(ColorUtil.getColor(R.color.gray_eeeeee))
                            this.setBorderWidth(0)
                        } else {
                            helper.setTextColor(R.id.tv, ColorUtil.getColor(R.color.gray_888888))
                            this.setNormalColor(Color.WHITE)
                            this.setBorderColor(ColorUtil.getColor(R.color.gray_dddddd))
                            this.setBorderWidth(mContext.resources.getDimensionPixelOffset(com.briralia.handshop.R.dimen.line_size))
                        }
                    } else {
                        if (item.isSelected) {
                            helper.setTextColor(R.id.tv, ColorUtil.getColor(R.color.black_222222))
                            this.setNormalColor(Color.parseColor("#A8FFFFFF"))
                            this.setBorderWidth(0)
                        } else {
                            helper.setTextColor(R.id.tv, Color.WHITE)
                            this.setNormalColor(Color.parseColor("#39000000"))
                            this.setBorderWidth(0)
                        }
                    }

                }


            }
        }
    }
}
