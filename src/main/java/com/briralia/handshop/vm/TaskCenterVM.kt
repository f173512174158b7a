package com.briralia.handshop.vm

import android.app.Application
import androidx.lifecycle.Lifecycle
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.TaskCountDto
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.task.TaskCenterFragment
import com.briralia.handshop.task.task_target.model.StaffTaskRewardRemain
import com.briralia.handshop.utils.getLiveData
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.request
import com.briralia.handshop.vm.base.BaseLiveData
import com.briralia.handshop.vm.base.BaseViewModel
import io.reactivex.Observable

/**
 * The task centre's state shared by its pages (the activity's ViewModel): which boss shop a staff
 * member looks at, the task counts, which tab to show and the last list request.
 */
class TaskCenterVM @JvmOverloads constructor(application: Application = MApplication.getInstance()) :
    BaseViewModel(application) {

    /** Whether the sorted (必达) tasks show first; null when the opening intent had none. */
    val isSortTask: BaseLiveData<Boolean?> = getLiveData(true)

    /** The tab to show, by title (TaskCenterFragment.Companion.TITLE). */
    val tabTitle: BaseLiveData<String> = getLiveData(String::class.java)

    /** The boss shop whose tasks a staff member sees. */
    val bossOrgInfoLD: BaseLiveData<SpreadShopInfo> = getLiveData(SpreadShopInfo::class.java)

    /** A followed boss has tasks the staff member has not seen yet. */
    val haveNewTask: BaseLiveData<Boolean> = getLiveData(false)

    val taskCountLD: BaseLiveData<TaskCountDto> = getLiveData(TaskCountDto::class.java)

    val goldTabShow: BaseLiveData<Boolean> = getLiveData(false)
    val integralTabShow: BaseLiveData<Boolean> = getLiveData(true)

    /** The last request a task list of this centre made. */
    val taskReqChange: BaseLiveData<ReqTaskList> = getLiveData(ReqTaskList::class.java)

    /** Loads the task counts of the chosen boss (staff) or of the signed-in shop. */
    fun loadTaskCount(lifecycle: Lifecycle) {
        val bossOrgId = bossOrgInfoLD.value?.orgInfo?.id
        HttpApiService.api.getTaskCount(AccountHelper.getOrgIdentity(), bossOrgId)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<TaskCountDto>() {
                override fun onSucceed(data: TaskCountDto) {
                    taskCountLD.value = data
                }
            })
    }

    /** What the staff member still has to do in the tasks [req] names, and the rewards left in them. */
    fun staffTaskRemainReward(req: ReqTaskList): Observable<StaffTaskRewardRemain> =
        HttpApiService.api.staffTaskRewardRemain(req).request()

    companion object {
        /** Runs [norFun] in the normal mode and [liveFun] in the live-room mode. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> funOfMode(mode: TaskCenterFragment.Mode?, norFun: (() -> T)? = null, liveFun: (() -> T)? = null): T =
            (if (mode == TaskCenterFragment.Mode.LIVE) liveFun else norFun)?.invoke() as T
    }
}
