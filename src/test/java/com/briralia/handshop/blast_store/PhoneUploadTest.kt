/*
 * Registers DeviceMediaStore as the media provider with one video and two PNG pictures written to
 * the cache dir, opens an album, and runs the upload menu, the picker dialog and the network
 * question. shown records each started dialog of a type, so the tests can count how often the
 * mobile-data question was asked. kept filters saved shopvideo records by photoId, and each test
 * uses its own album id, 541 or 542. Uploads run off the main thread, so the tests poll with the
 * looper idled until records appear.
 */
package com.briralia.handshop.blast_store

import android.app.AlertDialog
import android.provider.MediaStore
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.blast_store.view.AddStoreVideoPartFragment
import com.briralia.handshop.blast_store.view.NetWorkStateTipDialog
import com.briralia.handshop.blast_store.view.UploadMultipleFileDialog
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.core.DeviceMediaStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * A store album's upload from the phone, off Wi-Fi (Robolectric's network is mobile data): the
 * picked files go up only once "使用流量上传" is chosen ("晚点上传" uploads nothing), and pictures are
 * saved under the "正在保存" dialog.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneUploadTest : BlastStoreTestBase() {

    /** Each dialog of [T] that was shown on [page]. */
    private inline fun <reified T : Fragment> shown(page: FragmentActivity): List<T> = mutableListOf<T>().also { seen ->
        page.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Called each time a fragment starts, nested ones included since recursive is true;
            // one dialog that starts twice counts twice.
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (f is T) seen.add(f)
            }
        }, true)
    }

    /**
     * uploadThread is reached through the class and so outlives one test; clearing it keeps one
     * test's uploads out of the next.
     */
    @After
    fun dropUploads() = AddStoreVideoPartVM.uploadThread.clear()

    private fun file(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name)

    private fun openAlbum(photoId: Long): FragmentActivity {
        // The provider serves the video, 2048 bytes counting 0 to 255 over and over, and two 40 by
        // 30 RGB PNGs saved with ImageIO.
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY).apply {
            videos = listOf(file("shop.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) })
            pictures = listOf("front.png", "hall.png").map { name ->
                file(name).also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
            }
        }
        val main = mainScreen()
        AddStoreVideoPartFragment.start(main, photoId, photoName = "门店相册", title = "相册详情").subscribe()
        return started(main) as FragmentActivity
    }

    /**
     * The upload menu's phone entry ([entry]; none for pictures without a headquarters album: the
     * picker opens at once), [picked] items ticked in the picker, then [answer] off Wi-Fi.
     */
    private fun uploadFromPhone(button: String, entry: String?, picked: Int, answer: String) {
        // For pictures entry is null, and the picker opens straight from the button.
        compose.onNodeWithText(button).performClick()
        if (entry != null) compose.onNode(hasText(entry, substring = true)).performClick()
        compose.waitForIdle()
        ShadowLooper.idleMainLooper()
        // The picker is the latest AlertDialog; items 0 to picked - 1 are ticked by index, then
        // the positive button is pressed.
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        repeat(picked) { shadowOf(picker).clickOnItem(it) }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
        // answer is tapped on the network question: 晚点上传 to wait, or 使用流量上传 to upload now.
        compose.onNodeWithText(answer).performClick()
        compose.waitForIdle()
    }

    private fun kept(photoId: Long) = StubServer.kept(phone, "shopvideo").filter { it.path("photoId").asLong() == photoId }

    @Test
    fun videoOffWifiIsUploadedOnlyWhenMobileDataIsAgreedTo() {
        val album = openAlbum(541)
        val asked = shown<NetWorkStateTipDialog>(album)
        uploadFromPhone("上传视频", "本地短视频上传", 1, "晚点上传")
        // The first answer was 晚点上传: the question was asked once and nothing was kept.
        assertEquals(1, asked.size)
        assertTrue(kept(541).isEmpty())

        uploadFromPhone("上传视频", "本地短视频上传", 1, "使用流量上传")
        assertEquals(2, asked.size)
        // The upload finishes off the main thread, so the looper is idled while polling for up to
        // 5 seconds.
        compose.waitUntil(5000) {
            ShadowLooper.idleMainLooper()
            kept(541).isNotEmpty()
        }
        // The one kept video has materialType 1; pictures below have 2.
        assertEquals(1, kept(541).single().path("materialType").asInt())
    }

    @Test
    fun picturesAreSavedUnderTheSavingDialog() {
        val album = openAlbum(542)
        // Switches to the pictures tab, empty at first.
        compose.onNodeWithText("图片(0)").performClick()
        compose.waitForIdle()
        uploadFromPhone("上传图片", null, 2, "使用流量上传")
        compose.waitUntil(5000) {
            ShadowLooper.idleMainLooper()
            // Waits for both pictures to be kept and for the dialog tagged "upload" to be gone.
            kept(542).size == 2 && album.supportFragmentManager.findFragmentByTag("upload") !is UploadMultipleFileDialog
        }
        assertTrue(kept(542).all { it.path("materialType").asInt() == 2 })
        compose.waitUntil(5000) {
            ShadowLooper.idleMainLooper()
            // The tab label must grow from 图片(0) to 图片(2).
            compose.onAllNodes(hasText("图片(2)")).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
