package com.briralia.handshop.task.content_task.fra

import androidx.annotation.IntDef
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.ContentTaskListVM
import com.briralia.handshop.vm.TaskCenterVM

/**
 * One tab of content-promotion tasks: those in the state its "STATUS" argument names (2 running,
 * 3 ended), paged in by its view model ([obtainVM]) from the task list.
 */
abstract class ContentTaskListFragment : ListViewFragment<TaskCenterContentModel, IPresenter<*>>() {

    companion object {
        const val PROCESSING = 2
        const val END = 3

        /** Which tasks a content list shows: [PROCESSING] or [END]. */
        @IntDef(PROCESSING, END)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

    /** The task centre's view model: the boss whose tasks show. */
    val taskVM by actViewModels<TaskCenterVM>()

    /** The list's own view model, made once by [obtainVM]. */
    val vm: ContentTaskListVM by lazy { obtainVM() }

    open fun obtainVM(): ContentTaskListVM = viewModel(ContentTaskListVM::class.java, this)

    override fun initView() {
        vm.status.value = arguments?.getInt("STATUS", PROCESSING) ?: PROCESSING
        super.initView()
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        vm.loadDataOB(pageIndex)
            .lifecycleNor(lifecycle)
            .subscribe({ refreshing(it) }, { refreshingFail() })
    }
}
