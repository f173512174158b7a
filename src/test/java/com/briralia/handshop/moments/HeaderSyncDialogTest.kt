/*
 * Drives the moment centre's sync dialog under Robolectric against StubServer. Each test opens the
 * signed-in main screen, shows HeaderSyncDialog on it and taps the dialog's only toggleable node.
 * On a paid account the test confirms a dialog, then picks a count and saves, and the server must
 * keep switch 1 with count 300. On an unpaid account VipUpgradeDialog appears, and saving still
 * sends the setting with switch 0.
 */
package com.briralia.handshop.moments

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.moment_center.view.HeaderSyncDialog
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.moments.MomentsTestSupport.PHONE
import com.briralia.handshop.moments.MomentsTestSupport.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** The moment centre's sync dialog for a head-office org: turn auto-sync on (a VIP function), pick a count, save. */
@RunWith(RobolectricTestRunner::class)
class HeaderSyncDialogTest {

    /**
     * An empty rule launches nothing; its queries find the compose content of whichever activities
     * Robolectric has built and set up.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    /**
     * Idles after show so the dialog's fragment and compose tree exist before the first node
     * query; callers get the main activity back to inspect its fragments.
     */
    private fun openDialog() = MomentsTestSupport.main().also {
        HeaderSyncDialog.show(it, 77L)
        MomentsTestSupport.idle()
    }

    @Test
    fun paidAccountTurnsSyncOnAndSavesTheCount() {
        // A paid year on the stand-in; the main screen loads the member types.
        StubServer.setVip(PHONE, OwnInfo.VIP_BASIS_YEAR, System.currentTimeMillis() + 86_400_000L)
        // blockingFirst waits until the account info is loaded, so the VIP set just above is known
        // before the switch is tapped.
        AccountHelper.getPersonalInfo().blockingFirst()
        val main = openDialog()

        compose.onNode(isToggleable()).performClick()
        MomentsTestSupport.idle()
        // The newest DialogFragment is the confirm that the switch tap just added; the test
        // presses its confirm button before choosing a count.
        val confirm = main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))
        // The count is picked from the label it shows at first, then the 300 option.
        compose.onNodeWithText("最新200条").performClick()
        compose.onNodeWithText("300条").performClick()
        compose.onNodeWithText("保存").performClick()

        // single() also proves exactly one save request reached the server.
        val kept = StubServer.kept(PHONE, "autosyndynamicsetting").single()
        assertEquals(1, kept.path("momentSyncSwitch").asInt())
        assertEquals(300, kept.path("momentCount").asInt())
        MomentsTestSupport.idle()
        // After the save the dialog is dismissed, so no HeaderSyncDialog remains among the
        // fragments.
        assertTrue(main.supportFragmentManager.fragments.none { it is HeaderSyncDialog })
    }

    @Test
    fun unpaidAccountGetsTheUpgradeDialogAndSyncStaysOff() {
        // No VIP is set in this test, so the account is unpaid when the switch is tapped.
        val main = openDialog()
        compose.onNode(isToggleable()).performClick()
        MomentsTestSupport.idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is VipUpgradeDialog })
        compose.onNodeWithText("保存").performClick()
        // Saving still sends the setting, but the switch stays at 0.
        assertEquals(0, StubServer.kept(PHONE, "autosyndynamicsetting").single().path("momentSyncSwitch").asInt())
    }
}
