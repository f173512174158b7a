/*
 * Opens TaskExcitationListFrag for live room 77 and checks that its embedded content task list
 * keeps only that room's tasks. Three tasks are seeded. Only the one with type 4 and busId 77
 * should remain; one differs in busId, one in type. The row's title and completion summary are
 * checked too.
 */
package com.briralia.handshop.task

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.TaskExcitationListFrag
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.task.content_task.fra.ContentTaskListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The live assistant's task incentives (TaskExcitationListFrag.startActResult, as LiveAssistantAct opens it): the live room's running tasks. */
@RunWith(RobolectricTestRunner::class)
class TaskExcitationTest : TaskTestBase() {

    @Test
    fun theTasksThatPromoteThisLiveRoomAreListed() {
        CoreTestSupport.seed("brandTaskAdd", """{"title":"直播间冲榜","type":4,"busId":77}""")
        CoreTestSupport.seed("brandTaskAdd", """{"title":"别的直播间","type":4,"busId":78}""")
        CoreTestSupport.seed("brandTaskAdd", """{"title":"商品推广","type":2,"busId":77}""")

        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        // subscribe starts the activity; the returned result is not observed here, and openNext
        // builds the started container.
        TaskExcitationListFrag.startActResult(main, LiveShopInfo().setId(77L).setName("春季直播")).subscribe()
        val (act, page) = openNext<TaskExcitationListFrag>(main)
        // The header shows the name carried by the LiveShopInfo passed in.
        assertEquals("春季直播", act.findViewById<TextView>(R.id.tvProductName).text.toString())

        // The list is nested in the task centre fragment's child manager under taskCenterContent.
        val list = page.taskCenterFragment.childFragmentManager
            .findFragmentById(R.id.taskCenterContent) as ContentTaskListFragment
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals("直播间冲榜", row(rows, 0).findViewById<TextView>(R.id.tvTaskTitle).text.toString())
        // No one has reached the task yet, so both the count and the rate read 0.
        assertEquals("任务达成 0 人，达成率 0%", row(rows, 0).findViewById<TextView>(R.id.tvTaskRate).text.toString())
    }
}
