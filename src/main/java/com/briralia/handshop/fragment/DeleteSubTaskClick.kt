/*
 * Asks for confirmation in a non-cancellable dialog and, only when the user confirms, removes the
 * given sub-task from the adapter's list and has the fragment refresh the values that depend on
 * the remaining sub-tasks.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.task.SubTaskInfo

class DeleteSubTaskClick(private val fragment: ReleaseTaskFragment, private val adapter: SubTaskAdapter, private val item: SubTaskInfo) : (View) -> Unit {

    override fun invoke(view: View) {
        SimpleDialog.buildConfirmDialog("确认删除？", "确认", "取消", fragment.requireContext())
            .setCanCancel(false)
            .rxShow(fragment.requireActivity())
            .subscribe {
                if (it) {
                    // Removes the row by matching the item, not by position, so it still works if
                    // rows have shifted since this handler was bound.
                    adapter.data.remove(item)
                    adapter.notifyDataSetChanged()

                    //更新总奖励
                    fragment.updateTargetReward()
                    //添加按钮是否可以点击
                    fragment.updateTaskBtnStatus()
                    //更新删除当前任务后，子数据的排序设置
                    fragment.removeInvalidSettingScoreTargets()
                    //检查按钮的显示
                    fragment.updateRankingScoreSettingBtn()
                }
            }
    }
}
