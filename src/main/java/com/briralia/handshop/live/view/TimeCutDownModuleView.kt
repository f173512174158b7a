/*
 * Shows the time left until the live starts, measured against Config.serverTime() and refreshed by
 * a Runnable that reposts itself every second while time remains. setEndTime resets the end state
 * and ticks at once. At zero the view shows zeros, runs endCallBack at most once per setEndTime
 * call and stops reposting. Detaching removes the pending tick, and reattaching restarts it when
 * an end time has been set.
 */
package com.briralia.handshop.live.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.briralia.handshop.Config
import java.util.Locale

/**
 * The live-subscription module's countdown to the start of the live: "距开播 N天 HH:MM:SS",
 * ticking every second against the server time. The end callback runs once when the start time is
 * reached.
 */
class TimeCutDownModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var endTime = 0L
    private var endCallBack: (() -> Unit)? = null
    /**
     * Keeps the callback from running again when a reattach posts the tick after the end has
     * already been reached.
     */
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

    /** Counts down to [endTime] (ms). */
    fun setEndTime(endTime: Long) {
        this.endTime = endTime
        ended = false
        // Removes any pending tick first, so that two chains never run and update the text twice a
        // second.
        removeCallbacks(tick)
        tick.run()
    }

    fun setEndCallBack(callBack: () -> Unit) {
        endCallBack = callBack
    }

    private fun format(leftMillis: Long): String {
        val seconds = leftMillis / 1000
        // Example: 90061000 ms is 90061 s, which gives 1 day and, with the hour taken mod 24, "距开播
        // 1天 01:01:01". Under a day, the day part is left out.
        val days = seconds / 86400
        val time = String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60)
        return "距开播 " + (if (days > 0) "${days}天 " else "") + time
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An endTime of 0 means it was never set, so no tick starts.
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
