/*
 * Shows the targets a ranking task may add and hands the chosen one back to whoever opened the
 * page. start() passes in the ids of the targets the task already has. loadData() fetches the
 * ranking-style target list in one request and hides every target whose id is among them. A tap
 * puts the target in the activity result under "EXTRA_DATA" and finishes. start() keeps only a
 * RESULT_OK result that carries that extra, and maps it back to a TaskTarget.
 */
package com.briralia.handshop.task.task_target.fra

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.ext.putExtraParcelable
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.startCommonResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable

/**
 * The targets a ranking task may add (the backend's list), less those it already has; the one
 * tapped is given back.
 */
class TaskTargetManagerFragment : ListViewFragment<TaskTarget, IPresenter<*>>(), BaseQuickAdapter.OnItemClickListener {

    companion object {
        /**
         * Argument key for the ids of the targets already added; start() drops targets without an
         * id by mapNotNull, so such targets never hide a row here.
         */
        private const val ADDED_IDS = "ADDED_IDS"

        /** Emits the target chosen; nothing when the page closes without one. */
        fun start(activity: FragmentActivity, added: List<TaskTarget>): Observable<TaskTarget> =
            TaskTargetManagerFragment::class.java.startCommonResult(
                activity,
                bundleOf(ADDED_IDS to added.mapNotNull { it.id }.toLongArray()),
                "添加指标项"
            ).filter { it.resultCode == Activity.RESULT_OK && it.data?.hasExtra("EXTRA_DATA") == true }
                .map { it.data!!.getParcelableExtra<TaskTarget>("EXTRA_DATA")!! }
    }

    /**
     * Each row is one text line with the target's displayName(), so quotaShowName when it is set,
     * else name; every row click goes to onItemClick.
     */
    private val mAdapter by lazy {
        object : BaseQuickAdapter<TaskTarget, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override fun convert(helper: BaseViewHolder, item: TaskTarget) {
                helper.setText(android.R.id.text1, item.displayName())
            }
        }.apply { onItemClickListener = this@TaskTargetManagerFragment }
    }

    override fun getAdapter(): BaseQuickAdapter<TaskTarget, BaseViewHolder> = mAdapter

    override fun initView() {
        super.initView()
        // The request in loadData() takes no page index and returns the whole list at once, so
        // loading more is switched off.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Without arguments the array is empty and no target is filtered out.
        val added = arguments?.getLongArray(ADDED_IDS) ?: LongArray(0)
        // The request is tied to the fragment's lifecycle; a null data list shows as empty, and a
        // failure ends the refresh through refreshingFail().
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getNewTaskTargetList(null, CreateTaskIFace.Style.SORT_CHECK.value), lifecycle
        ).subscribe({ result ->
            refreshing(result.data.orEmpty().filter { target -> added.none { it == target.id } })
        }, { refreshingFail() })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Clicks with no adapter or on an item that is not a TaskTarget are ignored.
        val target = adapter?.getItem(position) as? TaskTarget ?: return
        requireActivity().apply {
            // The extra key must stay "EXTRA_DATA", the key start() filters and reads.
            setResult(Activity.RESULT_OK, Intent().putExtraParcelable("EXTRA_DATA", target))
            finish()
        }
    }
}
