/*
 * Handles a click on the task tip: a visible tip layout is hidden, otherwise a toast explains the
 * per-member, per-target cash reward, which may be left empty.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.databinding.DialogTaskTargetSettingsBinding
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.visible

internal class TaskTipToggleClick(private val binding: DialogTaskTargetSettingsBinding) :
    (View) -> Unit {
    override fun invoke(it: View) {
        if (binding.layoutTaskTip.visibility == View.VISIBLE) {
            binding.layoutTaskTip.visible(false)
        } else {
            //每个成员完成单个目标后给予的现金奖励，不填则不奖励
            showToast("每个成员完成单个目标后给予的现金奖励，不填则不奖励")
        }
    }
}
