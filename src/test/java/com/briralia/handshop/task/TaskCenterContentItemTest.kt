/*
 * Checks TaskCenterContentItemVM's text builders without any screen. Each case wraps a Task in a
 * TaskCenterContentModel, puts it in the view model's data, and reads publishTimeDes, conditionDes
 * or titleDes. The cases vary only the Task fields these builders branch on: status, reward type,
 * topBool and oldData, and type. The resulting strings are compared exactly or by prefix and
 * suffix.
 */
package com.briralia.handshop.task

import com.briralia.handshop.modle.Task
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.vm.TaskCenterContentItemVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The wording of a task-centre item: its start note, its condition and reward, its title by content kind. */
@RunWith(RobolectricTestRunner::class)
class TaskCenterContentItemTest {

    /**
     * The optional model block runs after setTask, letting a case attach content such as a brand
     * activity.
     */
    private fun item(task: Task, model: TaskCenterContentModel.() -> Unit = {}) =
        TaskCenterContentItemVM(RuntimeEnvironment.getApplication()).apply {
            // Set directly on the test thread, which Robolectric runs as the main thread, so the
            // builders read it at once.
            data.value = TaskCenterContentModel().setTask(task).apply(model)
        }

    @Test
    fun aTaskNotStartedSaysWhenItStartsOthersWhenTheyWerePublished() {
        // Status 1 uses the start time in the scheduled wording; status 2 uses the creation time.
        // The date between the fixed words is not compared.
        val start = item(Task().setStatus(1).setStartTime(1_700_000_000_000L)).publishTimeDes()
        assertTrue(start, start.startsWith("将于") && start.endsWith("自动开始并群发提醒"))
        val running = item(Task().setStatus(2).setCreateTime(1_700_000_000_000L)).publishTimeDes()
        assertTrue(running, running.startsWith("发布于："))
    }

    @Test
    fun rewardWordsFollowTheRewardTypeTheShopAndTheCountingOfOldTasks() {
        // With no reward, only the condition line appears, ending in a newline.
        val none = item(Task().setShareNum(5).setRewardType(CreateTaskIFace.RewardType.NONE.type)).conditionDes().toString()
        assertEquals("达成条件：分享推广至少 5 人浏览\n", none)

        val integral = item(
            Task().setShareNum(5).setRewardType(CreateTaskIFace.RewardType.INTEGRAL.type)
                .setQuotaAvgCount(2).setRewardAmount(10).setRewardMax(100)
        ).conditionDes().toString()
        assertTrue(integral, integral.endsWith("激励方式：每有2人浏览，奖励10积分，最多100积分"))

        // With topBool and oldData set, the wording counts views (次) rather than people and names
        // the reward in 元, never 金币.
        val topCash = item(
            Task().setShareNum(3).setRewardType(2).setTopBool(true).setOldData(true)
                .setQuotaAvgCount(1).setRewardAmount(1).setRewardMax(9)
        ).conditionDes().toString()
        assertTrue(topCash, topCash.startsWith("达成条件：分享推广至少 3 次浏览"))
        assertTrue(topCash, topCash.endsWith("每有1次浏览，奖励1元，最多9元"))
        assertFalse(topCash, topCash.contains("金币"))
    }

    @Test
    fun theTitleComesFromTheContentTheTaskPromotes() {
        val activity = TaskCenterContentModel.BrandActivity().apply { activityName = "春季大促" }
        assertEquals("春季大促", item(Task().setType(3)) { setBrandActivity(activity) }.titleDes().toString())
        // A type with no matching content gives an empty title.
        assertEquals("", item(Task().setType(9)).titleDes().toString())
    }
}
