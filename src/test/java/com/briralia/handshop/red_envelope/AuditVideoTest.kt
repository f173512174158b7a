/*
 * Opens the audit page for one work inside a CommonAct host, then drives its Compose buttons and
 * the platform dialogs they open. MomentsTestSupport sets up and clears the environment around
 * each test. The empty compose rule launches nothing itself and finds the Compose content of the
 * activity the test started. Both verdicts end with the host finishing with RESULT_OK.
 */
package com.briralia.handshop.red_envelope

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.module.red_envelope_inviter.model.ClerkReviewResp
import com.briralia.handshop.module.red_envelope_inviter.view.AuditVideoFra
import com.briralia.handshop.moments.MomentsTestSupport
import com.briralia.handshop.moments.MomentsTestSupport.idle
import com.briralia.handshop.moments.MomentsTestSupport.next
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Auditing a talent's work for a red envelope order: approve or refuse with a reason. */
@RunWith(RobolectricTestRunner::class)
class AuditVideoTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    private fun open(authDy: Int = 1): CommonAct {
        val main = MomentsTestSupport.main()
        // The work carries order record 41 and the given isAuthDy, which is 1 by default; the last
        // test passes 0.
        val work = ClerkReviewResp(
            orderRecordId = 41L, isAuthDy = authDy,
            opusInfo = ClerkReviewResp.OpusInfo(describeText = "探店视频：招牌牛肉面"),
            userInfo = ClerkReviewResp.UserInfo(nickName = "小林")
        )
        AuditVideoFra.start(main, work).subscribe()
        // next gives the CommonAct started from main.
        return next(main, CommonAct::class.java)
    }

    @Test
    fun approvingTheWorkReturnsOk() {
        val act = open()
        compose.onNodeWithText("探店视频：招牌牛肉面").assertExists()
        compose.onNodeWithText("通过").performClick()
        // Idling lets the click's confirm dialog show before it is read as the latest one.
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        idle()
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
    }

    @Test
    fun refusingAsksForTheReasonFirst() {
        val act = open()
        compose.onNodeWithText("拒绝").performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etReason).setText("画面模糊")
        // Typing the reason alone does not close the page; only the confirm control does.
        assertFalse(act.isFinishing)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        idle()
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
    }

    @Test
    fun talentWithoutDouyinHasNoVideoData() {
        open(authDy = 0)
        // With isAuthDy set to 0, tapping the author's name only shows a toast.
        compose.onNodeWithText("小林", substring = true).performClick()
        assertEquals("非达人接单，未绑定抖音信息", ShadowToast.getTextOfLatestToast())
    }
}
