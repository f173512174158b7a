package com.briralia.handshop.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.PriceHelper

/**
 * The live screen's shared state: the helper of the live it shows, for the dialogs and pages
 * opened over it.
 */
class LiveVM : ViewModel() {
    /** A helper of no screen yet: the screen that shows the live inits it (LiveAssistantAct) or puts its own (LiveSettingFragment). */
    val liveHelper = MutableLiveData<LiveHelper>(LiveHelper(null))

    companion object {
        /** A paid live's commissions (kept as percent x 100) as the live forms show them. */
        fun liveCommission(levelCommission: Int, secondCommission: Int): String =
            "一级佣金${PriceHelper.convertCommissionToString(levelCommission)}%，二级佣金${PriceHelper.convertCommissionToString(secondCommission)}%"
    }
}
