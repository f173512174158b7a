/*
 * Handles a click on the start-time field: it opens the fragment's date picker with the current
 * end tag as an input and a start-after-publish label as an option. The result goes into the
 * clicked view's tag, as -1 for that label or as a millisecond timestamp. Unlike the end-time
 * action, it applies no duration limit.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.Config
import com.briralia.handshop.databinding.DialogTaskTimeSettingBinding
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.lifecycleNor

class StartTimeClickAction(
    private val fragment: ReleaseTaskFragment,
    private val binding: DialogTaskTimeSettingBinding
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.datePicker(
            binding.tvEndTime.tag as? Long, (binding.tvStartTime.tag as? Long).notNullValue(),
            Config.serverTime() + 60 * 1000, "发布后开始", "请选择开始时间"
        )
            .lifecycleNor(fragment.lifecycle).subscribe { time ->
                startTimeSelected(view, binding, time)
            }
    }

    companion object {
        private fun startTimeSelected(view: View, binding: DialogTaskTimeSettingBinding, time: String) {
            if ("发布后开始" == time) {
                view.tag = -1L
            } else {
                view.tag = TimeUtil.formatToLong(time, "yyyy-MM-dd HH:mm")
            }
            // A positive tag shows the picked time reformatted with dots; otherwise the label is
            // shown as returned.
            binding.tvStartTime.text =
                (binding.tvStartTime.tag as? Long).notNullValue().run {
                    if (this > 0) TimeUtil.reFormatTime(time, "yyyy-MM-dd HH:mm", "yyyy.MM.dd HH:mm") else time
                }
        }
    }
}
