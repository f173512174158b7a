package com.briralia.handshop.fragment

import com.briralia.handshop.R
import com.briralia.handshop.activity.BaseNoMvpActivity
import com.briralia.handshop.view.home.ShopMarketingActivityView

/**
 * The short-video marketing page that the video list's banner opens: the store's promotion
 * activities, each opening its own page.
 */
class MarketingFissionActivity : BaseNoMvpActivity() {

    override fun layoutId(): Int = R.layout.activity_marketing_fission

    override fun initView() {
        findViewById<ShopMarketingActivityView>(R.id.shopMarketingActivityView).loadData()
    }
}
