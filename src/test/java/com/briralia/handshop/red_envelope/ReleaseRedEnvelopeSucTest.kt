/*
 * Opens the release success page in a CommonAct host, with an AddRedPacketResp under the data key,
 * and checks that the share action finishes the page and returns the same task. MomentsTestSupport
 * prepares and clears the environment around the test, and the empty compose rule reads the page's
 * Compose text.
 */
package com.briralia.handshop.red_envelope

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.module.red_envelope_inviter.model.AddRedPacketResp
import com.briralia.handshop.module.red_envelope_inviter.view.ReleaseRedEnvelopeInviterSucFra
import com.briralia.handshop.moments.MomentsTestSupport
import com.briralia.handshop.utils.startCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The red envelope's release success page: sharing the invite hands the created task back. */
@RunWith(RobolectricTestRunner::class)
class ReleaseRedEnvelopeSucTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    private fun open(): CommonAct {
        val main = MomentsTestSupport.main()
        // startCommon hosts the page's fragment in a CommonAct with this bundle; T-881 is the task
        // id checked on return.
        ReleaseRedEnvelopeInviterSucFra::class.java.startCommon(main, bundleOf("data" to AddRedPacketResp(taskId = "T-881")))
        return MomentsTestSupport.next(main, CommonAct::class.java)
    }

    @Test
    fun shareInviteHandsTheTaskBack() {
        val page = open()
        compose.onNodeWithText("红包创建成功").assertExists()
        compose.onNodeWithText("邀请分享").performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The result intent carries the response back as a parcelable under the same data key it
        // came in with.
        assertEquals("T-881", (shadowOf(page).resultIntent.getParcelableExtra<AddRedPacketResp>("data"))!!.taskId)
    }
}
