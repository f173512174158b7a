/*
 * Extends the plain DIY card with a cover image under its title and content, with the jump item's
 * title falling back to the module title.
 */
package com.briralia.handshop.view.home

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.briralia.handshop.R
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.home.JumpMenuItem
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.dip2px

/** The video module (video) of a DIY home: the video's cover and title; opens its jump. */
class HomeDiyVideoView(fragment: Fragment, diyModule: DiyModule) :
    HomeDiyCardView(fragment.requireContext(), (diyModule.data as JumpMenuItem).title ?: diyModule.title, {
        /**
         * diyModule.data must be a JumpMenuItem, because the plain casts here and in the
         * constructor throw ClassCastException otherwise.
         */
        CheckFunctionAuthorityHelper.jump(diyModule.data as JumpMenuItem, fragment.requireActivity())
    }) {
    init {
        // The superclass init runs first, so the image comes after the title and content views: it
        // is 160 dp high and centre-cropped to the card's width.
        addView(ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(160f))
            scaleType = ImageView.ScaleType.CENTER_CROP
            ImageProxy.with(context).prepareLoad((diyModule.data as JumpMenuItem).imgUrl, R.drawable.ic_default_color).into(this)
        })
    }
}
