/*
 * Robolectric test of the article release choice page, shown in Compose inside CommonAct. It taps
 * the from-link option and checks that no activity starts, then taps manual creation and checks
 * that a WebActivity starts with an extra whose value is the article guide URL with type=6. Setup
 * and teardown are left to MomentsTestSupport.
 */
package com.briralia.handshop.moments

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.ArticleReleaseSelectFra
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Releasing an article: the way-of-release page; writing one by hand opens the article guide page. */
@RunWith(RobolectricTestRunner::class)
class ArticleReleaseSelectTest {

    /**
     * An empty Compose rule launches no activity of its own; it finds the Compose content of the
     * activities the test starts itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    @Test
    fun manualCreateOpensTheArticleGuide() {
        val main = MomentsTestSupport.main()
        ArticleReleaseSelectFra.start(context = main)
        val page = MomentsTestSupport.next(main, CommonAct::class.java)
        // Tapping 从链接获取文章 must not start any activity, so the queue of started activities is still
        // empty afterwards.
        compose.onNodeWithText("从链接获取文章", substring = true).performClick()
        assertEquals(null, shadowOf(page).nextStartedActivity)

        compose.onNodeWithText("手动创建", substring = true).performClick()
        // nextStartedActivity takes the intent off the queue, so it can be read only once.
        val web = shadowOf(page).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // Every extra is turned into a string, and single() requires exactly one of them to
        // contain guide.html#/index, so the test does not depend on the key's name.
        val url = web.extras!!.keySet().map { web.extras!!.get(it).toString() }.single { it.contains("guide.html#/index") }
        // The URL is passed as the assertion message, so a failure prints it.
        assertTrue(url, url.contains("type=6"))
    }
}
