/*
 * Calls ReleaseTaskFragment.checkTaskTime directly on a fragment that is never attached, and
 * checks each refusal by its toast.
 */
package com.briralia.handshop.task

import com.briralia.handshop.Config
import com.briralia.handshop.fragment.ReleaseTaskFragment
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace.TaskCycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The rules a task's release rests on: its period. */
@RunWith(RobolectricTestRunner::class)
class ReleaseRulesTest {

    private val form = ReleaseTaskFragment()
    private val hour = 3_600_000L

    private fun refused(start: Long?, end: Long?, cycle: Int, why: String) {
        // Each refusal returns false and leaves its reason as the latest toast.
        assertFalse(form.checkTaskTime(start, end, cycle))
        assertEquals(why, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPeriodNeedsBothEndsAFutureStartAnEndAfterItAndADayForRepeats() {
        // All times are offsets from Config.serverTime, in hours of 3,600,000 ms.
        val now = Config.serverTime()
        refused(null, now + hour, TaskCycle.CYCLE_STAGE.value, "请选择开始时间")
        refused(now + hour, null, TaskCycle.CYCLE_STAGE.value, "请选择终止时间")
        refused(now + 2 * hour, now + hour, TaskCycle.CYCLE_STAGE.value, "任务终止时间需大于开始时间")
        // A start of -1 (start on release) still fails when the end is already an hour past.
        refused(-1L, now - hour, TaskCycle.CYCLE_STAGE.value, "任务周期已过期，请重新设置")
        refused(now + hour, now + 20 * hour, TaskCycle.CYCLE_DAY.value, "任务的时间周期需大于24小时")
        refused(now - hour, now + hour, TaskCycle.CYCLE_STAGE.value, "任务周期已过期，请重新设置")

        // The same 19-hour span that the day cycle refuses passes for the stage cycle.
        assertTrue(form.checkTaskTime(now + hour, now + 20 * hour, TaskCycle.CYCLE_STAGE.value))
        // Started on release and ended by hand: nothing to check.
        assertTrue(form.checkTaskTime(-1L, -1L, TaskCycle.CYCLE_WEEK.value))
    }
}
