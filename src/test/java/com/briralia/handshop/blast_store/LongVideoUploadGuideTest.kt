/*
 * Opens store album 1, opens its 上传视频 menu and taps 本地长视频上传. The guide opens in a further activity
 * started from the album, which must show its title and the text beginning "查看使用 ".
 */
package com.briralia.handshop.blast_store

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.blast_store.view.AddStoreVideoPartFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The album's "上传视频" menu: "本地长视频上传" opens the long-video upload guide. */
@RunWith(RobolectricTestRunner::class)
class LongVideoUploadGuideTest : BlastStoreTestBase() {

    @Test
    fun longVideoEntryOpensTheUploadGuide() {
        val main = mainScreen()
        // Subscribed with no handler: the test reads the started activity, not what the stream
        // emits.
        AddStoreVideoPartFragment.start(main, 1L, photoName = "门店相册", title = "相册详情").subscribe()
        val album = started(main)
        compose.waitForIdle()
        compose.onNodeWithText("上传视频").performClick()
        compose.onNodeWithText("本地长视频上传").performClick()
        compose.waitForIdle()
        // The guide is in the activity started from the album.
        started(album)
        compose.waitForIdle()
        compose.onNodeWithText("长视频上传引导").assertExists()
        compose.onNodeWithText("查看使用 ", substring = true).assertExists()
    }
}
