package com.briralia.handshop.activity.liveplan

import android.os.Bundle
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.fragment.PromotePlanActivitysFragment

/**
 * The shop owner's activity centre, opened by an upper shop's new-activity notice with its title
 * under "activity_title": the shop's activity plans (PromotePlanActivitysFragment's list).
 */
class ActivityPlanManagerActivity : CommonAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra(EXTRA_FRAGMENT_CLASS)) {
            obtainIntent(intent, PromotePlanActivitysFragment::class.java, null, intent.getStringExtra(EXTRA_TITLE))
        }
        super.onCreate(savedInstanceState)
    }
}
