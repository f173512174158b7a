/*
 * Adds or removes target rows. A click on the first row appends a new ladder target while fewer
 * than five rows exist, and any other row removes itself. The first row's canAdd flag and the
 * whole list are then refreshed.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.task.task_target.model.TaskTarget

/**
 * 添加和删除编辑目标
 */
internal class TargetSettingAddRemoveClick(
    private val helper: BaseViewHolder,
    private val adapter: TargetSettingAdapter
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (helper.adapterPosition == 0) {
            if (adapter.data.size < 5) {
                adapter.addData(TaskTarget().apply {
                    enableLadder = 2
                })
            }
        } else {
            adapter.remove(helper.adapterPosition)
        }
        //调用方法会把第一个添加按钮更新
        adapter.data[0].canAdd = (adapter.data.size < 5).intValue
        adapter.notifyDataSetChanged()
    }
}
