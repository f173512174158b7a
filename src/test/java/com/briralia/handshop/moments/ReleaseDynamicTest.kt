package com.briralia.handshop.moments

import android.app.Activity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Releasing a moment on the release page, as its callers open it; the server keeps what was typed. */
@RunWith(RobolectricTestRunner::class)
class ReleaseDynamicTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    @Test
    fun typedMomentIsReleasedAndGivenBack() {
        val main = MomentsTestSupport.main()
        val results = ReleaseDynamicComposeFra.start(main).test()
        val page = MomentsTestSupport.next(main, CommonAct::class.java)
        compose.onNode(hasSetTextAction()).performTextInput("新到一批白茶")
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()

        val kept = StubServer.kept(MomentsTestSupport.PHONE, "moment")
        assertEquals("新到一批白茶", kept.single().path("content").asText())
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val info = shadowOf(page).resultIntent.getSerializableExtra("dynamicInfo") as DynamicInfo
        assertEquals("新到一批白茶", info.content)
        results.assertNoErrors()
    }

    @Test
    fun emptyMomentIsNotSent() {
        val main = MomentsTestSupport.main()
        ReleaseDynamicComposeFra.start(main).subscribe({ _: ActivityResultInfo -> }, { })
        MomentsTestSupport.next(main, CommonAct::class.java)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()
        assertEquals("动态内容不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.kept(MomentsTestSupport.PHONE, "moment").isEmpty())
    }
}
