package com.briralia.handshop.activity

import com.briralia.handshop.helper.WebUrlHelper

/**
 * The guide to opening pay-online (上网付), the admin workbench's "pay-online" tile: the H5 guide
 * page of that function.
 */
class OpenPayGuideActivity : WebActivity() {

    override fun initView() {
        if (!intent.hasExtra(EXTRA_URL)) {
            intent.putExtra(EXTRA_URL, WebUrlHelper.obtainUrl("pay/pay.html#/openGuide", null))
                .putExtra(EXTRA_TITLE, "上网付")
        }
        super.initView()
    }
}
