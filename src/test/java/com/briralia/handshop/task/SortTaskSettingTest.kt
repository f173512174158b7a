/*
 * Drives the ranking task's targets page through its checks. One target is seeded on the backend,
 * the page is opened from the main screen, and checkData is called against the activity's
 * CreateSortTaskVM after each step. The page's footer opens the target picker. The picker's result
 * is handed back to the page's activity, so the picked target lands in vm.resp.quotaList. The
 * row's fields then fill that target until the check passes.
 */
package com.briralia.handshop.task

import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.task.sort_task.fra.SortTaskSettingFra
import com.briralia.handshop.task.sort_task.vm.CreateSortTaskVM
import com.briralia.handshop.task.task_target.fra.TaskTargetManagerFragment
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.startCommon
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A ranking task's targets page (nothing in the sources opens it; opened here with startCommon as
 * its form would): a target picked from the backend's list is added, and the page's check refuses
 * it until its amounts are set and its reward is within its cap.
 */
@RunWith(RobolectricTestRunner::class)
class SortTaskSettingTest : TaskTestBase() {

    @Test
    fun aPickedTargetIsCheckedUntilItsRewardRuleHolds() {
        // The seeded entry is the only one the picker lists, so row 0 of the picker is this
        // target.
        CoreTestSupport.seed("addTaskTarget", """{"name":"成交订单数","targetType":110,"unit":"单"}""")
        val main = CoreTestSupport.mainScreen()
        SortTaskSettingFra::class.java.startCommon(main)
        val (act, page) = openNext<SortTaskSettingFra>(main)
        // Resolved through the activity, so this is the same view model the page fills and checks.
        val vm = ViewModelProvider(act)[CreateSortTaskVM::class.java]
        // With no targets yet, checkData fails on the missing-target toast before any other rule.
        assertFalse(page.checkData(vm))
        assertEquals("请添加指标项", ShadowToast.getTextOfLatestToast())

        val list = page.requireView().findViewById<RecyclerView>(R.id.recyContent)
        click((list.adapter as BaseQuickAdapter<*, *>).footerLayout.getChildAt(0))
        val (pickerAct, picker) = openNext<TaskTargetManagerFragment>(act).let { (a, f) -> a as CommonAct to f }
        // Calling the listener directly on row 0 picks the target; the picker then finishes with
        // its result instead of opening anything.
        picker.adapter.onItemClickListener.onItemClick(picker.adapter, picker.view, 0)
        assertTrue(pickerAct.isFinishing)
        // Robolectric does not pass a finished activity's result back by itself, so the picker's
        // intent, result code and data are delivered to the page's activity here.
        shadowOf(act).receiveResult(pickerAct.intent, shadowOf(pickerAct).resultCode, shadowOf(pickerAct).resultIntent)
        idle()

        val target = vm.resp.quotaList.single()
        assertEquals("成交订单数", target.name)
        assertEquals(TaskTarget.BUZ_TYPE_PRODUCT, target.buzType)
        // A target is present but its amounts are empty, which gives a different toast.
        assertFalse(page.checkData(vm))
        assertEquals("请完善页面内容填写", ShadowToast.getTextOfLatestToast())

        val item = row(list, 0)
        item.findViewById<EditText>(R.id.etQuotaTarget).setText("10")
        item.findViewById<EditText>(R.id.etQuotaAvgCount).setText("1")
        item.findViewById<EditText>(R.id.etRewardAmount).setText("5")
        // A cap of 3 below the reward of 5 breaks the rule; raising the cap to 50 lets the check
        // pass.
        item.findViewById<EditText>(R.id.etRewardMax).setText("3")
        assertFalse(page.checkData(vm))
        assertEquals("激励规则设置有误", ShadowToast.getTextOfLatestToast())
        item.findViewById<EditText>(R.id.etRewardMax).setText("50")
        assertTrue(page.checkData(vm))
        // Once the check passes, the target holds the 10 typed into the first field.
        assertEquals(10L, target.quotaTarget)
    }
}
