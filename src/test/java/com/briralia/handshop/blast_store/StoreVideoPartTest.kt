package com.briralia.handshop.blast_store

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.briralia.handshop.blast_store.view.AddStoreVideoPartFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * A store album's materials: the album opens empty, a video imported from a Douyin link is kept
 * in it and listed, and a link that is no Douyin video page is refused.
 */
@RunWith(RobolectricTestRunner::class)
class StoreVideoPartTest : BlastStoreTestBase() {

    private fun openAlbum(photoId: Long) {
        val main = mainScreen()
        AddStoreVideoPartFragment.start(main, photoId, photoName = "门店相册", title = "相册详情").subscribe()
        started(main)
        compose.onNodeWithText("暂无视频素材").assertExists()
        compose.onNodeWithText("视频(0)").assertExists()
    }

    private fun importLink(text: String) {
        compose.onNodeWithText("上传视频").performClick()
        compose.onNodeWithText("抖音视频导入").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("确定").performClick()
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun douyinVideoIsImportedIntoTheAlbum() {
        openAlbum(501)
        importLink("看看这个 https://www.douyin.com/video/7301 复制打开")
        val kept = StubServer.kept(phone, "shopvideo").single()
        assertEquals(501, kept.path("photoId").asLong())
        assertEquals("https://www.douyin.com/video/7301", kept.path("videoUrl").asText())
        compose.waitUntil(5000) { compose.onAllNodes(androidx.compose.ui.test.hasText("视频(1)")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("暂无视频素材").assertDoesNotExist()
    }

    @Test
    fun linkThatIsNoDouyinVideoIsRefused() {
        openAlbum(502)
        importLink("https://example.com/clip/1")
        assertEquals("请输入包含有效的抖音链接", ShadowToast.getTextOfLatestToast())
        assertEquals(0, StubServer.kept(phone, "shopvideo").size)
    }
}
