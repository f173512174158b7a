/*
 * Abstract host fragment that shows one child list fragment, built by the subclass's
 * obtainFragment for the current status, inside R.id.layoutContent. It also keeps a
 * reward-remaining summary. initView first shows the child for currentStatus, then sticky-observes
 * the activity-scoped TaskCenterVM's taskReqChange. A first-page request with this fragment's
 * style and a non-null bossOrgId clears the summary and reloads it. The reload clones the
 * subclass's request with status forced to 2, stores the result and asks a StaffTaskCenterFra
 * parent to refresh its tab tips.
 */
package com.briralia.handshop.fragment.task

import androidx.fragment.app.Fragment

import com.briralia.beautiful.R
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.StaffTaskCenterFra
import com.briralia.handshop.task.task_target.model.StaffTaskRewardRemain
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.vm.TaskCenterVM

abstract class StaffTaskStatusManagerFragment : BaseFragment<IPresenter<Any>>() {

    private val taskCenterVM by actViewModels<TaskCenterVM>()
    var staffTaskRewardRemain: StaffTaskRewardRemain? = null

    /**
     * Starts at 2; switchStatus overwrites it each time the child list is swapped.
     */
    var currentStatus: Int = 2//当前显示的列表

    override fun layoutId() = com.briralia.handshop.R.layout.layout_empty
    override fun initView() {
        switchStatus(currentStatus)

        taskCenterVM.taskReqChange.stickyObserve(this) {
            val reqData = it
            // Only page-1 requests trigger a reload, so paging further through a list leaves the
            // summary alone.
            if (reqData.pageIndex == 1 && reqData.style == getReqData()?.style && reqData.bossOrgId != null) {
                staffTaskRewardRemain = null
                loadTaskRewardData()
            }
        }
    }

    fun loadTaskRewardData() {
        getReqData()?.let {
            // Cloning keeps the object from getReqData unchanged while this one request is sent
            // with status 2; nothing is sent when getReqData returns null.
            taskCenterVM.staffTaskRemainReward(it.clone().apply { this.status =2 }).lifecycleNor(lifecycle).subscribe(object : BaseObserver<StaffTaskRewardRemain>() {
                override fun fire(value: StaffTaskRewardRemain) {
                    staffTaskRewardRemain = value
                    //刷新菜单栏
                    parentFragment?.let {
                        if (it is StaffTaskCenterFra) {
                            it.updateTabToptips()
                        }
                    }

                }
            })
        }
    }

    fun switchStatus(status: Int) {
        currentStatus = status
        // The new child replaces whatever sits in layoutContent; commitAllowingStateLoss lets the
        // swap run even after state has been saved.
        childFragmentManager.beginTransaction().replace(R.id.layoutContent, obtainFragment(status)).commitAllowingStateLoss()
    }

    val listFragment: Fragment?
        get() = if (childFragmentManager.fragments.size > 0) {
            childFragmentManager.fragments[0]
        } else {
            null
        }

    abstract fun obtainFragment(status: Int): Fragment
    abstract fun getReqData(): ReqTaskList?

}
