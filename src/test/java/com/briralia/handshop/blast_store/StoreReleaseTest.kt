/*
 * Checks the store release screen against works seeded on the backend for the test phone: four are
 * seeded, one without a result video and one with status 1, and the screen is opened through
 * BlastStoreNavFra. After the counts show, a tapped work opens in the preview, is deleted there
 * through a confirm dialog, and the test checks both the backend records and the list it returns
 * to. Every wait goes through waitFor, which runs pending main-looper work before each look at the
 * Compose tree.
 */
package com.briralia.handshop.blast_store

import android.view.View
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.view.BlastStoreNavFra
import com.briralia.handshop.dialog.SimpleDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The store release: the counts of the shop's works and its generated works not yet published;
 * a work tapped opens in the video preview, whose delete removes it from the backend and the list.
 */
@RunWith(RobolectricTestRunner::class)
class StoreReleaseTest : BlastStoreTestBase() {

    /**
     * Polls for up to ten seconds and fails the test if the text never shows. Idling the main
     * looper first lets work posted to it run before the check. Matching on a substring lets a
     * text found inside a longer label count.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun tappedWorkIsPreviewedAndDeleted() {
        // This work has no result video, so it counts toward the total of 4 but not toward the
        // unpublished count of 2, which matches only the two seeded with a video and no status 1.
        seed("addShopCodeOpus", "copyWriting" to "尚未生成")
        // The id returned here is what the delete check later looks for among the kept records.
        val older = seed("addShopCodeOpus", "copyWriting" to "春日上新", "resultVideoUrl" to "https://media.example/w1.mp4")
        seed("addShopCodeOpus", "copyWriting" to "周末特惠", "resultVideoUrl" to "https://media.example/w2.mp4")
        seed("addShopCodeOpus", "copyWriting" to "已经发布", "resultVideoUrl" to "https://media.example/w3.mp4", "status" to 1)
        val main = mainScreen()
        BlastStoreNavFra.start(main, Screen.StoreRelease)
        val act = started(main) as FragmentActivity
        waitFor("作品总数 4")
        waitFor("春日上新")
        compose.onNodeWithText("已生成未发布 2", substring = true).assertExists()
        // The published work counts in the total but is not listed.
        compose.onNodeWithText("已经发布").assertDoesNotExist()

        compose.onNodeWithText("春日上新").performClick()
        waitFor("前往抖音发布")
        compose.onNodeWithText("春日上新").assertExists()
        // Picks the preview's delete control and leaves out the clickable back label.
        compose.onNode(hasClickAction() and hasContentDescription("") and !hasText("返回")).performClick()
        ShadowLooper.idleMainLooper()
        // The confirm dialog is a view-based fragment outside the Compose tree, so its button is
        // found through the fragment manager; single() fails unless exactly one dialog is open.
        act.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
            .requireView().findViewById<View>(R.id.simpleDialogConfirm).performClick()
        // The delete finishes asynchronously, so the test waits until no kept record has the older
        // work's id; 4 seeded minus 1 gives the 3 checked next.
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            StubServer.kept(phone, "shopcodeopus").none { it.path("id").asLong() == older }
        }
        assertEquals(3, StubServer.kept(phone, "shopcodeopus").size)
        // The pager steps back to the work before it; back on the list, the work is gone.
        waitFor("周末特惠")
        compose.onNode(hasClickAction() and hasText("返回")).performClick()
        // The list reloads from the backend, so its total drops from 4 to 3.
        waitFor("作品总数 3")
        compose.onNodeWithText("春日上新").assertDoesNotExist()
    }
}
