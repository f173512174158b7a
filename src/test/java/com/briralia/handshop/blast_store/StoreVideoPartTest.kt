/*
 * Drives the album materials screen and its view model against the video records the backend keeps
 * for the test phone. openAlbum opens one album from the main screen, importLink walks the upload
 * menu to the link import, and shows waits for an exact text. Materials are seeded before an album
 * opens, so its first load already holds them. The last test chains three screens, the album, the
 * headquarters album list and that album's materials, and startedForResult hands each screen's
 * result back to the one that started it, innermost first.
 */
package com.briralia.handshop.blast_store

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.view.AddStoreVideoPartFragment
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.dialog.SimpleDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * A store album's materials: the album opens empty, a video imported from a Douyin link is kept
 * in it and listed, a link that is no Douyin video page is refused, a material deleted after
 * confirming leaves the album, the headquarters entry shows once other albums hold materials, and
 * a video picked from a headquarters album through the picker is added to the album.
 */
@RunWith(RobolectricTestRunner::class)
class StoreVideoPartTest : BlastStoreTestBase() {

    /**
     * The start is subscribed to, and started then builds the activity it launched from main,
     * which is what the caller gets back.
     */
    private fun openAlbum(photoId: Long): Activity {
        val main = mainScreen()
        AddStoreVideoPartFragment.start(main, photoId, photoName = "门店相册", title = "相册详情").subscribe()
        return started(main)
    }

