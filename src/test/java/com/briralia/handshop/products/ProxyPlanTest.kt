package com.briralia.handshop.products

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.briralia.handshop.activity.CommonAct
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.view.ProxyPlan
import com.briralia.handshop.proxy_plan.view.RouterPath
import com.briralia.handshop.proxy_plan.view.route
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * The proxy plan's rules through its view model (nothing in the app opens the plan's screens): a new
 * plan is refused while two posting times are under 30 minutes apart, then saved with the accounts switched on;
 * the saved plan loads for editing and its changes are saved on it, and its edit page saves it.
 */
@RunWith(RobolectricTestRunner::class)
class ProxyPlanTest : ProductsTestBase() {

    @get:Rule
    val compose = createEmptyComposeRule()

    /** The new plan's page (hosted here) shows its content choice, with the hint the account's automatic plan rule gives. */
    @Test
    fun newPlanPageShowsTheContentChoice() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.setContent { ProxyPlan().Main(viewModel()) }
        compose.waitForIdle()
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("代发内容"))
        compose.onNodeWithText("混剪").assertExists()
    }

    @Test
    fun newPlanSavedOnceTimesAreApartThenEdited() {
        val release = ProxyPlanVM()
        release.updatePlanName("早间代发")
        release.uiState.typeList.add(ProxyPlanVM.Type.TYPE_FOLLOW.value)
        release.addTime("2026-12-17 09:00")
        release.addTime("2026-12-17 09:20")
        release.switchAccountEnabled(ProxyPlanAccountModel().apply { id = 7; userId = "dy7" }, true)
        var saved = 0
        release.save { saved++ }
        assertTrue(release.uiState.showTimeHint())
        assertTrue(StubServer.kept(phone, "proxyplan").isEmpty())

        release.deleteTime(1)
        release.addTime("2026-12-17 10:00")
        release.save { saved++ }
        val kept = StubServer.kept(phone, "proxyplan").single()
        assertEquals(1, saved)
        assertEquals("早间代发", kept.path("name").asText())
        assertEquals(listOf("09:00", "10:00"), kept.path("times").map { it.asText() })
        assertEquals(listOf("dy7"), kept.path("userIds").map { it.asText() })

        val edit = ProxyPlanVM().apply {
            viewMode = ProxyPlanVM.ViewMode.TYPE_EDIT
            planId = kept.path("id").asLong()
        }
        edit.fetchPlanDetail()
        assertEquals("早间代发", edit.uiState.planName)
        assertEquals(setOf("dy7"), edit.uiState.enabledAccountFlow.value)
        assertTrue(edit.uiState.hasFollow())
        edit.updatePlanName("晚间代发")
        edit.save { saved++ }
        assertEquals(2, saved)
        assertEquals("晚间代发", StubServer.kept(phone, "proxyplan").single().path("name").asText())

        // The edit page, as ProxyPlanDetail's 编辑 opens it, with an authorised Douyin account: the
        // accounts are no empty list, and 保存 saves.
        StubServer.authorizePlatform(phone, "douyin", "抖音", "抖音店主")
        val main = mainScreen()
        main.route(RouterPath.PlanEditPage) { it.putLong("planId", kept.path("id").asLong()) }
        val page = started<CommonAct>(main)
        compose.waitForIdle()
        compose.onNodeWithText("暂无数据").assertDoesNotExist()
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("保存"))
        compose.onNodeWithText("保存").performClick()
        compose.waitForIdle()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
    }
}
