package com.briralia.fdtx.boost

import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.EXTRA_ACTIVITY_TITLE

/**
 * The shop's help (boost, 助力) activities, the admin workbench's "help-activity" tile: their H5
 * list page, under the title the opener put (putCommTitle), else "助力活动".
 */
class BoostActivitiesActivity : WebActivity() {

    override fun initView() {
        if (!intent.hasExtra(EXTRA_URL)) {
            intent.putExtra(EXTRA_URL, WebUrlHelper.obtainUrl("marketing/marketing.html#/helpActivity", null))
                .putExtra(EXTRA_TITLE, intent.getStringExtra(EXTRA_ACTIVITY_TITLE) ?: "助力活动")
        }
        super.initView()
    }
}
