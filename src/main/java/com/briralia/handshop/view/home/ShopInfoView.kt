/*
 * Builds a horizontal white bar with a round logo and the shop name, both read once from the
 * signed-in user during construction. A tap opens the store info page in a WebActivity.
 */
package com.briralia.handshop.view.home

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.graphics.Color
import android.graphics.Typeface
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.home.HeaderInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.dip2px

/** The shop header module (shopInfo) of a DIY home: the logo and name of the shop signed in to; opens the shop's info page. */
class ShopInfoView(activity: FragmentActivity, headerInfo: HeaderInfo) : LinearLayout(activity) {

    /**
     * Public and given a fixed id, so the name can be reached after construction; the init block
     * fills it only once.
     */
    val tvShopName = TextView(activity).apply {
        id = R.id.tvHomeShopName
        textSize = 18f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(Color.parseColor("#222222"))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        val pad = dip2px(16f)
        setPadding(pad, pad, pad, pad)
        // The top margin is the only value this view reads from headerInfo.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = headerInfo.topMargin }
        val user = AccountHelper.getUser()
        addView(ImageView(activity).apply {
            layoutParams = LayoutParams(dip2px(40f), dip2px(40f)).apply { marginEnd = dip2px(10f) }
            ImageProxy.loadAsCircleCrop(user.loginOrgLogo, this, R.drawable.def_head_icon_round)
        })
        // An org name that is null or empty falls back to the account, and a null account gives an
        // empty text.
        tvShopName.text = user.loginOrgName?.takeIf { it.isNotEmpty() } ?: user.account ?: ""
        addView(tvShopName)
        setOnClickListener { WebActivity.start(activity, WebUrlHelper.getStoreInfoUrl(false), true) }
    }
}
