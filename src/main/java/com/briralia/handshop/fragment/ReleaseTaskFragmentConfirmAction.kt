/*
 * Handles the confirm tap in the task target settings dialog. It checks the chosen target type
 * against the fragment's existing tasks and builds a cleaned target list from the dialog's adapter
 * rows. It then sets the content scope, copies the result onto the task being edited if there is
 * one, emits it through the shared subject and closes the dialog. Any failed check shows a toast
 * and leaves the dialog open.
 */
package com.briralia.handshop.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.databinding.DialogTaskTargetSettingsBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.ViewUtils

import io.reactivex.subjects.PublishSubject

import kotlin.jvm.internal.Ref

/**
 * 任务目标设置弹窗的确认操作
 */
class ReleaseTaskFragmentConfirmAction(
    private val result: SubTaskInfo,
    private val targetType: Int,
    private val fragment: ReleaseTaskFragment,
    private val taskData: SubTaskInfo?,
    private val binding: DialogTaskTargetSettingsBinding,
    private val publishSubject: Ref.ObjectRef<PublishSubject<SubTaskInfo>>,
    private val dialog: SimpleDialog) : (View) -> Unit {

    override fun invoke(view: View) {
        var promoteCount = 0
        result.type = targetType
        if (result.type == TaskTarget.TARGETTYPE_PUBLIC_MATERIAL && result.content == null) {
            ViewUtils.showToast("请选择指定上传的相册")
            return
        }
        // promoteCount ends at 0 or 1. It is 1 when the new task is a promote task with "all"
        // checked and some existing task of the same type has no buzIdList.
        if (fragment.getTaskList().any { result.type == TaskTarget.TARGETTYPE_PROMOTE && result.type == it.type && binding.rbAll.isChecked && it.buzIdList.isNullOrEmpty() }) {
            promoteCount++
        }
        // 编辑已有任务时，仅当该任务本身为“不限内容”时才允许与已有的“不限内容”推广任务并存
        if (!(taskData != null && taskData.buzIdList.isNullOrEmpty() && promoteCount >= 1 || promoteCount == 0)) {

            // Example: adding a new "all" promote task while an unrestricted one exists gives
            // promoteCount 1 and taskData null, so the check fails and this toast shows.
            ViewUtils.showToast("无法添加多个“不限内容”的推广任务")
            return
        }
        result.apply {
            enableLadder = 1
            targetList = ((binding.rvTaskTargetSttings.adapter as BaseQuickAdapter<TaskTarget, BaseViewHolder>).data as ArrayList<TaskTarget>).map { temp ->
                temp.run {
                    // buzInfo is cleared on the row before cloning, so the parent copy carries
                    // none.
                    buzInfo = null
                    val parent = clone()
                    val subTargets = ArrayList<TaskTarget>()
                    val quotaTargets = ArrayList<Long>()
                    temp.subTargets?.forEach { model ->
                        if (notNullValue(model.quotaTarget) > 0) {
                            if (quotaTargets.contains(model.quotaTarget!!)) {
                                ViewUtils.showToast("存在多个相同目标值，请调整")
                                return
                            }
                            // Each kept sub-target takes the parent row's unit before it is
                            // cloned.
                            model.apply { unit = this@run.unit }
                            quotaTargets.add(model.quotaTarget!!)
                            subTargets.add(model.clone())
                        }
                    }
                    if (subTargets.isEmpty())
                        // A row with no positive quotas becomes null and is removed by the filter
                        // below.
                        return@map null
                    parent.subTargets = subTargets.subList(0, judge(binding.switchMultiTarget.isChecked, subTargets.size, 1))
                    // enableLadder becomes 2 only when more than one sub-target survives the
                    // slice.
                    if (parent.subTargets!!.size > 1) {
                        result.enableLadder = 2
                    }
                    parent
                }
            }.filter { it != null } as ArrayList<TaskTarget>

            if (targetList.isNullOrEmpty()) {
                ViewUtils.showToast("请设置需要考核的目标值，至少1个")
                return
            }
            if (binding.rbAll.isChecked) {
                // Public material keeps custom IDs because its album content was required earlier.
                // Other types drop every business filter.
                if (type == TaskTarget.TARGETTYPE_PUBLIC_MATERIAL) {
                    quotaStyle = TaskTarget.TASK_CONTENT_TYPE_CUSTOM_IDS
                } else {
                    buzIdList = null
                    content = null
                    buzActivityType = null
                    buzType = null
                    buzMomentType = null
                    quotaStyle = TaskTarget.TASK_CONTENT_TYPE_ALL
                }
            } else {
                quotaStyle = TaskTarget.TASK_CONTENT_TYPE_CUSTOM_IDS
            }

        }
        // When editing, the existing task object is updated in place with the new values.
        taskData?.run {
            title = result.title
            quotaStyle = result.quotaStyle
            targetList = result.targetList
            content = result.content
            buzType = result.buzType
            buzIdList = result.buzIdList
            type = result.type
            enableLadder = result.enableLadder
        }
        // The result is emitted before the dialog is dismissed.
        publishSubject.element.onNext(result)
        dialog.dismiss()
    }

}