    /**
     * Matches the whole text rather than a substring, so a label such as a count must match
     * exactly; it gives up after five seconds.
     */
    private fun shows(text: String) {
        compose.waitUntil(5000) {
            ShadowLooper.idleMainLooper()
            compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /**
     * The single text field is found with onNode, which fails if more than one field is on screen.
     * Waiting for Compose and then idling the main looper lets the import request and its toast
     * land before the caller asserts.
     */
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
        compose.onNodeWithText("暂无视频素材").assertExists()
        compose.onNodeWithText("视频(0)").assertExists()
        // The link sits inside other words, and the kept videoUrl checked below is only the link,
        // so the import takes the link out of the text.
        importLink("看看这个 https://www.douyin.com/video/7301 复制打开")
        val kept = StubServer.kept(phone, "shopvideo").single()
        assertEquals(501, kept.path("photoId").asLong())
        assertEquals("https://www.douyin.com/video/7301", kept.path("videoUrl").asText())
        // The count goes from 0 to 1 once the list reloads after the import.
        shows("视频(1)")
        compose.onNodeWithText("暂无视频素材").assertDoesNotExist()
    }

    @Test
    fun linkThatIsNoDouyinVideoIsRefused() {
        openAlbum(502)
        // No request is kept and a toast is shown instead, so the refusal happens before anything
        // reaches the backend.
        importLink("https://example.com/clip/1")
        assertEquals("请输入包含有效的抖音链接", ShadowToast.getTextOfLatestToast())
        assertEquals(0, StubServer.kept(phone, "shopvideo").size)
    }

    @Test
    fun deletedMaterialLeavesTheAlbum() {
        // Both imports go into album 503 before it opens, so its first load shows 2.
        seed("importDouyinVideo", "photoId" to 503, "url" to "https://www.douyin.com/video/1")
        seed("importDouyinVideo", "photoId" to 503, "url" to "https://www.douyin.com/video/2")
        val album = openAlbum(503) as FragmentActivity
        shows("视频(2)")
        compose.onAllNodesWithText("删除")[0].performClick()
        // The confirm dialog appears asynchronously, so the test waits for it before looking it
        // up.
        compose.waitUntil(5000) {
            ShadowLooper.idleMainLooper()
            album.supportFragmentManager.fragments.any { it is SimpleDialog }
        }
        val dialog = album.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        dialog.requireView().findViewById<android.view.View>(R.id.simpleDialogConfirm).performClick()
        shows("视频(1)")
        // The newest is listed first, so it is the one deleted.
        assertEquals("https://www.douyin.com/video/1", StubServer.kept(phone, "shopvideo").single().path("videoUrl").asText())
    }

    @Test
    fun headquartersEntryNeedsMaterialsElsewhere() {
        openAlbum(504)
        compose.onNodeWithText("上传视频").performClick()
        compose.onNodeWithText("抖音视频导入").assertExists()
        // With no materials in any album, the upload menu offers only the link import.
        compose.onNodeWithText("从总部添加").assertDoesNotExist()

        // A material in another album, 900, is enough to make the headquarters entry appear in the
        // next album opened.
        seed("importDouyinVideo", "photoId" to 900, "url" to "https://www.douyin.com/video/9")
        openAlbum(505)
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()
        // onLast takes the last of the matching nodes, so a second upload label in the tree does
        // not make the lookup fail.
        compose.onAllNodesWithText("上传视频").onLast().performClick()
        shows("从总部添加")
    }

    @Test
    fun loadMoreAfterAnImportGoesOnToTheNextPage() {
        // 21 materials is one more than the 20 the first page holds, as the wait for size 20
        // shows.
        repeat(21) { seed("importDouyinVideo", "photoId" to 508, "url" to "https://www.douyin.com/video/$it") }
        val album = AddStoreVideoPartVM().apply { photoId = 508 }
        // As after an import: the first page again, then the counts.
        album.getVideoPartList(false, 1)
        until { album.videoPartList.size == 20 }
        album.statisData()
        until { album.uiState.value.allRecord == 21 }
        album.getVideoPartList(true, 1)
        until { album.videoPartList.size > 20 }
        // 21 distinct ids and 21 rows mean the load-more went on to the second page and did not
        // fetch page one again after the refresh and the count.
        assertEquals(21, album.videoPartList.map { it.id }.distinct().size)
        assertEquals(21, album.videoPartList.size)
    }

    /** Builds the screen [from] started for a result, and hands that result back when it has finished. */
    private fun startedForResult(from: Activity): Pair<Activity, () -> Unit> {
        // The request code is read by peeking, so the launch is still there for started to build.
        // Because the page is built on its own, its result reaches from only through the returned
        // dispatch into from's result registry.
        val code = shadowOf(from).peekNextStartedActivityForResult().requestCode
        val page = started(from)
        return page to {
            (from as ComponentActivity).activityResultRegistry.dispatchResult(code, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun headquartersVideoIsPickedIntoTheAlbum() {
        // The id of the seeded headquarters album is used as the photoId of its one material.
        val hq = seed("addPhoto", "name" to "总部相册")
        seed("importDouyinVideo", "photoId" to hq, "url" to "https://www.douyin.com/video/31")
        val album = openAlbum(531)
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()
        compose.onAllNodesWithText("上传视频").onLast().performClick()
        shows("从总部添加")
        compose.onNodeWithText("从总部添加").performClick()
        compose.waitForIdle()
        val (bank, bankDone) = startedForResult(album)
        shows("总部相册")
        // The album's row (its check box, holding the name, sits inside it) opens its materials.
        compose.onAllNodes(hasClickAction() and hasAnyDescendant(hasText("总部相册")), useUnmergedTree = true)
            .onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        // The material list is started from the headquarters album list, so its result goes back
        // to bank, not to album.
        val (_, partDone) = startedForResult(bank)
        shows("确认添加（0）")
        // Select all marks the one material, and the confirm label's count goes from 0 to 1.
        compose.onAllNodesWithText("全选").onLast().performClick()
        compose.onNodeWithText("确认添加（1）").performClick()
        // Results are handed back innermost first: the materials' choice to the album list, then
        // the album list's to the store album.
        partDone()
        bankDone()
        // The copy into album 531 is asynchronous. The kept record is then checked to carry the
        // headquarters material's link.
        compose.waitUntil(5000) {
            ShadowLooper.idleMainLooper()
            StubServer.kept(phone, "shopvideo").any { it.path("photoId").asLong() == 531L }
        }
        assertEquals("https://www.douyin.com/video/31",
            StubServer.kept(phone, "shopvideo").single { it.path("photoId").asLong() == 531L }.path("videoUrl").asText())
        shows("视频(1)")
    }
}
