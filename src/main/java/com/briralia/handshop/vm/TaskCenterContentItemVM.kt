/*
 * Builds display text, spans, an image URL, an icon and a visibility flag for one task-center list
 * item from a TaskCenterContentModel. The item model sits in the LiveData `data`, and most no-arg
 * methods read its current value on each call, so results follow whatever was last posted there.
 * dataDes, levelDes and remarkDes instead take the model as a parameter. When the model or a
 * needed field is missing, most methods return an empty string rather than null.
 */
package com.briralia.handshop.vm

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.ext.color
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.drawable
import com.briralia.handshop.utils.getColorIdSpan
import com.briralia.handshop.utils.getColorValueSpan
import com.briralia.handshop.utils.getLiveData
import com.briralia.handshop.utils.judge
import com.briralia.handshop.vm.base.BaseLiveData
import com.briralia.handshop.vm.base.BaseViewModel

class TaskCenterContentItemVM : BaseViewModel {

    /**
     * Nothing is cached from this value; each formatting call reads it again, so it must be set
     * before the item is bound.
     */
    val data: BaseLiveData<TaskCenterContentModel> = getLiveData(TaskCenterContentModel::class.java)

    /**
     * Falls back to the application singleton so an item view model can be created without passing
     * an Application.
     */
    constructor() : this(application = MApplication.getInstance())
    constructor(application: Application) : super(application)

    var itemView: View? = null

    /**
     * 发布通知消息
     */
    fun publishTimeDes(): String {
        // Status 1 selects the scheduled-start wording built from startTime; a null model or task
        // gives false and falls to the createTime wording.
        val isWillStart = data.value?.task?.let {
            it.status == 1
        } ?: false
        return if (isWillStart) {
            "将于" + TimeUtil.formatOrderTime(data.value?.task?.startTime) + " 自动开始并群发提醒"
        } else {
            "发布于：" + TimeUtil.formatOrderTime(data.value?.task?.createTime)
        }
    }

    /**
     * 任务创建时间
     */
    fun publishTime() = TimeUtil.formatOrderTime(data.value?.task?.createTime)


    /**
     * Builds a condition line plus, unless rewardType equals RewardType.NONE's type, a second
     * reward line; with no model the result is an empty string.
     */
    fun conditionDes(): CharSequence = data.value?.run {
        TextSpanHelper.newInstance()
                .append("达成条件：分享推广至少 ")
                .append(
                        "${task?.shareNum ?: ""}",
                        getColorIdSpan(R.color.colorPrimary)
                )
                .append(" ${judge(task.isOldData, "次", "人")}浏览")
                .append("\n")
                .also {
                    // Example: quotaAvgCount 5, rewardAmount 2, rewardMax 100 with the INTEGRAL
                    // type yields 每有5…浏览，奖励2 followed by the unit, then 最多100 and the unit; the
                    // unit is picked by isTopBool, and every other non-NONE type uses 元.
                    when (val rewardType = task.rewardType) {
                        CreateTaskIFace.RewardType.NONE.type -> {

                        }
                        else -> {
                            it.append("激励方式：")
                            //每有N{次,人}浏览，奖励M{金币,积分,元}，最多K{金币,积分,元}
                            it.append("每有")
                                    .append(
                                            "${task.quotaAvgCount}",
                                            getColorIdSpan(R.color.colorPrimary)
                                    )
                                    .append("${judge(task.isOldData, "次", "人")}浏览，奖励")
                                    .append(
                                            "${task.rewardAmount}",
                                            getColorIdSpan(R.color.colorPrimary)
                                    )
                            (if (rewardType == CreateTaskIFace.RewardType.INTEGRAL.type) judge(task.isTopBool, "金币", "积分") else "元").also { unit ->
                                it.append("$unit，最多")
                                        .append(
                                                "${task.rewardMax}",
                                                getColorIdSpan(R.color.colorPrimary)
                                        )
                                        .append(unit)
                            }
                        }

                    }
                }
                .build()
    } ?: ""

    /**
     * Picks the title source by task.type 1 to 5; an unknown type, or a null source object or
     * field, ends as an empty string through the outer elvis.
     */
    fun titleDes(): CharSequence =
            data.value?.let {
                when (it.task?.type) {
                    1 -> {
                        it.momentsInfo?.contentOfType
                    }

                    2 -> {
                        it.goods?.name
                    }


                    3 -> {
                        TextSpanHelper.newInstance()
                                .append(it.brandActivity?.activityName ?: "").build()
                    }

                    4 -> {
                        it.liveRecord?.name
                    }
                    5 -> {
                        it.xcxDiyPage?.name
                    }
                    else -> ""
                }
            } ?: ""

