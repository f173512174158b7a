/*
 * A staff task summary card. The companion loadData gives an Observable of StaffTaskRewardRemain,
 * and refresh() subscribes to it on the host activity's lifecycle, passing each result to
 * updateView. updateView fills the inflated layout's binding with the target task count, either
 * the expected income or the completed count, and a red-packet reward line. It wires the two task
 * buttons, and it sets the card's visibility from the task count.
 */
package com.briralia.handshop.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutStaffTaskInfoBinding
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.task.task_target.model.StaffTaskRewardRemain
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.visible

import io.reactivex.Observable

/**
 * 员工
 */
class StaffTaskDataView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * The inflated layout becomes child 0, which updateView later reads through getChildAt(0).
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_staff_task_info, this, true)
    }

    companion object {
        /**
         * It sits in the companion so callers can fetch the data without an instance of the view.
         */
        fun loadData(): Observable<StaffTaskRewardRemain> {
            return HttpApiService.api.newStaffTaskStatisticsData().request()
        }
    }

    /**
     * Builds text with the icon image placed before the text. leftMargin defaults to 6 and is
     * passed on to createImageSpan.
     */
    fun createSpanItem(text: String, icon: Int, leftMargin: Int = 6): CharSequence {
        return TextSpanHelper.newInstance()
            .appendImageSpan(TextSpanHelper.createImageSpan(icon, 0, leftMargin, 2, (-2f).dip2px()))
            .append(text)
            .build()
    }

    /**
     * A null result leaves the view exactly as it was.
     */
    fun updateView(data: StaffTaskRewardRemain?) {
        if (data != null) {
            // The host must be a FragmentActivity; the cast throws otherwise.
            val activity = context as FragmentActivity
            this.run {
                // The card is visible only when task is above 0. The fields below are filled even
                // when it is hidden.
                visible(this, data.task > 0)
                val layoutStaffTaskInfo = getChildAt(0)
                // If getBinder returns null, no field is updated and no click handler is set.
                layoutStaffTaskInfo.getBinder<LayoutStaffTaskInfoBinding>()?.let {
                    //目标任务
                    it.tvTargetTaskData.text = TextSpanHelper.newInstance()
                        .append("${data.targetNum}")
                        .append("个".createSpanText(14, ColorUtil.getColor(R.color.black_222222)))
                        .build()
                    it.btnTargetTaskData.onClick {
                        targetTaskClick(activity)
                    }

                    //可获得任务 内容任务
                    it.tvContentTaskData.text =
                        TextSpanHelper.newInstance().apply {
                            // When expectReward is positive, the label changes and the formatted
                            // price is shown followed by 元. Otherwise the other label is shown
                            // with completeNum; for example, expectReward 0 and completeNum 3 show
                            // 3 followed by 个.
                            if (data.expectReward > 0) {
                                it.tvWillIncome.text = "预计可收入"
                                append(formatPrice(data.expectReward)).append("元".createSpanText(14, ColorUtil.getColor(R.color.black_222222)))
                            } else {
                                it.tvWillIncome.text = "已完成目标"
                                append("${data.completeNum}").append("个".createSpanText(14, ColorUtil.getColor(R.color.black_222222)))
                            }
                        }.build()
                    it.btnContentTaskData.onClick {
                        contentTaskClick(activity)
                    }
                    //红包统计
                    val statisticsContent = TextSpanHelper.newInstance().apply {
                        // Nothing is appended unless rewardAmount is positive, so
                        // statisticsContent is empty for a zero or negative amount.
                        if (data.rewardAmount > 0) {
                            append(
                                createSpanItem(
                                    "${formatPrice(data.rewardAmount)}元",
                                    R.drawable.ic_red_package_38_41,
                                    0
                                )
                            )
                        }
                    }.build()
                    // The emptiness of statisticsContent is the condition passed to visible for
                    // layoutBottom.
                    visible(it.layoutBottom, statisticsContent.isNotEmpty()) {
                        it.tvRewardStatistics.text = statisticsContent
                    }
                }
            }
        }
    }

    /**
     * Only onNext is handled here, and the subscription is bound to the host activity's lifecycle.
     */
    fun refresh() {
        loadData().lifecycleNor((context as FragmentActivity).lifecycle)
            .subscribe {
                updateView(it)
            }
    }
}
