package com.briralia.handshop.blast_store

import android.app.Activity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.view.AddStoreVideoPartFragment
import com.briralia.handshop.douyin_followed.ui.opus.OpusPreviewListFra
import com.briralia.handshop.view.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import stubs.server.StubServer

/**
 * A store album's video opens, from its tile, in the works preview list of the album's videos;
 * deleting the one shown from the title bar removes it from the album kept by the stand-in; past
 * the album's last video the list says so.
 */
@RunWith(RobolectricTestRunner::class)
class StoreVideoPreviewTest : BlastStoreTestBase() {

    private fun shows(text: String) {
        compose.waitUntil(5000) {
            ShadowLooper.idleMainLooper()
            compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun albumVideoIsPreviewedAndDeleted() {
        // The preview starts the video shown half a second after it is laid out.
        val timer = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        seed("importDouyinVideo", "photoId" to 521, "url" to "https://www.douyin.com/video/11")
        seed("importDouyinVideo", "photoId" to 521, "url" to "https://www.douyin.com/video/12")
        val main = mainScreen()
        AddStoreVideoPartFragment.start(main, 521, photoName = "门店相册", title = "相册详情").subscribe()
        val album = started(main)
        shows("视频(2)")
        compose.onAllNodesWithText("00:00")[1].performClick()
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()

        val preview = started(album) as FragmentActivity
        val fra = preview.supportFragmentManager.fragments.filterIsInstance<OpusPreviewListFra>().single()
        ShadowLooper.idleMainLooper()
        timer.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        until { fra.curPos >= 0 }
        val list = fra.requireView().findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(2, list.adapter!!.itemCount)
        // The tapped tile (the older video, listed second) is the one shown.
        assertEquals(1, fra.curPos)
        assertEquals("https://www.douyin.com/video/11", fra.opusPreviewListVM.getCurOpusResp().value!!.resultVideoUrl)
        assertNotNull(fra.curVideoView)

        fra.requireView().findViewById<TitleBar>(R.id.titleBar).ibOperation.performClick()
        until { list.adapter!!.itemCount == 1 }
        val kept = StubServer.kept(phone, "shopvideo").single()
        assertEquals("https://www.douyin.com/video/12", kept.path("videoUrl").asText())
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun swipingPastTheAlbumsLastVideoSaysSo() {
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        seed("importDouyinVideo", "photoId" to 522, "url" to "https://www.douyin.com/video/21")
        val main = mainScreen()
        AddStoreVideoPartFragment.start(main, 522, photoName = "门店相册", title = "相册详情").subscribe()
        val album = started(main)
        shows("视频(1)")
        compose.onAllNodesWithText("00:00")[0].performClick()
        compose.waitForIdle()
        val fra = (started(album) as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<OpusPreviewListFra>().single()
        // The next page of the album's videos (the list's own load-more) is empty.
        fra.loadData(fra.pageIndex + 1)
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("当前为最后一个素材", ShadowToast.getTextOfLatestToast())
        assertEquals(1, fra.requireView().findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)
    }
}
