package com.briralia.handshop.fragment.dynamic

import androidx.lifecycle.ViewModel
import com.briralia.handshop.modle.req.MomentListReq
import com.briralia.handshop.vm.base.BaseLiveData

/**
 * The filter the moment lists of one page share: a new filter request is posted here, and each
 * list copies its set fields (keyword, the staff's store) into its own request.
 */
class DynamicFilterVM : ViewModel() {

    val filterMomentListReqLiveData = BaseLiveData<MomentListReq>()

    fun fillFilterParams(req: MomentListReq) {
        val filter = filterMomentListReqLiveData.value ?: return
        filter.keyword?.let { req.keyword = it }
        filter.bossOrgId?.let { req.bossOrgId = it }
    }
}
