/*
 * Checks the ranking score settings when the dialog is saved. If every target has a nonzero score,
 * it emits the whole list once through the subject, completes the subject and closes the dialog.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.databinding.DiaogRankingRuleSettingBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.subjects.PublishSubject

internal class RankingSaveClickHandler(
    private val binding: DiaogRankingRuleSettingBinding,
    private val dialog: SimpleDialog,
    private val subject: PublishSubject<List<TaskTarget>>
): (View) -> Unit{
    override fun invoke(view: View) {
        val settingAdapter =
            binding.rvSettings.adapter as BaseQuickAdapter<TaskTarget, BaseViewHolder>
        settingAdapter.data.forEach {
            // The first target whose score reads 0 through notNullValue shows a toast and returns,
            // so nothing is emitted and the dialog stays open.
            if (it.score.notNullValue() == 0L){
                ViewUtils.showToast("请先设置排名分值规则")
                return
            }
        }
        subject.onNext(settingAdapter.data)
        // After onComplete the subject ignores any later onNext, so only the first valid save
        // reaches subscribers.
        subject.onComplete()
        dialog.dismiss()

    }

}
