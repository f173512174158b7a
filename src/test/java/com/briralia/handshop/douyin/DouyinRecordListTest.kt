package com.briralia.handshop.douyin

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.douyin_followed.ui.record.RecordListFra
import com.briralia.handshop.douyin_followed.ui.record.RecordListVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The follow-shoot work records: the list, and a filter that only counts once confirmed. */
@RunWith(RobolectricTestRunner::class)
class DouyinRecordListTest : DouyinTestBase() {

    private fun recordsPage(): FragmentActivity {
        val main = mainScreen()
        RecordListFra.start(main)
        val intent = shadowOf(main).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { compose.waitForIdle() }
    }

    @Test
    fun recordsListAndTheDrawerFilterAppliesOnConfirm() {
        seed("addFollowRecord", "templateName" to "开业跟拍", "orgName" to "小李", "bossOrgName" to "总店")
        val page = recordsPage()
        compose.onNodeWithText("开业跟拍").assertExists()
        compose.onNodeWithText("发布人：小李").assertExists()

        val fra = page.supportFragmentManager.fragments.first { it is RecordListFra }
        val vm = ViewModelProvider(fra)[RecordListVM::class.java]
        // A pick in the drawer alone leaves the list's filter as it was; "确定" applies it.
        compose.onNodeWithText("已发布").performClick()
        compose.waitForIdle()
        assertNull(vm.uiState.value.sendStatus)
        compose.onNodeWithText("确定").performClick()
        compose.waitForIdle()
        assertEquals(2, vm.uiState.value.sendStatus)
        compose.onNodeWithText("开业跟拍").assertExists()
    }

    @Test
    fun noRecordsReadNoDataAndTheDrawerReadsLeftToRight() {
        recordsPage()
        compose.onNodeWithText("暂无数据").assertExists()
        fun left(text: String) = compose.onNodeWithText(text).getBoundsInRoot().left
        assertTrue(left("开始时间") < left("结束时间"))
        assertTrue(left("重置") < left("确定"))
    }
}
