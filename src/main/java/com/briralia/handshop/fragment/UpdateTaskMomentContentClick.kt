/*
 * Applies a label style on click. The layout gets a gradient fill from the start and end colors,
 * the label text is set from desc, and the living icon is shown: loaded through ImageProxy when
 * the shop is live now, and a static label image otherwise.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.ext.color
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.custombg.CustomBgLinearLayout
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * The Ref holders are read at click time, so whatever values they hold when the click happens are
 * the ones applied.
 */
internal class UpdateTaskMomentContentClick(private val layout: CustomBgLinearLayout, private val startColor: Ref.ObjectRef<String>, private val endColor: Ref.ObjectRef<String>, private val tvActivityLabel: CustomBgButton, private val desc: Ref.ObjectRef<String?>, private val ivLiving: ImageView, private val content: Serializable?) :
    (View) -> Unit {
    override fun invoke(it: View) {
        MomentButtonHelper.update(
            layout,
            fillStartColor = color(startColor.element),
            fillEndColor = color(endColor.element)
        )
        tvActivityLabel.setText(desc.element)
        ivLiving.visible(true)
        if ((content as LiveShopInfo).isLiveNow) {
            ImageProxy.loadImage(ivLiving, R.drawable.living)
        } else {
            ivLiving.setImageResource(R.drawable.ic_living_label)
        }
    }
}
