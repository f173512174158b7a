package com.briralia.handshop.task

import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.task_target.model.TaskTarget

/**
 * The step points at chosen content (chosen items or a chosen type) rather than at all content
 * ([SubTaskInfo.quotaStyle] other than [TaskTarget.TASK_CONTENT_TYPE_ALL]).
 */
fun SubTaskInfo.isCustomType(): Boolean =
    quotaStyle != null && quotaStyle != TaskTarget.TASK_CONTENT_TYPE_ALL

/** The task's steps as a new list the caller may sort or change; empty when it has none. */
fun TaskCenterContentModel.toSubTaskList(): MutableList<SubTaskInfo> =
    ArrayList(subTaskList ?: emptyList())

/** [toSubTaskList] in call form: `toSubTaskList(model)`. */
@JvmName("toSubTaskListOf")
fun toSubTaskList(model: TaskCenterContentModel): MutableList<SubTaskInfo> = model.toSubTaskList()

/**
 * The targets of a step as they are posted with the task: copies of the step's targets that carry
 * the step's kind, the content it points at and its 阶梯 (enableLadder).
 */
fun toTargetList(subTask: SubTaskInfo): List<TaskTarget>? =
    subTask.targetList?.map { target ->
        target.clone().apply {
            targetType = subTask.type
            buzType = subTask.buzType
            buzIdList = subTask.buzIdList
            quotaStyle = subTask.quotaStyle
            enableLadder = subTask.enableLadder
        }
    }
