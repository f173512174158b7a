package com.briralia.handshop.activity

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.WebUrlHelper

/**
 * The shop's decoration (furnishing) page. The app shows it as a web page, the same one the
 * workbench's shop-decoration tile opens.
 */
class ShopDecorationActivity {
    companion object {
        fun start(activity: FragmentActivity) {
            WebActivity.start(activity, WebUrlHelper.getWebGuideUrl(1), activity.getString(R.string.base_shop_furnish))
        }
    }
}
