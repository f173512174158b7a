/*
 * Fills one staff sub-task row from a SubTaskInfo, with the branch chosen by its type, and runs as
 * a View callback that ignores its View argument. For TARGETTYPE_PROMOTE, TARGETTYPE_TICTOK_VIDEO
 * and TARGETTYPE_PUBLIC_MATERIAL rows with custom content, the content and the row's views go to
 * ReleaseTaskFragment.updateTaskMomentContent. Other rows get a fixed title and a drawable cover.
 * Every branch except TARGETTYPE_PROMOTE also relabels btnShare. Whatever the type, the last step
 * registers a btnShare click that runs TakeTaskClick with the same item, sub-task and fragment. A
 * type matching no branch changes no text or image and only gets the click.
 */
package com.briralia.handshop.fragment.task

import android.view.View
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemStaffSubTaskInfoBinding
import com.briralia.handshop.fragment.ReleaseTaskFragment
import com.briralia.handshop.fragment.task.StaffTaskCenterFragment.TaskListFrament
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.task_target.model.TaskTarget

/**
 * isCustomContent chooses between showing the sub-task's own content and a generic card.
 * itemBinding is the row that gets written, and item and fragment are only passed on to
 * TakeTaskClick.
 */
internal class StaffSubTaskBindAction(
    private val subTaskInfo: SubTaskInfo,
    private val isCustomContent: Boolean,
    private val itemBinding: ItemStaffSubTaskInfoBinding,
    private val item: TaskCenterContentModel,
    private val fragment: TaskListFrament,
) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        // The when is a statement with no else branch, so any unlisted type falls through to the
        // click registration.
        when (subTaskInfo.type) {
            TaskTarget.TARGETTYPE_PROMOTE -> {
                if (isCustomContent) {
                    // A null content skips the content update, but the description below is still
                    // set. A non-null content must be a SelectContentInfo, or the cast throws
                    // ClassCastException.
                    subTaskInfo.content?.run {
                        ReleaseTaskFragment.updateTaskMomentContent(
                            this as SelectContentInfo,
                            itemBinding.layoutTaskContent,
                            itemBinding.ivCoverImage,
                            itemBinding.tvContentTitle,
                            itemBinding.ivVideoTag,
                            itemBinding.tvActivityLabel,
                            itemBinding.layoutActivityInfo,
                            itemBinding.ivLiving,
                            null
                        )
                    }
                    itemBinding.tvTargetDesc.text =
                        TextSpanHelper.newInstance().run {
                            append(
                                when (subTaskInfo.buzType) {
                                    TaskTarget.BUZ_TYPE_PRODUCT -> "推广该商品"
                                    TaskTarget.BUZ_TYPE_LIVE -> "推广该直播"
                                    6, 8 -> "推广该素材"
                                    9 -> "推广该素材"
                                    5 -> "推广该素材"
                                    else -> "--"
                                }
                            )
                            append("完成以下目标")
                            build()
                        }
                } else {
                    // Without custom content the row becomes a generic card. Title and cover icon
                    // are set here, and this branch never sets btnShare text.
                    itemBinding.tvContentTitle.text = "推广所有内容完成以下目标"
                    itemBinding.ivCoverImage.setImageResource(R.drawable.ic_all_conent_task)
                }
            }
            TaskTarget.TARGETTYPE_INVITE -> {
                itemBinding.btnShare.text = "去邀请"
                itemBinding.tvContentTitle.text = "邀请分销员完成以下目标"
                itemBinding.ivCoverImage.setImageResource(R.drawable.ic_staff_invite_task)
            }

            TaskTarget.TARGETTYPE_CUSTOMER_FOLLOW -> {
                itemBinding.btnShare.text = "去跟进"
                itemBinding.tvContentTitle.text = "跟进客户完成以下目标"
                itemBinding.ivCoverImage.setImageResource(R.drawable.ic_follow_client_task)
            }

            TaskTarget.TARGETTYPE_RELEASE_MOMENT -> {
                itemBinding.btnShare.text = "去上传"
                itemBinding.tvContentTitle.text = "上传素材完成以下目标"
                itemBinding.ivCoverImage.setImageResource(R.drawable.ic_release_moment_task)
            }

            TaskTarget.TARGETTYPE_BDYL -> {
                itemBinding.btnShare.text = "去发布"
                itemBinding.tvContentTitle.text = "发布爆店作品完成以下目标"
                itemBinding.ivCoverImage.setImageResource(R.drawable.ic_task_type_bd)
            }

            TaskTarget.TARGETTYPE_TICTOK_VIDEO -> {
                itemBinding.btnShare.text = "去跟拍"
                if (isCustomContent) {
                    subTaskInfo.content?.run {
                        ReleaseTaskFragment.updateTaskMomentContent(
                            this as SelectContentInfo,
                            itemBinding.layoutTaskContent,
                            itemBinding.ivCoverImage,
                            itemBinding.tvContentTitle,
                            itemBinding.ivVideoTag,
                            itemBinding.tvActivityLabel,
                            itemBinding.layoutActivityInfo,
                            itemBinding.ivLiving,
                            null
                        )
                    }

                    // tvTargetDesc is written only when there is custom content; the generic
                    // branch below sets the title and cover instead.
                    itemBinding.tvTargetDesc.text = "跟拍该专题完成以下目标"
                } else {
                    itemBinding.tvContentTitle.text = "跟拍模板完成以下目标"
                    itemBinding.ivCoverImage.setImageResource(R.drawable.ic_task_type_tictokvideo)
                }
            }
            TaskTarget.TARGETTYPE_PUBLIC_MATERIAL -> {
                itemBinding.btnShare.text = "去上传"
                if (isCustomContent) {
                    subTaskInfo.content?.run {
                        ReleaseTaskFragment.updateTaskMomentContent(
                            this as SelectContentInfo,
                            itemBinding.layoutTaskContent,
                            itemBinding.ivCoverImage,
                            itemBinding.tvContentTitle,
                            itemBinding.ivVideoTag,
                            itemBinding.tvActivityLabel,
                            itemBinding.layoutActivityInfo,
                            itemBinding.ivLiving,
                            null
                        )
                    }
                }
                // These lines run after the optional content update whether or not the content is
                // custom. The fixed description and drawable therefore replace whatever that call
                // may have put into ivCoverImage.
                itemBinding.tvTargetDesc.text = "上传相册内容完成以下目标"
                itemBinding.ivCoverImage.setImageResource(R.drawable.ic_task_type_gy)
            }
        }

        // Registered again on every invoke, so the listener uses this action's sub-task. Inside
        // the lambda, it is the clicked view, which shadows the outer parameter.
        itemBinding.btnShare.onClick {
            TakeTaskClick(
                item,
                subTaskInfo,
                fragment
            ).invoke(it)
        }
    }
}
