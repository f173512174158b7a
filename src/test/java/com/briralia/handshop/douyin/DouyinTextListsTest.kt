/*
 * Drives the two list pages that AllTitleFra.start and AllCopywritingFra.start open for a result
 * from the main screen, and checks what reaches the subscriber. Each test starts the page, builds
 * it from the recorded intent with startedForResult, taps rows and 确认 through the Compose rule,
 * then hands the page's result back with deliverResult so the subscription fires. The results list
 * collects each ActivityResultInfo, and single() asserts that exactly one arrived. The picked text
 * travels in the result intent's "data" extra.
 */
package com.briralia.handshop.douyin

import android.app.Activity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.douyin_followed.entity.CopywritingList
import com.briralia.handshop.douyin_followed.entity.TemplateTitleList
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.garbevik.composedemo.ui.follow.AllTitleFra
import com.garbevik.composedemo.ui.follow.copywriting.AllCopywritingFra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The full title and copywriting lists of a template: the one picked goes back to the editor. */
@RunWith(RobolectricTestRunner::class)
class DouyinTextListsTest : DouyinTestBase() {

    @Test
    fun pickedTitleGoesBackToTheCaller() {
        val main = mainScreen()
        val results = mutableListOf<ActivityResultInfo>()
        val titles = arrayListOf(TemplateTitleList("春日上新"), TemplateTitleList("到店有礼"))
        // The subscriber is attached before the page is built, so the result delivered later lands
        // in results.
        AllTitleFra.start(main, titles, "春日上新").subscribe { results.add(it) }
        val (intent, page) = startedForResult(main)
        compose.onNodeWithText("到店有礼").performClick()
        compose.onNodeWithText("确认").performClick()
        // Confirming finishes the page, and its result code and intent stay on its shadow for
        // deliverResult to read.
        assertTrue(page.isFinishing)
        deliverResult(main, intent, page)
        assertEquals(Activity.RESULT_OK, results.single().resultCode)
        assertEquals("到店有礼", results.single().data?.getStringExtra("data"))
    }

    @Test
    fun confirmWithNothingSelectedReturnsNoTitle() {
        val main = mainScreen()
        val results = mutableListOf<ActivityResultInfo>()
        // The third argument matches none of the titles and no row is tapped before 确认, so the
        // page returns RESULT_CANCELED with no "data" extra.
        AllTitleFra.start(main, arrayListOf(TemplateTitleList("春日上新")), "另一个").subscribe { results.add(it) }
        val (intent, page) = startedForResult(main)
        compose.onNodeWithText("确认").performClick()
        deliverResult(main, intent, page)
        assertEquals(Activity.RESULT_CANCELED, results.single().resultCode)
        assertNull(results.single().data?.getStringExtra("data"))
    }

    @Test
    fun emptyTitleListShowsNoData() {
        val main = mainScreen()
        // subscribe() has no consumer here because only the page's empty state is checked.
        AllTitleFra.start(main, arrayListOf(), null).subscribe()
        // The page must be built from the started intent before its Compose content exists to
        // query.
        startedForResult(main)
        compose.onNodeWithText("暂无数据").assertExists()
    }

    @Test
    fun pickedCopywritingGoesBackToTheCaller() {
        val main = mainScreen()
        val results = mutableListOf<ActivityResultInfo>()
        val texts = arrayListOf(CopywritingList("第一段文案"), CopywritingList("第二段文案"))
        // Same flow as the title list: tapping the second row and confirming returns that row's
        // text.
        AllCopywritingFra.start(main, texts, null).subscribe { results.add(it) }
        val (intent, page) = startedForResult(main)
        compose.onNodeWithText("第二段文案").performClick()
        compose.onNodeWithText("确认").performClick()
        deliverResult(main, intent, page)
        assertEquals("第二段文案", results.single().data?.getStringExtra("data"))
    }
}
