package com.briralia.handshop.fragment.distributor

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.briralia.fdtx.base.BaseVM
import com.briralia.handshop.MApplication
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.NewTeamMemberInfo
import com.briralia.handshop.utils.lifecycleRequest

/**
 * The new team members (staff and merchants) waiting for review. [newTeamMemberList] holds every
 * page loaded so far; [refreshState] is 2 after a refresh, 3 after a further page, 4 after the
 * last page, 5/6 after a failed refresh/page.
 */
class DistributorVM(application: Application = MApplication.getInstance()) : BaseVM(application) {

    val newTeamMemberList = MutableLiveData<List<NewTeamMemberInfo>>()

    private val members = ArrayList<NewTeamMemberInfo>()

    fun getNewTeamMemberList(loadMore: Boolean = false) {
        HttpApiService.api.getNewTeamMemberList(getPage(loadMore), PAGE_SIZE).lifecycleRequest(this)
            .subscribe(object : RequestObserver<List<NewTeamMemberInfo>>() {
                override fun onSucceed(data: List<NewTeamMemberInfo>?) {
                    fillPageDataV2(members, data, loadMore)
                    if (loadMore && (data?.size ?: 0) < PAGE_SIZE) refreshState.value = 4
                    newTeamMemberList.value = ArrayList(members)
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshState.value = if (loadMore) 6 else 5
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
