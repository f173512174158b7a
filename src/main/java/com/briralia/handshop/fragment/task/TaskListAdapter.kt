/*
 * RecyclerView adapter that binds each TaskCenterContentModel to an item_new_staff_task_info row
 * for the TaskListFrament it is given. That fragment supplies the activity for dialogs and is
 * passed on to nested adapters and bind actions. convert registers child click ids and fills the
 * org, title, time and rank views. It puts the reward list and the task on view tags and builds a
 * nested sub-task list whose rows each hold a TaskTargetAdapter. cycleDes formats a task's period
 * text, marking day, week or month tasks as current while server time is inside the task window.
 */
package com.briralia.handshop.fragment.task

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemNewStaffTaskInfoBinding
import com.briralia.handshop.databinding.ItemStaffSubTaskInfoBinding
import com.briralia.handshop.dialog.RedPacketPolicyDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.taskTimeDesc
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.isCustomType
import com.briralia.handshop.task.toSubTaskList
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace.TaskCycle
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.visible
import com.briralia.handshop.utils.ViewUtils

class TaskListAdapter(private val frament: StaffTaskCenterFragment.TaskListFrament) : BaseQuickAdapter<TaskCenterContentModel, BaseViewHolder>(R.layout.item_new_staff_task_info) {

    /**
     * Opens the reward policy dialog on the owning fragment's activity; requireActivity throws if
     * that fragment is not attached.
     */
    fun showEndrewardDialog(
        taskCenterContentModel: TaskCenterContentModel,
        sortNumber: Int,
        rewardList: List<RewardInfo>,
    ) {
        RedPacketPolicyDialog.show(
            frament.requireActivity(),
            taskCenterContentModel.task.title,
            sortNumber,
            rewardList,
        )
    }

