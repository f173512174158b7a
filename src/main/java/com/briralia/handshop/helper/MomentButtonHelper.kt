package com.briralia.handshop.helper

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.briralia.handshop.ext.update as updateDiyColor
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.view.CustomBg
import com.briralia.handshop.view.CustomBgButton

/**
 * Restyles the buttons and labels that draw their own background ([CustomBg]): text colour, fill
 * or gradient, border. A null value leaves that part as it is. A view that is no [CustomBg] gets a
 * new background from the values given.
 */
object MomentButtonHelper {

    /**
     * [image] the text colour ([pressColor] the text colour while pressed), [fillColor] a plain
     * fill (it replaces a gradient unless [fillStartColor] and [fillEndColor] are both given, which
     * draw a left-to-right gradient), [strokeWidth] in px and [strokeColor] the border.
     */
    @JvmStatic
    fun update(
        view: View,
        image: Int? = null,
        fillColor: Int? = null,
        strokeWidth: Int? = null,
        strokeColor: Int? = null,
        fillStartColor: Int? = null,
        fillEndColor: Int? = null,
        pressColor: Int? = null,
    ) {
        if (view is TextView && (image != null || pressColor != null)) {
            val normal = image ?: view.currentTextColor
            view.setTextColor(
                if (pressColor == null) ColorStateList.valueOf(normal)
                else ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                    intArrayOf(pressColor, normal)
                )
            )
        }
        if (view !is CustomBg) {
            if (fillColor != null || fillStartColor != null || strokeWidth != null) {
                view.background = CustomBg.createBgDrawable(
                    fillColor ?: Color.TRANSPARENT, fillStartColor, fillEndColor,
                    strokeColor ?: Color.TRANSPARENT, strokeWidth ?: 0, FloatArray(8)
                )
            }
            return
        }
        if (fillStartColor != null && fillEndColor != null) {
            view.startColor = fillStartColor
            view.endColor = fillEndColor
        } else if (fillColor != null) {
            view.setNormalColor(fillColor)
            view.startColor = null
            view.endColor = null
        }
        strokeWidth?.let { view.borderWidth = it }
        strokeColor?.let { view.borderColor = it }
        view.redraw()
    }

    /**
     * The look of a button by its state: [style] 2 done (grey, as a synced item's button), any
     * other the app's primary button (white text on the primary colour); no border either way.
     */
    @JvmStatic
    fun updateStyle(view: View, style: Int) {
        if (style == 2) {
            update(view, Color.parseColor("#999999"), Color.parseColor("#F4F4F4"), 0)
        } else {
            update(view, Color.WHITE, ColorHelper.primaryColor, 0)
        }
    }

    /** The sync button's text of another shop's product: done once synced, else [buttonName] (the shop's name for it). */
    @JvmStatic
    fun syncDesc(product: OnlineProductInfo, buttonName: String?): String =
        if (product.isSync) "已同步" else buttonName?.takeIf { it.isNotEmpty() } ?: "同步"

    /** The forward button of another shop's material: done (grey) once forwarded to the account's shop. */
    @JvmStatic
    fun updateSyncBtn(button: CustomBgButton, item: AllMomentInfo) {
        val synced = item.dynamicInfo?.isSync == true
        updateStyle(button, if (synced) 2 else 0)
        button.text = if (synced) "已转发" else "转发"
    }

    /**
     * The sync button of a DIY list's row: a product's is done once synced, else named as the
     * shop names it ([syncDesc]); a moment's is its forward button. Not done, it takes the colour of
     * the shop's DIY navigation bar when [diyNavData] is given. [layoutType] and [isS2BModel] are
     * the row's layout and supply model, which do not change the button.
     */
    @JvmStatic
    fun updateSyncBtn(
        button: CustomBgButton,
        item: AllMomentInfo,
        layoutType: Int = 0,
        isS2BModel: Boolean = false,
        diyNavData: com.briralia.handshop.diy.DiyComprehensiveNavData? = null
    ) {
        val product = item.productInfo
        val done = if (product == null) item.dynamicInfo?.isSync == true else product.isSync
        if (product == null) {
            updateSyncBtn(button, item)
        } else {
            updateStyle(button, if (done) 2 else 0)
            button.text = syncDesc(product, com.briralia.handshop.AccountHelper.getGlobleDisplayInfo().squareUpButtonName)
        }
        if (!done) button.updateDiyColor(diyNavData)
    }

    /** A staff member's share button of a content: a task share while its [task] runs (status 3 ended), else a plain share. */
    @JvmStatic
    fun updateStaffTaskShareBtn(button: CustomBgButton, task: com.briralia.handshop.modle.Task?) {
        button.text = if (task != null && task.status != 3) "任务分享" else "分享"
    }

    /** [update] in the receiver form. */
    fun CustomBg.update(
        image: Int? = null,
        fillColor: Int? = null,
        strokeWidth: Int? = null,
        strokeColor: Int? = null,
        fillStartColor: Int? = null,
        fillEndColor: Int? = null,
        pressColor: Int? = null,
    ) = update(this as View, image, fillColor, strokeWidth, strokeColor, fillStartColor, fillEndColor, pressColor)
}

/** [MomentButtonHelper.update] on the view itself. */
fun CustomBg.update(
    image: Int? = null,
    fillColor: Int? = null,
    strokeWidth: Int? = null,
    strokeColor: Int? = null,
    fillStartColor: Int? = null,
    fillEndColor: Int? = null,
    pressColor: Int? = null,
) = MomentButtonHelper.update(this as View, image, fillColor, strokeWidth, strokeColor, fillStartColor, fillEndColor, pressColor)

/** [MomentButtonHelper.updateStyle] on the view itself. */
fun CustomBg.updateStyle(style: Int) = MomentButtonHelper.updateStyle(this as View, style)
