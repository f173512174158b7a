/*
 * Extends the sort-task list view model for a staff member viewing tasks from a boss organization,
 * and turns task data into display text. configReq adds the boss org id to each page request the
 * parent builds, so bossOrgInfo should be assigned before requests are made. The description
 * methods take a TaskCenterContentModel or TaskTarget and build styled CharSequence text through
 * TextSpanHelper. Null input gives an empty string, and rankDes has a fixed placeholder for staff
 * who have completed nothing. The companion formats a task's cycle period as plain text and needs
 * no instance.
 */
package com.briralia.handshop.task.sort_task.vm

import android.app.Application
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.ext.color
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.Task
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.target_rward.model.RewardIFace
import com.briralia.handshop.task.target_rward.model.rewardUnit
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.colorIdSpan
import com.briralia.handshop.utils.colorValueSpan
import com.briralia.handshop.utils.f2y
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.textSizeSpan

class StaffSortTaskListVM @JvmOverloads constructor(
    application: Application = MApplication.getInstance()
) : SortTaskListVM(application) {

    /**
     * Read on every configReq call; until replaced, requests carry the org id of a default
     * SpreadShopInfo.
     */
    var bossOrgInfo:SpreadShopInfo = SpreadShopInfo()

    override fun configReq(pageIndex: Int): ReqTaskList? {
        // When the parent returns null for a page, null passes through and no boss id is set.
        return super.configReq(pageIndex)?.apply {
            bossOrgId = bossOrgInfo.orgInfo.id
        }
    }

    fun cycleDes(temp: TaskCenterContentModel?): CharSequence {
        return temp?.let {
            val time = Config.serverTime()
            // A missing end time falls back to the current server time, so an open-ended task
            // counts as current once it has started.
            val endTime = it.task.endTime ?: time
            // This temp shadows the parameter and is true when server time lies in start..end
            // inclusive; judge receives it with the prefixed "current period" label and the bare
            // date.
            val temp = time in it.task.notNullStartTime()..endTime
            when {
                it.task.cycle == CreateTaskIFace.TaskCycle.CYCLE_DAY.value -> {
                    val date = formatDateTime(it.task.startTime, "yyyy.MM.dd")
                    judge(temp, "今日（$date）", date)
                }
                it.task.cycle == CreateTaskIFace.TaskCycle.CYCLE_WEEK.value -> {
                    val date = "${formatDateTime(it.task.startTime, "yyyy.MM.dd")}~${
                        formatDateTime(endTime, "yyyy.MM.dd")
                    }"
                    judge(temp, "本周（$date）", date)
                }
                it.task.cycle == CreateTaskIFace.TaskCycle.CYCLE_MONTH.value -> {
                    val date = formatDateTime(it.task.startTime, "yyyy年MM月")
                    judge(temp, "本月（$date）", date)
                }
                else -> {
                    // Outside the three cycles, an unclosed handOff task shows a no-deadline text
                    // instead of an end time; otherwise endTime may be the server-time fallback.
                    val endTimeStr = if (it.task.handOff?.isTrue() == true && !it.task.isClose()) {
                        "暂无截止时间"
                    } else {
                        formatDateTime(endTime, "yyyy-MM-dd HH:mm")
                    }
                    "${formatDateTime(it.task.startTime, "yyyy-MM-dd HH:mm")}~$endTimeStr"
                }
            }
        } ?: ""
    }

    fun extraRewardDes(temp: TaskCenterContentModel?): CharSequence {
        return temp?.let {

            // The main line is 14sp, with the f2y-converted extra reward amount in red between
            // brown text; a null amount is passed to append as null.
            TextSpanHelper.newInstance()
                .append(
                    "完成任务者可参与瓜分现金大奖",
                    color("#80401A").colorValueSpan,
                    14.textSizeSpan
                )
                .append(
                    it.task.extraRewardAmount?.f2y?.toString(),
                    color("#F23134").colorValueSpan,
                    14.textSizeSpan
                )
                .append("元", color("#80401A").colorValueSpan, 14.textSizeSpan)
                .also { helper ->
                    // Only show completion stats once someone has finished the task
                    val completeNum = it.task.completeSaleNum + it.task.completeStaffNum
                    // For example, 3 completed sales plus 2 completed staff gives 5, which adds a
                    // 12sp second line with that count and avgReward.
                    if (completeNum > 0) {
                        helper.append("\n")
                            .append(
                                "任务完成",
                                color("#80401A").colorValueSpan,
                                12.textSizeSpan
                            )
                            .append(
                                completeNum.toString(),
                                color("#F23134").colorValueSpan,
                                12.textSizeSpan
                            )
                            .append("人", color("#80401A").colorValueSpan, 12.textSizeSpan)
                            .append(" ")
                            .append(
                                "，预计每人可获",
                                color("#80401A").colorValueSpan,
                                12.textSizeSpan
                            )
                            .append(
                                it.task.avgReward,
                                color("#F23134").colorValueSpan,
                                12.textSizeSpan
                            )
                            .append("元", color("#80401A").colorValueSpan, 12.textSizeSpan)
                    }
                }
                .build()
        } ?: ""
    }

    fun rewardDes(temp: TaskCenterContentModel?): CharSequence {
        return temp?.let {
            // Cash rewards show receiveReward after f2y conversion, and other reward kinds show it
            // unchanged.
            val isCash = it.task.rewardImpl.isCash()
            TextSpanHelper.newInstance()
                .append("获得")
                .append(
                    it.task.rewardUnit(
                        showHeaderLabel = it.task.isShowHeaderLabel()
                    ),
                    R.color.black_222222.colorIdSpan,
                    12.textSizeSpan
                )
                .append(
                    " " + "${judge(isCash, it.staffTask.receiveReward.f2y, it.staffTask.receiveReward)}",
                    R.color.colorPrimary.colorIdSpan,
                    15.textSizeSpan
                )
                .build()
        } ?: ""
    }

    fun rankDes(temp: TaskCenterContentModel?): CharSequence {
        return temp?.let {
            // This return leaves rankDes itself, which let allows because it is inline, so staff
            // with zero or negative completed quota get the placeholder text.
            if (it.staffTask.completeQuotaNum <= 0) return "暂无排名"

            // Builds "rank /total" with the rank emphasised at 15sp; rank 3 of allPeopleNum 20
            // reads "我的排名 3 /20 ".
            TextSpanHelper.newInstance()
                .append(
                    "我的排名 ",
                    R.color.black_222222.colorIdSpan,
                    12.textSizeSpan
                )
                .append(
                    it.staffTask.rank.toString() + " ",
                    R.color.colorPrimary.colorIdSpan,
                    15.textSizeSpan
                )
                .append(
                    "/" + it.task.allPeopleNum + " ",
                    R.color.black_222222.colorIdSpan,
                    15.textSizeSpan
                )
                .build()
        } ?: ""
    }

    /**
     * Only temp is needed for text; taskModel supplies the header-label flag alone, and a null
     * taskModel counts as false.
     */
    fun taskTargetDes(taskModel: TaskCenterContentModel?, temp: TaskTarget?): CharSequence {
        return temp?.let { 

            TextSpanHelper.newInstance()
                .append("完成目标进度"+it.completeNumShow + "/" + it.quotaTarget)
                .also { help ->
                    if (it.rewardImpl.hasReward()) {
                        // The cast lets the reward model's rewardUnit extension format the unit
                        // for this target.
                        val reward = it as RewardIFace
                        // A null quotaAvgCount shows as 0. A cash reward shows rewardCashAmount
                        // through f2y, or 0 if it is missing; otherwise it shows rewardAmount or
                        // 0.
                        help.append(
                            ", 每完成${(it.quotaAvgCount ?: 0)}${it.unit}得${
                                judge(it.rewardImpl.isCash(), it.rewardCashAmount?.f2y?:0, it.rewardAmount ?: 0)
                            }${reward.rewardUnit(showHeaderLabel = taskModel?.task?.isShowHeaderLabel() == true, cashUnit = "元")}"
                        )
                    }
                }
                .build()

        }?:""
    }

     /**
      * Null data, or a target not yet complete, falls to the gray incomplete label.
      */
     fun statusDes(data: TaskTarget?): CharSequence {
        return TextSpanHelper.newInstance().also {
            if(data?.statusComplete() == true){
                it.append("已完成",R.color.colorPrimary.colorIdSpan)
            }else{
                it.append("未完成",R.color.gray_aaaaaa.colorIdSpan)
            }
        }.build()
    }

    companion object {
        /**
         * Gives compact unpadded dates, with no year on the end date. Day and month cycles show
         * only the start. The week branch reads task.endTime directly, while the other-cycle
         * branch uses the server-time fallback when no end time exists.
         */
        fun getTaskCycleTime(task: Task): String {

            val time = Config.serverTime()
            val endTime = task.endTime ?: time
            return when {
                task.cycle == CreateTaskIFace.TaskCycle.CYCLE_DAY.value -> {
                    formatDateTime(task.startTime, "yyyy.M.d")
                }
                task.cycle == CreateTaskIFace.TaskCycle.CYCLE_WEEK.value -> {
                    "${formatDateTime(task.startTime, "yyyy.M.d")}-${
                        formatDateTime(task.endTime, "M.d")
                    }"
                }
                task.cycle == CreateTaskIFace.TaskCycle.CYCLE_MONTH.value -> {
                    formatDateTime(task.startTime, "yyyy.M")
                }
                else -> {
                    "${formatDateTime(task.startTime, "yyyy.M.d")}-${
                        formatDateTime(endTime, "M.d")
                    }"
                }
            }
        }
    }
}
