package com.briralia.handshop.helper

import android.os.Handler
import android.os.Looper
import android.widget.TextView

/**
 * The 60-second wait before a code can be sent again, shown on the send button: it counts down
 * from the send's [startTime] and is disabled until the wait is over.
 */
class VerificationCodeUIHelper {

    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    fun startCountDownTime(button: TextView, startTime: Long = System.currentTimeMillis()) {
        release()
        val runnable = object : Runnable {
            override fun run() {
                val left = WAIT_SECONDS - (System.currentTimeMillis() - startTime) / 1000
                if (left <= 0) {
                    button.isEnabled = true
                    button.text = "重新获取"
                    tick = null
                } else {
                    button.isEnabled = false
                    button.text = "${left}s后重新获取"
                    handler.postDelayed(this, 1000)
                }
            }
        }
        tick = runnable
        runnable.run()
    }

    /** Stops the countdown (the button's view is going away). */
    fun release() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }

    companion object {
        const val WAIT_SECONDS = 60L
    }
}
