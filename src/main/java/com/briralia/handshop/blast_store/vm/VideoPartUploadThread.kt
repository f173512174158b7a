package com.briralia.handshop.blast_store.vm

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.req.AddShopVideoReq
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * Uploads the videos picked on the phone into an album (photo), one after another, and adds each
 * to the album once its file is stored. It outlives the album screen: the screen registers a
 * callback per album ([callBacks]) that is told which video is on its way, and a null-id video
 * (id -1) once the queue is empty. An album's queue that stops (failed or the app left) stays in
 * [uploadTasks] and its staff task is noted in the user's "EXTRA_EXCEPTION_TASK" ("taskId-photoId"),
 * so the task centre can offer to go on with it.
 */
class VideoPartUploadThread {

    /** Per album: the callback of the screen that shows it. */
    val callBacks: MutableMap<Long, (FragmentActivity, VideoData) -> Unit> = ConcurrentHashMap()

    /** Per album: the videos still to upload, the one on its way first. */
    val uploadTasks: MutableMap<Long, MutableList<VideoData>> = ConcurrentHashMap()

    /** Per album: how many videos its current run started with. */
    val uploadTotals: MutableMap<Long, Int> = ConcurrentHashMap()

    private val running: MutableMap<Long, Disposable> = ConcurrentHashMap()

    /** Per album: the source type its videos are added with. */
    private val sourceTypes: MutableMap<Long, Int> = ConcurrentHashMap()

    fun isUploading(photoId: Long): Boolean =
        running.containsKey(photoId) && uploadTasks[photoId]?.isNotEmpty() == true

    /** Queues [videos] for the album and starts its run when none is on. */
    fun upload(
        activity: FragmentActivity, photoId: Long, videos: List<VideoData>, taskId: Long? = null, sourceType: Int? = null,
    ) {
        val queue = uploadTasks.getOrPut(photoId) { mutableListOf() }
        val hadVideos = synchronized(queue) { queue.isNotEmpty().also { queue.addAll(videos) } }
        uploadTotals[photoId] = (if (hadVideos) uploadTotals[photoId] ?: 0 else 0) + videos.size
        sourceType?.let { sourceTypes[photoId] = it }
        if (taskId != null && taskId > 0) noteTask(taskId, photoId, true)
        if (!running.containsKey(photoId)) next(activity, photoId, taskId, sourceType)
    }

    private fun next(activity: FragmentActivity, photoId: Long, taskId: Long?, sourceType: Int?) {
        val video = uploadTasks[photoId]?.firstOrNull()
        if (video == null) {
            finish(activity, photoId, taskId)
            return
        }
        callBacks[photoId]?.invoke(activity, video)
        val run = FileUploadHelper.uploadFile(activity, video.videoUrl)
            .flatMap { key ->
                HttpApiService.api.addShopVideo(
                    AddShopVideoReq(photoId = photoId, uuIds = listOf(key), materialType = 1, sourceType = sourceType, taskId = taskId)
                ).map { data -> if (!data.isSuccess) throw IllegalStateException(data.msg) else key }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                uploadTasks[photoId]?.let { queue -> synchronized(queue) { queue.remove(video) } }
                running.remove(photoId)
                next(activity, photoId, taskId, sourceType)
            }, { error ->
                // The queue is kept, so the upload can go on later.
                running.remove(photoId)
                ViewUtils.showToast("视频上传失败：${error.message ?: "请重试"}")
                callBacks[photoId]?.invoke(activity, STOPPED)
            })
        // A run that ended at once (its answer already handled) is not on any more.
        if (!run.isDisposed) running[photoId] = run
    }

    private fun finish(activity: FragmentActivity, photoId: Long, taskId: Long?) {
        running.remove(photoId)
        uploadTasks.remove(photoId)
        uploadTotals.remove(photoId)
        sourceTypes.remove(photoId)
        if (taskId != null && taskId > 0) noteTask(taskId, photoId, false)
        callBacks[photoId]?.invoke(activity, DONE)
    }

    /** Stops the album's run and drops its queue (the video on its way is not added). */
    fun cancelUpload(
        activity: FragmentActivity, photoId: Long, taskId: Long?, keepQueue: Boolean = false,
        bossOrgId: Long? = null, topOrgId: Long? = null, sourceType: Int? = null,
    ) {
        running.remove(photoId)?.dispose()
        if (keepQueue) return
        uploadTasks.remove(photoId)
        uploadTotals.remove(photoId)
        sourceTypes.remove(photoId)
        if (taskId != null && taskId > 0) noteTask(taskId, photoId, false)
        callBacks[photoId]?.invoke(activity, DONE)
    }

    /** The queues of the albums named (time-task ids) that are stopped with videos left. */
    fun getUnCompleteUpladTask(timeTasks: List<Long>): Map<Long, List<VideoData>> =
        uploadTasks.filter { (photoId, queue) -> photoId in timeTasks && queue.isNotEmpty() && !running.containsKey(photoId) }
            .mapValues { it.value.toList() }

    /** Goes on with the stopped queue of an album. */
    fun resume(activity: FragmentActivity, photoId: Long, taskId: Long?) {
        if (!running.containsKey(photoId) && uploadTasks[photoId]?.isNotEmpty() == true) next(activity, photoId, taskId, sourceTypes[photoId])
    }

    private fun noteTask(taskId: Long, photoId: Long, add: Boolean) {
        val entry = "$taskId-$photoId"
        val kept = PreferUtil.getUserStringTag(EXCEPTION_TASK, "").split(",").filter { it.isNotEmpty() && it != entry }
        PreferUtil.setUserTag(EXCEPTION_TASK, (if (add) kept + entry else kept).joinToString(","))
    }

    /** Pending work is dropped (the tests' reset between runs). */
    fun clear() {
        running.values.forEach { it.dispose() }
        running.clear()
        uploadTasks.clear()
        uploadTotals.clear()
        sourceTypes.clear()
        callBacks.clear()
    }

    companion object {
        const val EXCEPTION_TASK = "EXTRA_EXCEPTION_TASK"

        /** Told to the album's callback when its queue is done or cancelled. */
        val DONE = VideoData(id = -1)

        /** Told to the album's callback when its run stops on a failure. */
        val STOPPED = VideoData(id = -2)
    }
}
