package com.briralia.handshop.live.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.briralia.handshop.Config
import java.util.Locale

/**
 * A goods row's seckill countdown: "距开始 HH:MM:SS" until a seckill starts, or "距结束 HH:MM:SS"
 * until it ends, ticking every second against the server time. The end callback runs once when
 * the time is reached.
 */
class TimeCutDownGoodsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var endTime = 0L
    private var toStart = false
    private var endCallBack: (() -> Unit)? = null
    private var ended = false
    private val tick = object : Runnable {
        override fun run() {
            val left = endTime - Config.serverTime()
            if (left <= 0) {
                text = format(0)
                if (!ended) {
                    ended = true
                    endCallBack?.invoke()
                }
                return
            }
            text = format(left)
            postDelayed(this, 1000)
        }
    }

    /** Counts down to [endTime] (ms); [isStart] labels it as the time left until the start. */
    @JvmOverloads
    fun setEndTime(endTime: Long, isStart: Boolean = false) {
        this.endTime = endTime
        this.toStart = isStart
        ended = false
        removeCallbacks(tick)
        tick.run()
    }

    fun setEndCallBack(callBack: () -> Unit) {
        endCallBack = callBack
    }

    private fun format(leftMillis: Long): String {
        val seconds = leftMillis / 1000
        val time = String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        return (if (toStart) "距开始 " else "距结束 ") + time
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (endTime > 0) {
            removeCallbacks(tick)
            post(tick)
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
