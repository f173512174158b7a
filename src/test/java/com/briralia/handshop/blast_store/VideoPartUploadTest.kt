package com.briralia.handshop.blast_store

import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.blast_store.vm.VideoPartUploadThread
import com.briralia.handshop.utils.PreferUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The album's video uploads from a staff task: an upload that stops leaves its queue and notes
 * its task ("taskId-photoId") for the task centre to offer again; cancelling drops both.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPartUploadTest : BlastStoreTestBase() {

    private val uploads get() = AddStoreVideoPartVM.uploadThread

    @After
    fun dropUploads() = uploads.clear()

    @Test
    fun stoppedUploadIsKeptForItsTaskUntilCancelled() {
        val main = mainScreen()
        val told = mutableListOf<VideoData>()
        uploads.callBacks[601L] = { _, video -> told.add(video) }
        // A file that is gone cannot be uploaded, so the run stops on it.
        uploads.upload(main, 601L, listOf(VideoData(videoUrl = "/no/such/video.mp4", localFile = true)), taskId = 77L)
        until { VideoPartUploadThread.STOPPED in told }
        assertTrue(VideoPartUploadThread.STOPPED in told)
        assertFalse(uploads.isUploading(601L))
        assertEquals(1, uploads.getUnCompleteUpladTask(listOf(601L))[601L]?.size)
        assertTrue(uploads.getUnCompleteUpladTask(listOf(602L)).isEmpty())
        assertEquals("77-601", PreferUtil.getUserStringTag(VideoPartUploadThread.EXCEPTION_TASK, ""))

        uploads.cancelUpload(main, 601L, 77L)
        assertTrue(uploads.getUnCompleteUpladTask(listOf(601L)).isEmpty())
        assertEquals("", PreferUtil.getUserStringTag(VideoPartUploadThread.EXCEPTION_TASK, ""))
        assertEquals(VideoPartUploadThread.DONE, told.last())
    }

    @Test
    fun videosAddedToAStoppedQueueCountOnFromIt() {
        val main = mainScreen()
        val album = AddStoreVideoPartVM().apply { photoId = 603L }
        val shown = mutableListOf<String>()
        uploads.callBacks[603L] = { act, video -> album.uploadStatusChange(act, video); shown.add(album.uploadStatus.value) }
        val gone = { n: Int -> VideoData(videoUrl = "/no/such/video$n.mp4", localFile = true) }
        uploads.upload(main, 603L, listOf(gone(1), gone(2)))
        until { !uploads.isUploading(603L) }
        shown.clear()
        // Two videos are left of the stopped run; one more goes on from the first of the three.
        uploads.upload(main, 603L, listOf(gone(3)))
        assertEquals("(1/3)", shown.first())
    }
}