    /**
     * Day, week and month cycles get the 今日, 本周 or 本月 prefix only while server time lies between
     * the start and end; a weekly task whose window contains now yields 本周（start~end）. Any other
     * cycle shows start~end in minute precision.
     */
    fun cycleDes(temp: TaskCenterContentModel?): CharSequence {
        if (temp == null) {
            return ""
        }
        val now = Config.serverTime()
        // A null end falls back to now, so the upper bound equals now and the task counts as
        // current whenever its start is not after now.
        val endTime = temp.task.endTime ?: now
        val inCyclicRange = now in temp.task.notNullStartTime()..endTime

        val cycle = temp.task.cycle
        return when {
            cycle == TaskCycle.CYCLE_DAY.value -> {
                val startD = temp.task.startTime.formatDateTime("yyyy.MM.dd")
                judge(inCyclicRange, "今日（${startD}）", startD)
            }
            cycle == TaskCycle.CYCLE_WEEK.value -> {
                val startStr = "${temp.task.startTime.formatDateTime("yyyy.MM.dd")}~${endTime.formatDateTime("yyyy.MM.dd")}"
                judge(inCyclicRange, "本周（${startStr}）", startStr)
            }
            cycle == TaskCycle.CYCLE_MONTH.value -> {
                val startD = temp.task.startTime.formatDateTime("yyyy年MM月")
                judge(inCyclicRange, "本月（${startD}）", startD)
            }
            else -> {
                // The end is shown as 暂无截止时间 only when handOff is true and the task is not closed;
                // otherwise the formatted end time is used.
                val endTimestamp = if (true == temp.task.handOff?.isTrue() && !temp.task.isClose) {
                    "暂无截止时间"
                } else {
                    endTime.formatDateTime("yyyy-MM-dd HH:mm")
                }
                temp.task.startTime.formatDateTime("yyyy-MM-dd HH:mm") + "~" + endTimestamp
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: TaskCenterContentModel) {
        // Taps on these four ids go to the adapter's item child click listener rather than the row
        // click.
        helper.addOnClickListener(
            com.briralia.beautiful.R.id.tvRank,
            com.briralia.beautiful.R.id.tvRemainingTime,
            R.id.layoutEndReward,
            com.briralia.beautiful.R.id.btnLookDetails
        )
        val binding = helper.itemView.getBinder<ItemNewStaffTaskInfoBinding>()
        // A row whose view has no binding is left unbound.
        binding ?: return

        // The top divider appears only on the first row.
        binding.viewTopLine.visible(helper.adapterPosition == 0)

        // 领取结束任务的奖励
        binding.layoutEndReward.run {
            visible(true == item.task.rewardInfoList?.isNotEmpty()) {
                binding.layoutEndReward.tag = item.task.rewardInfoList
                RewardTextClick(item, binding).invoke(this)
            }
        }

        // bossOrgInfo is asserted non-null, so a row without it throws NullPointerException here.
        binding.ivOrgIcon.loadImage(item.bossOrgInfo!!.logo, cornerSizeDp = 22)
        binding.tvOrgName.text = item.bossOrgInfo!!.orgName
        binding.tvTitle.text = item.task.title
        // lineCount is known only after layout, so the check is posted; a title of 3 or more lines
        // shows the details button, while one of 2 lines hides it.
        binding.tvTitle.post {
            val lines = binding.tvTitle.lineCount
            binding.btnLookDetails.visibility = if (lines >= 3) View.VISIBLE else View.GONE
        }
        binding.labelTopAdmin.visible(item.task.isShowHeaderLabel)

        binding.tvRemainingTime.run {
            text = TextSpanHelper.newInstance().apply {
                // The text is the cycle name, then " | " only when a name exists, then
                // taskTimeDesc; a weekly task reads 每周任务 | time, and any other cycle just the
                // time.
                var cycleDecr = when (item.task.cycle) {
                    TaskCycle.CYCLE_DAY.value -> "每日任务"
                    TaskCycle.CYCLE_WEEK.value -> "每周任务"
                    TaskCycle.CYCLE_MONTH.value -> "每月任务"
                    else -> ""
                }
                append(cycleDecr)
                append(judge(cycleDecr.isEmpty(), "", " | "))

                append(item.task.taskTimeDesc())
            }.build()

            // Every cycle except the stage cycle gets a down arrow on the right. Stage tasks have
            // all compound drawables cleared, so a reused row drops an earlier arrow.
            if (item.task.cycle != TaskCycle.CYCLE_STAGE.value) {
                ViewUtils.setCompoundDrawables(
                        this,
                        4.5f,
                        0,
                        0,
                        R.drawable.arrow_down_task_time,
                        0
                )
            } else {
                setCompoundDrawables(null, null, null, null)
            }

        }

        //排名
        binding.tvRank.run {
            visible(item.task.scoreRank.isTrue()) {
                binding.tvRank.tag = item.task
                RankTextClick(binding, item).invoke(this)
            }
        }

        // This runs after tvRank's visibility has been set above, so the divider follows the rank
        // label.
        binding.splitLine.visible(binding.tvRank.visibility == View.VISIBLE)

        // A new layout manager and adapter are made on every bind, filled from
        // item.toSubTaskList().
        binding.rvSubTask.layoutManager = LinearLayoutManager(helper.itemView.context)
        binding.rvSubTask.adapter = object : BaseQuickAdapter<SubTaskInfo, BaseViewHolder>(R.layout.item_staff_sub_task_info, item.toSubTaskList()) {

            override fun convert(helper: BaseViewHolder, subTaskInfo: SubTaskInfo) {
                val binding = helper.itemView.getBinder<ItemStaffSubTaskInfoBinding>()
                binding ?: return
                // The target description shows only for custom sub-task types; the activity info
                // block is always hidden.
                val customType = subTaskInfo.isCustomType()
                binding.tvTargetDesc.visible(customType)
                binding.layoutActivityInfo.visible(false)
                binding.layoutTaskContent.visible(true, StaffSubTaskBindAction(
                        subTaskInfo,
                        customType,
                        binding,
                        item,
                        frament
                ))
                // For a closed task the share button is dimmed to half opacity and reads 已结束,
                // unless the sub-task is public material, which keeps its opacity and reads 查看.
                // Open tasks leave the button text and alpha as they are.
                if (item.task.isClose) {
                    if (subTaskInfo.type == null || subTaskInfo.type != TaskTarget.TARGETTYPE_PUBLIC_MATERIAL) {
                        binding.btnShare.alpha = 0.5f
                        binding.btnShare.text = "已结束"
                    } else {
                        binding.btnShare.text = "查看"
                    }
                }
                // Each sub-task gets its own TaskTargetAdapter over its targetList, with the
                // parent item and fragment passed along.
                binding.rvTargetList.run {
                    layoutManager = LinearLayoutManager(helper.itemView.context)
                    adapter = TaskTargetAdapter(frament, item, subTaskInfo.targetList)
                }
            }
        }
    }
}