    /**
     * Reads counts from the passed model rather than from data; each of the three numbers is
     * highlighted in colorPrimary between pipe separators.
     */
    fun dataDes(model: TaskCenterContentModel): CharSequence {
        val textSpanHelper = TextSpanHelper.newInstance()
                .append("员工 ")
                .append("${model.staffNum}", getColorIdSpan(R.color.colorPrimary))
                .append("  |  参与  ")
                .append(
                        "${model.staffJoinNum}",
                        getColorIdSpan(R.color.colorPrimary)
                )
                .append("  |  达成  ")
                .append(
                        "${model.staffCompleteNum}",
                        getColorIdSpan(R.color.colorPrimary)
                )
        return textSpanHelper.build()
    }

    /**
     * Uses the same type-to-source mapping as titleDes.
     */
    fun obtainImgUrl(): String {
        data.value?.run {
            return when (task?.type) {
                1 -> {
                    momentsInfo?.mainImageUrl
                }
                2 -> {
                    // getOrNull keeps an empty image list from throwing; it then yields an empty
                    // string.
                    goods?.mainImagesUrl?.getOrNull(0)
                }


                3 -> {
                    brandActivity?.activityPagePosterImg
                }

                4 -> {
                    liveRecord?.img
                }

                5 -> {
                    xcxDiyPage?.imgUrl
                }

                else -> ""
            } ?: ""
        }
        // Reached only when data.value is null, since the run block always returns.
        return ""
    }

    /**
     *  推广文本
     */
    fun staffPromoteBtn(): CharSequence {
        // The first line stays at default styling, while the second line (label, count and unit)
        // is pale and size 9; a missing promoteNum is formatted as 0.
        val textSpanHelper = TextSpanHelper.newInstance()
                .append("推广")
                .append(
                        "\n已推广 ",
                        TextSpanHelper.createForegroundColorSpan("#ffe0e4"),
                        TextSpanHelper.createTextSizeSpan(9)
                )
                .append(
                        DataUtil.num2TenThousand(data.value?.promoteNum ?: 0L, "w"),
                        TextSpanHelper.createForegroundColorSpan("#ffe0e4"),
                        TextSpanHelper.createTextSizeSpan(9)
                )
                .append(
                        " 次",
                        TextSpanHelper.createForegroundColorSpan("#ffe0e4"),
                        TextSpanHelper.createTextSizeSpan(9)
                )
        return textSpanHelper.build()
    }

    /**
     * 重要程度显示
     */
    fun levelDes(model: TaskCenterContentModel?): CharSequence {
        val textSpanHelper = TextSpanHelper.newInstance().append("重要程度：")

        // Only levels 1, 2 and 3 add a value; a null or other level leaves just the label prefix.
        when (model?.task?.level) {
            1 -> {
                textSpanHelper.append(
                        "一般",
                        TextSpanHelper.createForegroundColorSpan("#555555")
                )
            }
            2 -> {
                textSpanHelper.append("中", TextSpanHelper.createForegroundColorSpan("#ff8a44"))
            }

            3 -> {
                textSpanHelper.append(
                        "高",
                        TextSpanHelper.createForegroundColorSpanForId(R.color.colorPrimary)
                )
            }
        }
        return textSpanHelper.build()
    }

    /**
     * Returns null when the application has no top activity to resolve the drawable against; type
     * 4 uses the live icon and every other type the video label.
     */
    fun imgTypeIconDra(): Drawable? = MApplication.getInstance().topAct?.let {
        judge(
                data.value?.task?.type == 4,
                R.drawable.share_liveicon,
                R.drawable.img_task_video_label
        ).drawable(it)
    }

    /**
     * 立即开始按钮显示隐藏
     */
    fun btnStartNowVisible(): Int = judge(
            data.value?.task?.status == 1 &&
                    data.value?.task?.isMineTask == true,
            View.VISIBLE,
            View.GONE
    )

    /**
     * Starts as false.
     */
    var isFromStaff: BaseLiveData<Boolean> = getLiveData(false)

    /**
     * 备注描述
     */
    fun remarkDes(taskModel: TaskCenterContentModel?): CharSequence {
        return taskModel?.let {
            // Unlike levelDes, any level other than 1 or 2, including unknown values, is shown as
            // 高, and every level uses the same red.
            val levelStr = when (it.task.level) {
                1 -> "一般"
                2 -> "中"
                else ->
                    "高"
            }
            // This return leaves remarkDes directly from inside let; a null model reaches the
            // elvis and gives an empty string.
            return TextSpanHelper.newInstance()
                    .append("重要程度: ")
                    .append(levelStr, getColorValueSpan(color("#F94448")))
                    .build()
        } ?: ""
    }


}
