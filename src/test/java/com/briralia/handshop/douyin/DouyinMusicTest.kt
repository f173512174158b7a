/*
 * Tests the music picker opened by AllMusicFra.start, whose result arrives through the observable
 * that start returns. startedForResult builds the recorded activity, and deliverResult hands its
 * result back to the main screen. The subscriber therefore sees a result only after deliverResult
 * runs. Tracks are seeded on the server, and an empty library shows 暂无数据.
 */
package com.briralia.handshop.douyin

import android.app.Activity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.douyin_followed.entity.TemplateMusic
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.garbevik.composedemo.ui.follow.allmusic.AllMusicFra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The template editor's music library: the music the backend holds, the one picked goes back. */
@RunWith(RobolectricTestRunner::class)
class DouyinMusicTest : DouyinTestBase() {

    @Test
    fun pickedMusicGoesBackToTheEditor() {
        // seed returns the new track's id, which is compared later with the id of the
        // TemplateMusic in the data extra; a duration of 95 shows as 01:35 beside author 甲.
        val first = seed("addMusic", "title" to "轻快午后", "author" to "甲", "duration" to 95)
        seed("addMusic", "title" to "夜色", "author" to "乙", "duration" to 60)
        val main = mainScreen()
        val results = mutableListOf<ActivityResultInfo>()
        AllMusicFra.start(main, 7L).subscribe { results.add(it) }
        val (intent, page) = startedForResult(main)
        compose.waitForIdle()
        compose.onNodeWithText("甲 | 01:35").assertExists()
        compose.onNodeWithText("轻快午后").performClick()
        compose.onNodeWithText("确认").performClick()
        compose.waitForIdle()
        deliverResult(main, intent, page)
        assertEquals(Activity.RESULT_OK, results.single().resultCode)
        val picked = results.single().data?.getSerializableExtra("data") as TemplateMusic
        assertEquals(first, picked.id)
    }

    @Test
    fun confirmWithNothingPickedReturnsNoMusic() {
        seed("addMusic", "title" to "夜色", "author" to "乙", "duration" to 60)
        val main = mainScreen()
        val results = mutableListOf<ActivityResultInfo>()
        AllMusicFra.start(main, 7L).subscribe { results.add(it) }
        val (intent, page) = startedForResult(main)
        compose.waitForIdle()
        // With no track picked, confirm still finishes the page, and the result code delivered is
        // RESULT_CANCELED.
        compose.onNodeWithText("确认").performClick()
        compose.waitForIdle()
        assertTrue(page.isFinishing)
        deliverResult(main, intent, page)
        assertEquals(Activity.RESULT_CANCELED, results.single().resultCode)
    }

    @Test
    fun emptyLibraryShowsNoData() {
        val main = mainScreen()
        // No id is passed here, unlike the other tests, which pass 7.
        AllMusicFra.start(main).subscribe()
        startedForResult(main)
        compose.waitForIdle()
        compose.onNodeWithText("暂无数据").assertExists()
    }
}
