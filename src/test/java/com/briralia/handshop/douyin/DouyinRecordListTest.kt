package com.briralia.handshop.douyin

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.douyin_followed.ui.opus.OpusPreviewFra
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
import stubs.server.StubServer

/** The follow-shoot work records: the works made, listed; a filter that only counts once confirmed; a record opens its work. */
@RunWith(RobolectricTestRunner::class)
class DouyinRecordListTest : DouyinTestBase() {

    private fun recordsPage(): FragmentActivity {
        val main = mainScreen()
        RecordListFra.start(main)
        val intent = shadowOf(main).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { compose.waitForIdle() }
    }

    /** [count] works made from the template 开业跟拍, as its 一键成片 posts them (addOpus); their ids. */
    private fun makeWorks(count: Int): List<Long> {
        val template = seed("addCapture", "name" to "开业跟拍")
        repeat(count) { seed("addOpus", "templateId" to template, "copywritingContent" to "开业大吉") }
        return StubServer.kept(phone, "opus").map { it.path("id").asLong() }
    }

    @Test
    fun worksMadeAreListedAndTheDrawerFilterAppliesOnConfirm() {
        makeWorks(2)
        val page = recordsPage()
        compose.onAllNodesWithText("开业跟拍").assertCountEquals(2)
        compose.onAllNodesWithText("发布人：$phone").assertCountEquals(2)

        val fra = page.supportFragmentManager.fragments.first { it is RecordListFra }
        val vm = ViewModelProvider(fra)[RecordListVM::class.java]
        // A pick in the drawer alone leaves the list's filter as it was; "确定" applies it.
        compose.onNodeWithText("已发布").performClick()
        compose.waitForIdle()
        assertNull(vm.uiState.value.sendStatus)
        compose.onNodeWithText("确定").performClick()
        compose.waitForIdle()
        assertEquals(2, vm.uiState.value.sendStatus)
        // Neither work was sent to Douyin.
        compose.onNodeWithText("开业跟拍").assertDoesNotExist()
    }

    @Test
    fun aRecordTappedOpensItsWork() {
        val work = makeWorks(1).single()
        val page = recordsPage()
        compose.onNodeWithText("开业跟拍").performClick()
        compose.waitForIdle()
        val preview = startedForResult(page).second as CommonAct
        assertEquals(work, (preview.fragment as OpusPreviewFra).requireArguments().getLong("ID"))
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
