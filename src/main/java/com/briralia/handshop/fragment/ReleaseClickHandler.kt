/*
 * Builds the task to submit when the release button is clicked. It copies the fragment's
 * CreateContentTaskImpl through a Parcel, fills the copy from the form fields and adapters, and
 * hands it to fragment.release. Sub-tasks become targets grouped by list position, ranking scores
 * are carried over from the score adapter, and end rewards are attached only when their switch is
 * on. The maximum cash amount is the sum of the sub-task reward and the end reward.
 */
package com.briralia.handshop.fragment

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.databinding.LayoutCreateTaskBinding
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.toTargetList
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.task.task_target.model.TaskTarget

internal class ReleaseClickHandler(
    private val data: CreateContentTaskImpl,
    private val fragment: ReleaseTaskFragment,
    private val binding: LayoutCreateTaskBinding
) : (View) -> Unit {
    override fun invoke(view: View) {
        //通过 Parcel 复制一份数据
        val source = data as Parcelable
        // The parcel is rewound to position 0 after writing; without that, reading would start at
        // the end of the written data.
        val parcel = Parcel.obtain().also {
            source.writeToParcel(it, 0)
            it.setDataPosition(0)
        }
        // The copy is read through a constructor that takes a Parcel. If looking up or calling
        // that constructor fails, the nested Creator class's createFromParcel reads the same
        // parcel instead.
        val copied = runCatching {
            source.javaClass.getConstructor(Parcel::class.java).newInstance(parcel) as Parcelable
        }.getOrNull() ?: run {
            val creator = Class.forName(source.javaClass.name + "\$Creator").newInstance()
            creator.javaClass.getMethod("createFromParcel", Parcel::class.java)
                .invoke(creator, parcel) as CreateContentTaskImpl
        }
        // The parcel is recycled only after the copy is read. All edits below go to the new
        // object, so the fragment's data is not changed.
        parcel.recycle()
        val createTask = copied as CreateContentTaskImpl
        createTask.title = binding.etTitle.text.trim().toString()
        val taskAdapted =
            binding.rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, BaseViewHolder>
        val scoreAdapter =
            binding.rvRankingScoreSetting.adapter as BaseQuickAdapter<TaskTarget, BaseViewHolder>
        val oldScoreList = scoreAdapter.data
        val targetList = ArrayList<TaskTarget>()
        for (index in taskAdapted.data.indices) {
            toTargetList(taskAdapted.data[index])?.let { list ->
                list.forEach {
                    // groupNo is 1-based: targets from the third sub-task (index 2) get groupNo 3.
                    it.groupNo = index + 1
                    it.enableScore = binding.swRankingScoreSetting.isChecked.getIntValue()
                    it.score = when {
                        binding.swRankingScoreSetting.isChecked -> {
                            // A score is reused only when the score list holds an equal target,
                            // matched through the target's equals. Unmatched targets, or any
                            // target while ranking is off, get 0.
                            val contain = oldScoreList.contains(it)
                            if (contain) {
                                val indexOfFirst = oldScoreList.indexOf(it)
                                oldScoreList[indexOfFirst].score
                            } else 0L
                        }
                        else -> 0L
                    }
                }
                targetList.addAll(list)
            }
        }
        createTask.quotaList = targetList
        // Reward rows are copied only when the end-reward switch is on; otherwise the list is
        // null.
        createTask.rewardInfoList = when {
            binding.swEndRewardSetting.isChecked -> {
                val rewardInfoAdapter =
                    binding.rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, BaseViewHolder>
                rewardInfoAdapter.data
            }
            else -> null
        }
        val rewardRate = SubTaskInfo.calculateSubTaskReward(
            (fragment.binding.rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, BaseViewHolder>).data as ArrayList<SubTaskInfo>,
            fragment.memberCount
        )
        val endRewardRate = fragment.calculateTaskEndReward(
            (fragment.binding.rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, BaseViewHolder>).data
        )
        createTask.rewardRankAmount = endRewardRate
        // For example, a sub-task reward of 30 and an end reward of 20 give a maximum cash amount
        // of 50, with 20 also stored as rewardRankAmount.
        createTask.rewardMaxCashAmount = rewardRate + endRewardRate
        fragment.binding?.run {
            createTask.scoreRank = swRankingScoreSetting.isChecked.getIntValue()
            createTask.rewardRank = swEndRewardSetting.isChecked.getIntValue()
        }
        // The filled copy is passed on; the fragment's own data object is not modified.
        fragment.release(createTask)
    }

}
