/*
 * Tests the follow-shoot work-record list against works seeded through StubServer. Each test seeds
 * first and opens the page after, because recordsPage builds the activity at that moment and the
 * list reads what exists at launch. makeWorks adds one template plus works made from it and
 * returns the kept ids. Drawer filters are checked on RecordListVM's uiState as well as on screen.
 * A tapped record leads to OpusPreviewFra in a CommonAct, where the share, change and delete
 * buttons are driven directly through its binding.
 */
package com.briralia.handshop.douyin

import android.view.View
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.douyin_followed.ui.opus.OpusPreviewFra
import com.briralia.handshop.douyin_followed.ui.record.RecordListFra
import com.briralia.handshop.douyin_followed.ui.record.RecordListVM
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share_component.ShareComponentsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The follow-shoot work records: the works made, listed; a filter that only counts once confirmed; a record opens its work, whose 更多 shares it. */
@RunWith(RobolectricTestRunner::class)
class DouyinRecordListTest : DouyinTestBase() {

    private fun recordsPage(): FragmentActivity {
        val main = mainScreen()
        RecordListFra.start(main)
        // Under Robolectric, RecordListFra.start only records an intent on the main activity;
        // nextStartedActivity takes it off that queue, so this must run once per start call.
        val intent = shadowOf(main).nextStartedActivity
        // The host class comes from the intent's component, so whichever activity the start picked
        // is built here; asSubclass throws if it is not a FragmentActivity.
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        // setup drives create, start and resume; waitForIdle lets the first Compose pass and its
        // loads settle before any node query.
        return Robolectric.buildActivity(cls, intent).setup().get().also { compose.waitForIdle() }
    }

    /** [count] works made from the template 开业跟拍, as its 一键成片 posts them (addOpus); their ids. */
    private fun makeWorks(count: Int): List<Long> {
        val template = seed("addCapture", "name" to "开业跟拍")
        repeat(count) { seed("addOpus", "templateId" to template, "copywritingContent" to "开业大吉") }
        // Returns the ids of every work kept for the account, not just the ones made here, so
        // earlier works would make the list longer than count.
        return StubServer.kept(phone, "opus").map { it.path("id").asLong() }
    }

    @Test
    fun worksMadeAreListedAndTheDrawerFilterAppliesOnConfirm() {
        makeWorks(2)
        val page = recordsPage()
        // Each work is one row, showing its template's name and its publisher line.
        compose.onAllNodesWithText("开业跟拍").assertCountEquals(2)
        compose.onAllNodesWithText("发布人：$phone").assertCountEquals(2)

        val fra = page.supportFragmentManager.fragments.first { it is RecordListFra }
        // Fetches RecordListVM from the fragment's own ViewModelStore, so the checks below read
        // its uiState rather than the screen.
        val vm = ViewModelProvider(fra)[RecordListVM::class.java]
        // A pick in the drawer alone leaves the list's filter as it was; "确定" applies it.
        compose.onNodeWithText("已发布").performClick()
        compose.waitForIdle()
        // Before 确定, sendStatus is still null, the unfiltered state.
        assertNull(vm.uiState.value.sendStatus)
        compose.onNodeWithText("确定").performClick()
        compose.waitForIdle()
        // 已发布 lands in uiState as sendStatus 2 only after confirming.
        assertEquals(2, vm.uiState.value.sendStatus)
        // Neither work was sent to Douyin.
        compose.onNodeWithText("开业跟拍").assertDoesNotExist()
    }

    @Test
    fun aRecordTappedOpensItsWork() {
        // single() fails if the account already had a work, so this expects a fresh one.
        val work = makeWorks(1).single()
        val page = recordsPage()
        compose.onNodeWithText("开业跟拍").performClick()
        compose.waitForIdle()
        // The second item of the pair is the started activity; the cast expects the preview to be
        // hosted in a CommonAct.
        val preview = startedForResult(page).second as CommonAct
        // The preview gets the tapped record's work id under the "ID" argument.
        assertEquals(work, (preview.fragment as OpusPreviewFra).requireArguments().getLong("ID"))
        // 更多 opens the share panel with the work.
        (preview.fragment as OpusPreviewFra).binding.btnMore.performClick()
        // Running the main looper commits the dialog transaction that 更多 posts; without it the
        // fragment list below would still be empty.
        ShadowLooper.idleMainLooper()
        assertNull(ShadowToast.getTextOfLatestToast())
        preview.supportFragmentManager.fragments.filterIsInstance<ShareComponentsDialog>().single()
        // The share panel reads the work from the ShareInfo singleton, which must now hold this
        // work's id.
        assertEquals(work, ShareInfo.getInstance().id)
    }

