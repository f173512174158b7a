package com.briralia.handshop.products

import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * The proxy plan's rules through its view model (nothing in the first commit opens the plan's screens): a new
 * plan is refused while two posting times are under 30 minutes apart, then saved with the accounts switched on;
 * the saved plan loads for editing and its changes are saved on it.
 */
@RunWith(RobolectricTestRunner::class)
class ProxyPlanTest : ProductsTestBase() {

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
    }
}
