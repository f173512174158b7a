package com.briralia.handshop.task

import androidx.annotation.StringDef
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.R
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.fragment.task.StaffContentTaskStatusFragment
import com.briralia.handshop.fragment.task.StaffSortTaskStatusFragment
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.content_task.fra.ContentTaskListFragment
import com.briralia.handshop.vm.TaskCenterVM

/**
 * The task centre page, as a main-screen tab or inside TaskCenterActivity. For a shop owner or
 * admin it holds the boss task centre ([NewTaskCenterFragment]: tasks by state, release, rewards);
 * the staff side is [StaffTaskCenterFra]. In the LIVE mode ([taskExcitationInstance]) it holds the
 * running tasks of one live room.
 */
open class TaskCenterFragment : BaseFragment<IPresenter<Any>>() {

    /** NOR: the shop's own task centre; LIVE: the tasks of one live room. */
    enum class Mode { NOR, LIVE }

    override fun layoutId(): Int = R.layout.fra_task_center

    override fun initView() {
        super.initView()
        if (childFragmentManager.findFragmentById(R.id.taskCenterContent) == null) {
            val params = arguments?.getParcelable<BundleParams>(ContentTaskListFragment.PARAMS)
            childFragmentManager.beginTransaction()
                .replace(R.id.taskCenterContent, if (params?.mode == Mode.LIVE) {
                    ContentTaskListFragment().apply {
                        arguments = bundleOf(
                            "STATUS" to ContentTaskListFragment.PROCESSING,
                            ContentTaskListFragment.PARAMS to params
                        )
                    }
                } else NewTaskCenterFragment().apply {
                    arguments = bundleOf("activity_title" to this@TaskCenterFragment.arguments?.getString(TITLE_ARG))
                })
                .commitNow()
        }
        arguments?.getString(INDEX_ARG)?.let { updateIndex(it) }
    }

    /** Shows the tab titled [title] (one of [TITLE]); an unknown title keeps the tab shown. */
    open fun updateIndex(@TITLE title: String) {
        if (!isAdded) {
            arguments = (arguments ?: bundleOf()).apply { putString(INDEX_ARG, title) }
            return
        }
        val index = TITLES.indexOf(title)
        if (index < 0) return
        (childFragmentManager.findFragmentById(R.id.taskCenterContent) as? NewTaskCenterFragment)
            ?.tabHelper?.setCurrent(index)
    }

    /** The pager of the staff centre's task tabs; the opening intent's isSortTask picks its page. */
    protected var tabPager: ViewPager? = null

    fun setVpContent(pager: ViewPager) {
        tabPager = pager
        val taskCenterVM by actViewModels<TaskCenterVM>()
        taskCenterVM.isSortTask.stickyObserve(this) { sort ->
            if (sort != null) pager.currentItem = if (sort) 0 else 1
        }
    }

    /** The staff centre's tabs: the ranking ("必达") tasks and the content-promotion tasks. */
    fun createTabItems(): ArrayList<DiyTabItem> =
        arrayListOf(DiyTabItem(title = "必达任务"), DiyTabItem(title = "内容推广"))

    /** The page of a staff centre tab: its ranking tasks or its content-promotion tasks. */
    fun tabTitleFunction(): (DiyTabItem) -> Fragment = { item ->
        if (item.title == "必达任务") StaffSortTaskStatusFragment() else StaffContentTaskStatusFragment()
    }

    /** Runs [action] once the page is laid out (so the sizes read in it are set). */
    fun post(action: () -> Unit) {
        content?.post(action) ?: mainHandler.post(action)
    }

    companion object {
        /** The task centre's tabs by task state. */
        @StringDef("进行中", "未开始", "已结束")
        @Retention(AnnotationRetention.SOURCE)
        annotation class TITLE

        private val TITLES = listOf("进行中", "未开始", "已结束")
        private const val TITLE_ARG = "activity_title"
        private const val INDEX_ARG = "tabTitle"

        /**
         * The shop's task centre titled [result]. [needAll] and [isTitleNeedStatus] are kept in
         * the arguments for the pages that read them.
         */
        @JvmStatic
        fun newInstance(needAll: Boolean, isTitleNeedStatus: Boolean, result: String?): TaskCenterFragment =
            TaskCenterFragment().apply {
                arguments = bundleOf(
                    TITLE_ARG to result,
                    "needAll" to needAll,
                    "isTitleNeedStatus" to isTitleNeedStatus
                )
            }

        /** The running tasks of the live room [liveInfo] (the live assistant's task incentives). */
        @JvmStatic
        fun taskExcitationInstance(liveInfo: LiveShopInfo?): TaskCenterFragment =
            TaskCenterFragment().apply {
                arguments = bundleOf(
                    ContentTaskListFragment.PARAMS to BundleParams(mode = Mode.LIVE, liveInfo = liveInfo)
                )
            }
    }
}
