package com.briralia.handshop.activity

import android.os.Bundle
import com.briralia.handshop.fragment.PromotePlanActivitysFragment

/**
 * The promotion activities the shop takes part in (PromotePlanActivitysFragment), opened by its
 * class alone from an activity plan's "merchants in the activity" button.
 */
class PromoteActivityListActivity : CommonAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra(EXTRA_FRAGMENT_CLASS)) {
            obtainIntent(intent, PromotePlanActivitysFragment::class.java, null, "推广活动")
        }
        super.onCreate(savedInstanceState)
    }
}
