package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.lifecycleNor

/**
 * Shares this live from a live card (the promote list's): opens the live's share sheet for its
 * shop, until [lifecycle] ends. The card's watcher and material counts ([peopleCount],
 * [relationMomentCount]) are what the card shows; the sheet shares the live itself.
 */
@Suppress("UNUSED_PARAMETER")
fun LiveShopInfo.startLiveShare(
    activity: FragmentActivity,
    lifecycle: Lifecycle,
    peopleCount: Int,
    relationMomentCount: Int?
) {
    LiveHelper.platformShareDialogShow(activity, this, orgId).lifecycleNor(lifecycle).subscribe()
}
