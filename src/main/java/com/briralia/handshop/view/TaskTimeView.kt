package com.briralia.handshop.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.Config
import com.briralia.handshop.modle.Task
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.TimeUtil

/**
 * A task's period on a list row: its state by server time (未开始 / 进行中 / 已结束; a closed
 * task has ended) and its start~end, a task ended by hand that still runs having no deadline.
 */
class TaskTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvState = TextView(context).apply { textSize = 12f }
    private val tvTime = TextView(context).apply {
        textSize = 12f
        setTextColor(Color.parseColor("#888888"))
        setPadding((6 * resources.displayMetrics.density).toInt(), 0, 0, 0)
    }

    init {
        addView(tvState)
        addView(tvTime)
    }

    /** Shows [task]'s state and period; [adapter] is the list the row is in. */
    @Suppress("UNUSED_PARAMETER")
    fun setTaskInfo(task: Task, adapter: BaseQuickAdapter<*, *>?) {
        val now = Config.serverTime()
        val noDeadline = task.handOff.isTrue() && !task.isClose
        val (state, color) = when {
            task.isClose || (!noDeadline && (task.endTime ?: Long.MAX_VALUE) < now) -> "已结束" to "#888888"
            (task.startTime ?: 0L) > now -> "未开始" to "#FF8638"
            else -> "进行中" to "#F0142D"
        }
        tvState.text = state
        tvState.setTextColor(Color.parseColor(color))
        val end = if (noDeadline) "暂无截止时间" else TimeUtil.formatTime("yyyy-MM-dd HH:mm", task.endTime)
        tvTime.text = "${TimeUtil.formatTime("yyyy-MM-dd HH:mm", task.startTime)}~$end"
    }
}
