package com.briralia.handshop.task.content_task.fra

import android.widget.TextView
import androidx.annotation.IntDef
import com.briralia.handshop.R
import com.briralia.handshop.adapter.viewholder.BaseItemAdapter
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.BundleParams
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.ContentTaskListVM
import com.briralia.handshop.vm.TaskCenterContentItemVM
import com.briralia.handshop.vm.TaskCenterVM
import com.briralia.handshop.vm.configTopDes
import com.briralia.handshop.vm.taskRate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * One tab of content-promotion tasks: those in the state its "STATUS" argument names (2 running,
 * 3 ended), paged in by its view model ([obtainVM]) from the task list. Its [PARAMS] argument
 * ([BundleParams]) in the LIVE mode lists the tasks of that live room. This class is the shop
 * owner's list (each task with how many staff reached it); the staff's is [StaffContentTaskListFra].
 */
open class ContentTaskListFragment : ListViewFragment<TaskCenterContentModel, IPresenter<*>>() {

    companion object {
        const val PROCESSING = 2
        const val END = 3

        /** The argument that holds the list's [BundleParams]. */
        const val PARAMS = "params"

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
        arguments?.getParcelable<BundleParams>(PARAMS)?.let {
            vm.mode = it.mode
            vm.busId = it.liveInfo?.id ?: 0L
        }
        super.initView()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> =
        object : BaseItemAdapter<TaskCenterContentModel, BaseViewHolder>(R.layout.item_content_task_list) {
            override fun convert(helper: BaseViewHolder, item: TaskCenterContentModel) {
                helper.getView<TextView>(R.id.tvTaskTitle).configTopDes(0, item)
                helper.getView<TextView>(R.id.tvTaskRate)
                    .taskRate(TaskCenterContentItemVM().apply { data.value = item })
            }
        }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        vm.loadDataOB(pageIndex)
            .lifecycleNor(lifecycle)
            .subscribe({ refreshing(it) }, { refreshingFail() })
    }
}
