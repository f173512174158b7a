package com.briralia.handshop.core

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.fragment.YCPersonalCenterFragment
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The debug request log, from the "me" tab of a test build: a request made and its answer. */
@RunWith(RobolectricTestRunner::class)
class RequestRecordListTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun signInRequestIsLoggedWithItsAnswer() {
        val login = CoreTestSupport.signIn("13800000421")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        main.showTab(YCMainActivity.TAB_PERSONAL_CENTER)
        CoreTestSupport.click((main.currentFragment as YCPersonalCenterFragment).requireView().findViewById(R.id.tvRequestRecords))
        val next = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<FragmentActivity>, next).setup()

        compose.onAllNodes(hasText("verifyCodeLogin", substring = true) and hasText("phone=13800000421", substring = true))
            .onFirst().performClick()
        compose.waitForIdle()

        compose.onNode(hasText("请求详情")).assertExists()
        compose.onAllNodes(hasText(login.token, substring = true)).onFirst().assertExists()
    }
}
