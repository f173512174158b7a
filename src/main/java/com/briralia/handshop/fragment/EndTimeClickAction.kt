/*
 * Handles a click on the end-time field of the task time dialog: it opens the fragment's date
 * picker, which also offers a manual-termination label, and stores the choice in the clicked
 * view's tag. The tag ends up as -1 for manual termination, a millisecond timestamp for a picked
 * date, or null after a rejected pick, and tvEndTime shows the matching text.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.Config
import com.briralia.handshop.databinding.DialogTaskTimeSettingBinding
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils

class EndTimeClickAction(
    private val binding: DialogTaskTimeSettingBinding,
    private val fragment: ReleaseTaskFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        val endTime = binding.tvEndTime.tag as? Long
        // The 99-day limit is measured from the chosen start time, falling back to server time
        // when the start tag gives no positive value.
        val startTime = if ((binding.tvStartTime.tag as? Long).notNullValue() > 0) {
            (binding.tvStartTime.tag as? Long).notNullValue()
        } else {
            Config.serverTime()
        }

        fragment.datePicker(
            endTime.notNullValue(), endTime.notNullValue(),
            60 * 1000 + Config.serverTime(), "手动终止", "请选择终止时间"
        )
            .`as`(HttpApiService.autoDisposable(fragment.lifecycle)).subscribe { date ->
                endTimeSelected(view, startTime, binding, date)
            }
    }

    companion object {
        private fun endTimeSelected(
            view: View,
            startTime: Long,
            binding: DialogTaskTimeSettingBinding,
            time: String
        ) {
            val isEndManually = "手动终止" == time
            if (isEndManually) {
                view.tag = -1L
            } else {
                val endTimeTemp = TimeUtil.formatToLong(time, "yyyy-MM-dd HH:mm")
                //选择的结束时间不能达到开始时间后99天
                if (endTimeTemp >= startTime + 99 * 24 * 60 * 60 * 1000L) {
                    ViewUtils.showToast("时长最多为99天，请重新选择")
                    // A rejected pick clears both the tag and the text, so the field reads as
                    // unset; any end at or beyond start + 8,553,600,000 ms (99 days) lands here.
                    view.tag = null
                    binding.tvEndTime.text = null
                    return
                } else {
                    view.tag = endTimeTemp
                }
            }

            //结束时间
            binding.tvEndTime.text =
                (binding.tvEndTime.tag as? Long).notNullValue().run {
                    // A positive tag reformats yyyy-MM-dd HH:mm to yyyy.MM.dd HH:mm, while -1
                    // shows the returned label unchanged.
                    if (this > 0) TimeUtil.reFormatTime(time, "yyyy-MM-dd HH:mm", "yyyy.MM.dd HH:mm") else time
                }
        }
    }
}
