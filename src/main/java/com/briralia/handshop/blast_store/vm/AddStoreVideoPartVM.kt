package com.briralia.handshop.blast_store.vm

import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.briralia.handshop.blast_store.model.ParStatisticsData
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.view.AddStoreVideoPartUiState
import com.briralia.handshop.blast_store.view.UploadMultipleFileDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.req.AddShopVideoReq
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * One album (photo) of the blast store opened to add materials: videos (materialType 1) or
 * pictures (2), uploaded from the phone, imported, or added from the headquarters album, then
 * listed page by page, counted, deleted or moved to another album in batches. Opened from a staff
 * task it carries the task ([taskId], [cycle], [taskStatus]) and what it counts.
 */
class AddStoreVideoPartVM : ViewModel() {

    var photoId: Long = 0
    var bossOrgId: Long? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var sourceType: Int? = null
    var taskId: Long? = null
    var headFlag: Int = 1
    var photoName: String = ""
    var taskStatus: Int = 1
    var cycle: Int = CreateTaskIFace.TaskCycle.CYCLE_DAY.value

    /** The tab shown: 1 video, 2 picture. */
    var materialType: Int = 1

    /** The batch action picked: 1 move, 2 delete. */
    var actionType: Int = 1

    /** The album a batch move goes to. */
    var parId: Long? = null

    val topOrgId: MutableState<Long> = mutableStateOf(0L)

    val uiState: MutableState<AddStoreVideoPartUiState> =
        mutableStateOf(AddStoreVideoPartUiState(topOrgId = topOrgId))

    val videoPartList: List<VideoData>
        get() = uiState.value.videoPartList

    /** The upload under way, e.g. "(1/3)"; empty when none. */
    val uploadStatus: MutableState<String> = mutableStateOf("")

    /** The tip over the upload button (videos up to 5 minutes) shows until the button is used. */
    val guideBtnShowState: MutableState<Boolean> = mutableStateOf(true)

    private var pageIndex = 1

    /** The screen's activity, for the batch button's dialogs. */
    var host: java.lang.ref.WeakReference<FragmentActivity>? = null

    /** Told by the upload thread which video of this album is on its way. */
    val uploadStatusChange: (FragmentActivity, VideoData) -> Unit = { _, video ->
        when (video) {
            VideoPartUploadThread.DONE, VideoPartUploadThread.STOPPED -> {
                uploadStatus.value = ""
                getVideoPartList(false, 1)
                statisData()
            }
            else -> {
                val left = uploadThread.uploadTasks[photoId]?.size ?: 0
                val total = uploadThread.uploadTotals[photoId] ?: left
                uploadStatus.value = "(${total - left + 1}/$total)"
            }
        }
    }

    /** The list request of the album's materials: the next page when [isLoadMore], else the first. */
    fun getParamRep(isLoadMore: Boolean): VideoPartListReq {
        if (!isLoadMore) pageIndex = 1
        return VideoPartListReq(
            photoId = photoId, materialType = materialType, pageIndex = pageIndex, pageSize = PAGE_SIZE,
            bossOrgId = bossOrgId, startTime = startTime, endTime = endTime, sourceType = sourceType, taskId = taskId,
        ).also { pageIndex++ }
    }

    /** Loads the first page of the album's materials of [materialType], or the next one when [isLoadMore]. */
    fun getVideoPartList(isLoadMore: Boolean = false, materialType: Int = this.materialType) {
        this.materialType = materialType
        val state = uiState.value
        HttpApiService.api.shopVideoList(getParamRep(isLoadMore))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<List<VideoData>>() {
                override fun onSucceed(data: List<VideoData>?) {
                    val page = data.orEmpty()
                    if (!isLoadMore) state.videoPartList.clear()
                    state.videoPartList.addAll(page)
                    state.refreshState.value = when {
                        page.size < PAGE_SIZE -> 4
                        isLoadMore -> 3
                        else -> 2
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    // The failed page is asked for again on the next load.
                    pageIndex--
                    state.refreshState.value = if (isLoadMore) 6 else 5
                }
            })
    }

