/*
 * Polls a task result on a background thread until isTrue reports the returned value or the
 * request errors. Between polls the loop sleeps 5 seconds. The volatile isRunning and isWaiting
 * flags are shared between the polling thread and the observer callbacks. isWaiting keeps a new
 * subscription from starting while one is pending. isOverTime is a separate check that a caller
 * can use to stop after 60 seconds.
 */
package com.briralia.handshop.fragment

import androidx.lifecycle.LifecycleOwner
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.isTrue
import io.reactivex.Observable

class GetTaskResultHelper {

    @Volatile
    var isWaiting = false

    @Volatile
    var isRunning = false

    companion object {
        /**
         * 检查任务是否超时
         * @param startTime 开始时间
         */
        fun isOverTime(startTime: Long): Boolean {
            // Integer division truncates to whole seconds, so 60,999 ms elapsed gives 60, which is
            // not over time, and 61,000 ms gives 61, which is.
            val interval = (System.currentTimeMillis() - startTime) / 1000
            return interval > 60
        }
    }

    fun autoGetTaskResult(
        task: Observable<Int>,
        lifecycleOwner: LifecycleOwner
    ) {
        // Setting isRunning to false from outside also ends the loop, but only after the current
        // sleep finishes.
        isRunning = true
        Thread {
            while (isRunning) {
                // A new request is started only when no earlier one is still waiting for a
                // callback.
                if (!isWaiting) {
                    isWaiting = true
                    task.map { it }
                        .subscribe(object : BaseObserver<Int>() {
                            override fun fire(value: Int?) {
                                // The loop ends only when isTrue holds for the value. Any other
                                // value clears isWaiting, so the next pass after the sleep polls
                                // again.
                                if (value.isTrue())
                                //任务完毕，跳出轮询
                                    isRunning = false
                                isWaiting = false
                            }

                            override fun onError(e: Throwable) {
                                isRunning = false
                                isWaiting = false
                            }
                        })
                }
                Thread.sleep(5000)
            }
        }.start()
    }


}
