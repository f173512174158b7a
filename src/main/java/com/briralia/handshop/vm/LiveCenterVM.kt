package com.briralia.handshop.vm

import androidx.lifecycle.ViewModel
import com.briralia.handshop.modle.LiveStatisticsData
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.vm.base.BaseLiveData

/**
 * Shared by the live centre and its first page: which list the first tab shows (0 my lives, 1
 * replays), whether the org is live now, and the header data (org, statistics, number of followed
 * lives that are live).
 */
class LiveCenterVM : ViewModel() {
    val showIndexLD = BaseLiveData(0)
    val living = BaseLiveData(false)
    val userData = BaseLiveData<OrgInfo>()
    val statisticsData = BaseLiveData<LiveStatisticsData>()
    val totalLiving = BaseLiveData(0)
}
