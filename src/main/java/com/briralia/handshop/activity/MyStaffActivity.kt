package com.briralia.handshop.activity

import com.briralia.handshop.fragment.distributor.DistributorVerifyFra
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.startCommon
import io.reactivex.Observable

/**
 * The shop's staff screen. No page of it is in the code; what other pages call on it is
 * here: opening its new staff awaiting review, and the review of a staff member's joining.
 */
class MyStaffActivity {

    companion object {
        /** The staff screen; with [newEmployee] its new staff awaiting review (the review page, 待审核的新员工). */
        @JvmStatic
        fun start(newEmployee: Boolean) {
            if (newEmployee) DistributorVerifyFra::class.java.startCommon(null, title = "待审核的新员工")
        }
    }

    class MyStaffFragment {
        companion object {
            /** Sets the status of staff member [id] (1 approved, 2 rejected), in group [groupId] if given. */
            @JvmStatic
            fun updateStaffStatus(id: Long?, groupId: Long?, status: Int): Observable<Boolean> =
                HttpApiService.createRequest(HttpApiService.api.updateStaffStatus(id, groupId, status)).map { true }
        }
    }
}