    @Test
    fun aWorkOpensMadeWithItsCopywritingAndChangeGivesItsTemplatesOther() {
        // Seeded as raw JSON so the template carries two copywritings, which the change button
        // needs in order to have another one to show.
        val template = CoreTestSupport.seed("addCapture", """{"name":"开业跟拍","copywritings":[{"content":"开业大吉"},{"content":"新品上市"}]}""")
        val video = """{"uploadVideoUrl":"https://oss.example.com/a.mp4","uploadVideoCover":"https://oss.example.com/a.jpg","type":1}"""
        // One video in videoList gives the work the resultVideoUrl checked below.
        CoreTestSupport.seed("addOpus", """{"templateId":$template,"copywritingContent":"开业大吉","videoList":[$video]}""")
        val page = recordsPage()
        compose.onNodeWithText("开业跟拍").performClick()
        compose.waitForIdle()
        val preview = (startedForResult(page).second as CommonAct).fragment as OpusPreviewFra
        assertEquals(View.VISIBLE, preview.binding.flContent.visibility)
        assertEquals("https://oss.example.com/a.mp4", preview.viewModel.data.value?.resultVideoUrl)
        assertEquals("开业大吉", preview.binding.tvCopywriting.text.toString())
        preview.binding.btnChange.performClick()
        // btnChange swaps the shown text to the template's other copywriting.
        assertEquals("新品上市", preview.binding.tvCopywriting.text.toString())
    }

    @Test
    fun anOwnerSeesItsStaffsWorksUnderThemAndFiltersByPublisher() {
        val staff = "13800000457"
        CoreTestSupport.signInToShop(staff, phone, 4, "员工")
        // The owner's VIP is set to end one day (86_400_000 ms) from now.
        StubServer.setVip(phone, 1, System.currentTimeMillis() + 86_400_000L)
        // Made after signInToShop, this work is kept under the staff account, which is where the
        // later share check looks for it.
        makeWorks(1)
        // Signs back in as the owner, so the second work and the record page belong to the owner.
        CoreTestSupport.signIn(phone)
        makeWorks(1)
        val page = recordsPage()
        compose.onNodeWithText("发布人：$phone").assertExists()
        // The drawer lists the staff member by account; picking it and confirming narrows the list
        // to that publisher.
        compose.onNodeWithText(staff).performClick()
        compose.onNodeWithText("确定").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("发布人：$staff").assertExists()
        compose.onNodeWithText("发布人：$phone").assertDoesNotExist()
        // The owner shares the staff member's work (更多) with the staff member's org, then deletes it from its page.
        compose.onNodeWithText("开业跟拍").performClick()
        compose.waitForIdle()
        val preview = (startedForResult(page).second as CommonAct)
        (preview.fragment as OpusPreviewFra).binding.btnMore.performClick()
        ShadowLooper.idleMainLooper()
        assertNull(ShadowToast.getTextOfLatestToast())
        preview.supportFragmentManager.fragments.filterIsInstance<ShareComponentsDialog>().single()
        // The share info holds the staff member's only kept work.
        assertEquals(StubServer.kept(staff, "opus").single().path("id").asLong(), ShareInfo.getInstance().id)
        // The share is tied to the staff account's orgId, not the owner's.
        assertEquals(StubServer.account(staff)!!.path("orgId").asLong(), ShareInfo.getInstance().orgInfo.orgId)
        (preview.fragment as OpusPreviewFra).binding.imgDelete.performClick()
        ShadowLooper.idleMainLooper()
        // Delete first asks through a SimpleDialog; its confirm button is found by id in the
        // dialog's view.
        preview.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single().requireView().findViewById<View>(R.id.simpleDialogConfirm).performClick()
        ShadowLooper.idleMainLooper()
        // A confirmed delete finishes the preview and leaves the staff account with no kept works.
        assertTrue(preview.isFinishing)
        assertEquals(0, StubServer.kept(staff, "opus").size)
    }

    @Test
    fun noRecordsReadNoDataAndTheDrawerReadsLeftToRight() {
        recordsPage()
        // With nothing seeded, the list shows its empty-state text.
        compose.onNodeWithText("暂无数据").assertExists()
        // Order is checked by each node's left edge in root coordinates, so a right-to-left or
        // reversed layout would fail.
        fun left(text: String) = compose.onNodeWithText(text).getBoundsInRoot().left
        assertTrue(left("开始时间") < left("结束时间"))
        assertTrue(left("重置") < left("确定"))
    }
}