    /** Reads the album's counts (all materials, the task's, the other albums). */
    fun statisData() {
        val state = uiState.value
        HttpApiService.api.shopVideoStatistics(pageIndex.let { index -> getParamRep(false).also { pageIndex = index } })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<ParStatisticsData>() {
                override fun onSucceed(data: ParStatisticsData?) {
                    data ?: return
                    state.statisticsData = data
                    state.allRecord = if (materialType == 1) data.totalVideoNum else data.totalPicNum
                }
            })
    }

    /** Asks for the org whose headquarters album this album can add from; 0 when there is none. */
    fun checkTopShopHasVideo(): Observable<Long> =
        HttpApiService.api.checkTopShopHasVideo(photoId)
            .subscribeOn(Schedulers.io())
            .map { it.data ?: 0L }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { topOrgId.value = it }

    /** Uploads the videos picked on the phone into this album, one by one, in the upload thread. */
    fun saveVideoPartChanged(activity: FragmentActivity, videoList: List<VideoData>, uploadStatus: MutableState<String>) {
        guideBtnShowState.value = false
        uploadThread.callBacks[photoId] = uploadStatusChange
        uploadThread.upload(activity, photoId, videoList, taskId, sourceType)
    }

    override fun onCleared() {
        if (uploadThread.callBacks[photoId] === uploadStatusChange) uploadThread.callBacks.remove(photoId)
        super.onCleared()
    }

    /** The pictures that can be read; an encrypted or broken file is left out. */
    fun checkEncryption(videoList: List<VideoData>): Observable<List<VideoData>> =
        Observable.fromCallable {
            videoList.filter {
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(it.videoUrl, options)
                options.outWidth > 0 && options.outHeight > 0
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Uploads the pictures picked on the phone and adds them to the album; [skipped] pictures
     * could not be read and are said to be left out.
     */
    fun saveImagePartChanged(
        activity: FragmentActivity, uploadList: List<VideoData>, materialType: Int, skipped: Int,
    ): Observable<Data<JsonNode>> {
        if (skipped > 0) ViewUtils.showToast("${skipped}张图片无法读取，已跳过")
        if (uploadList.isEmpty()) return Observable.empty()
        val dialog = UploadMultipleFileDialog()
        dialog.show(activity.supportFragmentManager, "upload")
        var done = 0
        return Observable.fromIterable(uploadList)
            .concatMap { FileUploadHelper.uploadFile(activity, it.videoUrl) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { done++; if (dialog.isAdded) dialog.setProgressText("正在保存($done/${uploadList.size})") }
            .toList().toObservable()
            .observeOn(Schedulers.io())
            .flatMap { keys ->
                HttpApiService.api.addShopVideo(
                    AddShopVideoReq(photoId = photoId, uuIds = keys, materialType = materialType, sourceType = sourceType, taskId = taskId)
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dialog.dismissAllowingStateLoss() }
    }

    /** Adds materials to the album by [req] (uploaded keys or headquarters ids), then runs [onSuccess]. */
    fun changeVideo(activity: FragmentActivity, req: AddShopVideoReq, onSuccess: () -> Unit) {
        HttpApiService.createRequest(HttpApiService.api.addShopVideo(req))
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(activity) {
                override fun onSucceed(data: JsonNode?) {
                    headVideoPartCacheList = null
                    onSuccess()
                }
            })
    }

    /** Picks all of the album's materials, or none. */
    fun moveSelectAllChange(selectAll: Boolean) {
        val state = uiState.value
        state.selectAll = selectAll
        state.selectMoveVideoIdList.clear()
        if (selectAll) state.selectMoveVideoIdList.addAll(state.videoPartList.map { it.id })
    }

    /** Picks or unpicks one material in move mode. */
    fun moveSelectChange(video: VideoData) {
        val state = uiState.value
        if (!state.selectMoveVideoIdList.remove(video.id)) state.selectMoveVideoIdList.add(video.id)
        if (state.selectAll && state.selectMoveVideoIdList.size < state.videoPartList.size) state.selectAll = false
    }

    /**
     * The batch button: with nothing picked it says so; a delete is confirmed first; a move asks
     * which album to move to ([parId]). Then [action] runs.
     */
    fun setClickMove(action: () -> Unit) {
        val state = uiState.value
        val kind = if (materialType == 1) "视频" else "图片"
        if (state.selectMoveVideoIdList.isEmpty() && !state.isSelectAll()) {
            ViewUtils.showToast("请选择$kind")
            return
        }
        val activity = host?.get() ?: return
        if (actionType == 2) {
            SimpleDialog.buildConfirmDialog("确认删除选中的${state.selectMoveVideoCount}个$kind？", "确认", "取消", activity)
                .rxShow(activity)
                .lifecycleNor(activity.lifecycle)
                .subscribe { if (it) action() }
            return
        }
        val folders = state.statisticsData.folderList.filter { it.id != photoId }
        if (folders.isEmpty()) {
            ViewUtils.showToast("暂无可移至的文件夹")
            return
        }
        com.briralia.handshop.dialog.BottomFunctionListDialog()
            .rxShow(activity, folders.map { com.briralia.handshop.modle.KeyValue(it.name, it.id.toString()) })
            .subscribe { index ->
                parId = folders.getOrNull(index)?.id ?: return@subscribe
                action()
            }
    }

    /** Moves (actionType 1) or deletes (2) the picked materials, then runs the matching callback. */
    fun moveSelectParStoreRequest(fraAct: Ref.ObjectRef<FragmentActivity>, onMoveSuccess: () -> Unit, onDeleteSuccess: () -> Unit) {
        val state = uiState.value
        val body = VideoPartBatchReq(
            photoId = photoId, materialType = materialType, ids = state.selectMoveVideoIdList.toList(),
            selectAll = if (state.isSelectAll()) 1 else 0, parId = parId, taskId = taskId,
        )
        val isMove = actionType == 1
        val call = if (isMove) HttpApiService.api.shopVideoMove(body) else HttpApiService.api.shopVideoDelete(body)
        HttpApiService.createRequest(call)
            .lifecycleNor(fraAct.element.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(fraAct.element) {
                override fun onSucceed(data: JsonNode?) {
                    state.selectMoveVideoIdList.clear()
                    state.selectAll = false
                    if (isMove) onMoveSuccess() else onDeleteSuccess()
                }
            })
    }

    /** The list request of an album's materials (also handed to the preview to page on). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class VideoPartListReq(
        var photoId: Long = 0,
        var materialType: Int = 1,
        var pageIndex: Int = 1,
        var pageSize: Int = PAGE_SIZE,
        var bossOrgId: Long? = null,
        var startTime: Long? = null,
        var endTime: Long? = null,
        var sourceType: Int? = null,
        var taskId: Long? = null,
    )

    /** A batch of an album's materials to move to [parId] or delete ([selectAll] 1: all of them). */
    class VideoPartBatchReq(
        var photoId: Long = 0,
        var materialType: Int = 1,
        var ids: List<Long> = emptyList(),
        var selectAll: Int = 0,
        var parId: Long? = null,
        var taskId: Long? = null,
    )

    companion object {
        const val PAGE_SIZE = 20

        /** Uploads of all albums, kept while the app runs. */
        @JvmStatic
        val uploadThread = VideoPartUploadThread()

        /** Headquarters materials picked to add, kept until they are added. */
        @JvmStatic
        var headVideoPartCacheList: List<String>? = null

        /** Offers to go on with the stopped uploads of open staff tasks; else drops them. */
        @JvmStatic
        fun showUncompleteUpladTaskDialog(activity: FragmentActivity, tasks: Map<Long, List<VideoData>>, taskIds: List<Long>) {
            val count = tasks.values.sumOf { it.size }
            SimpleDialog.buildConfirmDialog("有${count}个任务视频未上传完成，是否继续上传？", "继续上传", "取消", activity)
                .rxShow(activity)
                .lifecycleNor(activity.lifecycle)
                .subscribe { goOn ->
                    tasks.keys.forEachIndexed { i, photoId ->
                        val taskId = taskIds.getOrNull(i)
                        if (goOn) uploadThread.resume(activity, photoId, taskId)
                        else uploadThread.cancelUpload(activity, photoId, taskId)
                    }
                }
        }
    }
}
