package com.briralia.handshop.activity

import com.briralia.handshop.http.HttpApiService
import io.reactivex.Observable

/**
 * The shop's staff screen. The first commit holds no page of it; what other pages call on it is
 * here: the review of a staff member's joining.
 */
class MyStaffActivity {

    class MyStaffFragment {
        companion object {
            /** Sets the status of staff member [id] (1 approved, 2 rejected), in group [groupId] if given. */
            @JvmStatic
            fun updateStaffStatus(id: Long?, groupId: Long?, status: Int): Observable<Boolean> =
                HttpApiService.createRequest(HttpApiService.api.updateStaffStatus(id, groupId, status)).map { true }
        }
    }
}
