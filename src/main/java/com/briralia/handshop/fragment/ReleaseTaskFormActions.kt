package com.briralia.handshop.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.modle.toLongCent
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.showToast

/** The release form's field watchers and row actions (steps, targets, ranking rewards). */

/** A text watcher that only acts once the text has changed. */
abstract class AfterTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

/** Opens the step [item] for editing. */
class EditSubTaskClick(private val fragment: ReleaseTaskFragment, private val item: SubTaskInfo) : (View) -> Unit {
    override fun invoke(view: View) {
        item.type?.let { fragment.createOrEditSubTask(it, item) }
    }
}

/** Removes the ranking-reward row of [helper] and recounts the rewards. */
class RewardDeleteClick(
    private val adapter: RewardSettingAdapter,
    private val helper: BaseViewHolder,
    private val fragment: ReleaseTaskFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        val position = helper.adapterPosition
        if (position !in adapter.data.indices) return
        adapter.remove(position)
        adapter.notifyDataSetChanged()
        fragment.updateEndTaskReward()
        fragment.updateEndRewardAddBtn()
    }
}

/** The last rank a reward row covers. */
class EndRankWatcher(private val item: RewardInfo, private val fragment: ReleaseTaskFragment) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        item.endRank = s?.toString()?.trim()?.toLongOrNull()
        fragment.updateEndTaskReward()
    }
}

/** The amount a member must reach for [item]. */
class TargetQuotaWatcher(private val item: TaskTarget) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        item.quotaTarget = s?.toString()?.trim()?.toLongOrNull()
    }
}

/** The cash reward (entered in yuan, kept in cents) for reaching [item]. */
class TargetRewardWatcher(private val item: TaskTarget) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        item.rewardCashAmount = toLongCent(s?.toString(), null)
    }
}

/** The ranking score one unit of [item] earns. */
class RankingScoreTextWatcher(private val item: TaskTarget) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        item.score = s?.toString()?.trim()?.toLongOrNull()
    }
}

/** Tapping a target's title tells what the target counts (its remark). */
fun ReleaseTaskFragment.updateOldTaskTarget(item: TaskTarget) {
    item.remark?.takeIf { it.isNotEmpty() }?.let { showToast(it) }
}
