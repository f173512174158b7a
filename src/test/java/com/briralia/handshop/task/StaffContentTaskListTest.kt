/*
 * Hosts StaffContentTaskListFra in a bare FragmentActivity, so the only thing that can start its
 * loading is TaskCenterVM's bossOrgInfoLD. The test posts one running task and adds the fragment.
 * It then sets the boss to the signed-in user's org. Finally it checks that the fragment's view
 * model built its request with that org id and that the adapter lists the posted task.
 */
package com.briralia.handshop.task

import com.briralia.handshop.core.CoreTestSupport.postTask
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.content_task.fra.ContentTaskListFragment
import com.briralia.handshop.task.content_task.fra.StaffContentTaskListFra
import com.briralia.handshop.task.content_task.vm.StaffContentTaskListVM
import com.briralia.handshop.vm.TaskCenterVM
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A staff member's content-task tab: it waits for the boss shop picked in the task centre, then lists that boss's running tasks. */
@RunWith(RobolectricTestRunner::class)
class StaffContentTaskListTest : TaskTestBase() {

    @Test
    fun theRunningTasksOfThePickedBossShowOnceTheBossIsKnown() {
        val now = System.currentTimeMillis()
        // Started a minute ago and ending a day later, so the task is in progress, as the
        // PROCESSING tab asks.
        postTask("春季推广", now - 60_000L, now + 86_400_000L)

        val act = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fra = StaffContentTaskListFra().apply { arguments = bundleOf("STATUS" to ContentTaskListFragment.PROCESSING) }
        // commitNow attaches the fragment synchronously, so its view and adapter exist for the
        // lookup below.
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, fra).commitNow()
        idle()
        val adapter = fra.view!!.findViewById<RecyclerView>(R.id.recycleView).adapter as BaseQuickAdapter<*, *>

        val boss = SpreadShopInfo(orgInfo = SpreadShopInfo.OrgInfo(id = AccountHelper.getUser().orgId))
        // The fragment finds the same activity-scoped TaskCenterVM, so setting the value here
        // triggers its request; idle lets the observer and the load run.
        ViewModelProvider(act)[TaskCenterVM::class.java].bossOrgInfoLD.value = boss
        idle()

        assertEquals(boss.orgInfo.id, (fra.vm as StaffContentTaskListVM).reqTaskList.value?.bossOrgId)
        assertEquals(listOf("春季推广"), adapter.data.map { (it as TaskCenterContentModel).task.title })
    }
}
