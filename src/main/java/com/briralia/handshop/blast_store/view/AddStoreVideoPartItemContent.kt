/*
 * Builds the body of one album tab and the small objects its callbacks run. itemContent copies its
 * arguments into the tab's view model on each recomposition and loads the list once per album and
 * tab. It also hands the screen callbacks that reach the fragment and the view model.
 * addStoreVideoPartList draws the materials grid, and constraintContent draws the upload button,
 * tip, menu and Douyin import dialog. Each confirm class runs one request; on success it reloads
 * the list and recounts through this view model and the activity's.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.request
import com.fasterxml.jackson.databind.JsonNode
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * One tab (videos or pictures) of the album screen: its own view model (from the owner the
 * fragment provides per tab) takes the album's arguments, loads the list, and the screen's
 * callbacks are wired to the fragment's pickers and the list actions.
 */
@Composable
internal fun itemContent(
    photoId: Long,
    topOrgId: Long,
    bossOrgId: Long?,
    startTime: Long?,
    endTime: Long?,
    sourceType: Int?,
    taskId: Long?,
    materialType: Int,
    headFlag: Int,
    photoName: String,
    taskStatus: Int,
    cycle: Int,
    actionType: Int,
    totalVideoDuration: Long,
    isMoveModel: Boolean,
    fragment: AddStoreVideoPartFragment,
    onUploadState: (Boolean) -> Unit,
    taskVideoNum: Int,
    taskPicNum: Int,
    onCancelMove: () -> Unit,
) {
    // viewModel() without a key returns the instance held by the current ViewModelStoreOwner, so
    // tabs under one owner would share it and overwrite each other's arguments below.
    val vm: AddStoreVideoPartVM = viewModel()
    val act = ComposeExt.getFraAct(LocalContext)
    // These writes run on every recomposition, so the view model holds the latest arguments
    // whenever a callback or the load below reads them.
    vm.photoId = photoId
    vm.topOrgId.value = topOrgId
    vm.bossOrgId = bossOrgId
    vm.startTime = startTime
    vm.endTime = endTime
    vm.sourceType = sourceType
    vm.taskId = taskId
    vm.materialType = materialType
    vm.headFlag = headFlag
    vm.photoName = photoName
    vm.taskStatus = taskStatus
    vm.cycle = cycle
    vm.actionType = actionType
    // Only a weak reference to the activity is kept, so the view model, which outlives
    // configuration changes, does not keep an old activity alive.
    vm.host = java.lang.ref.WeakReference(act)
    // Fields of the current state object are written directly below; no new uiState value is set.
    val state = vm.uiState.value
    state.moveModel = isMoveModel
    // Leaving move mode with any pick or select-all still set clears them, so entering move mode
    // again starts with nothing picked.
    if (!isMoveModel && (state.selectMoveVideoIdList.isNotEmpty() || state.selectAll)) vm.moveSelectAllChange(false)
    // The caller's duration overwrites the field on the shared statisticsData object on each
    // recomposition.
    state.statisticsData.taskVideoDuration = totalVideoDuration
    // The list loads on first composition and again only when photoId or materialType changes. For
    // example, switching the album from 12 to 15 reloads, while toggling move mode does not.
    LaunchedEffect(photoId, materialType) {
        vm.getVideoPartList(false, materialType)
    }
    // The callbacks are rebuilt on each recomposition. onMoveSuccess and onDeleteSuccess run the
    // same steps in the same order (reload, recount the activity's view model, leave move mode,
    // toast) and differ only in their text.
    AddStoreVideoPartScreen(
        state = state,
        vm = vm,
        onReload = AddStoreVideoPartReload(vm, materialType),
        onLoadMore = AddStoreVideoPartLoadMore(vm, materialType),
        onDeleteItem = AddStoreVideoPartDeleteConfirm(fragment, vm.uiState, materialType == 1, vm, materialType),
        onPlayVideo = AddStoreVideoPartPreview(materialType, vm, fragment),
        addVideoFromHeadquarters = { fragment.addVideoFromHeadquarters(vm, materialType) },
        addVideoFromPhone = { uploadStatus ->
            fragment.addVideoFromPhone(act, materialType, sourceType, AddStoreVideoPartUploadPicked(fragment, vm, act, uploadStatus, materialType))
        },
        onMoveSuccess = {
            vm.getVideoPartList(false, materialType)
            fragment.actVM.statisData()
            onCancelMove()
            ViewUtils.showToast("批量移动成功")
        },
        onDeleteSuccess = AddStoreVideoPartBatchDeleteDone(vm, materialType, fragment, onCancelMove),
        statisticsData = state.statisticsData,
        onUploadState = onUploadState,
        taskVideoNum = taskVideoNum,
        taskPicNum = taskPicNum,
        materialType = materialType,
    )
}

/**
 * The album's materials in a three-column grid (the empty hint across all three when there are
 * none). In move mode a tap picks or unpicks a material; else it plays or previews it, and a long
 * press asks to delete it.
 */
@Composable
internal fun addStoreVideoPartList(
    columnScope: ColumnScope,
    state: AddStoreVideoPartUiState,
    isVideo: Boolean,
    vm: AddStoreVideoPartVM,
    materialType: Int,
    onPlayVideo: (Int) -> Unit,
    addVideoFromPhone: (MutableState<String>) -> Unit,
    expanded: MutableState<Boolean>,
    onDelete: (Int, Boolean) -> Unit,
) {
    // The hint is remembered per isVideo, vm and expanded. columnScope and addVideoFromPhone are
    // not keys, so a change to either of them alone keeps the first hint.
    val emptyHint = remember(isVideo, vm, expanded) {
        AddStoreVideoPartEmptyHintItem(isVideo, columnScope, addVideoFromPhone, vm, expanded)
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize().padding(horizontal = 1.dp),
    ) {
        // With no materials, the grid gets one full-span hint item instead of an empty area.
        if (state.videoPartList.isEmpty()) {
            item(span = AddStoreVideoPartVideoGridSpan) { emptyHint(this) }
        }
        // A per-item key lets the grid keep each material's composition state when items before it
        // are inserted or removed.
        itemsIndexed(state.videoPartList, key = AddStoreVideoPartItemKey) { index, video ->
            val picked = state.isSelectAll() || state.selectMoveVideoIdList.contains(video.id)
            // In move mode the tile's own tap toggles the pick just as the corner circle does. Out
            // of move mode, the tap passes the grid index to onPlayVideo.
            Box(modifier = Modifier.padding(1.dp)) {
                VideoPartItem(
                    videoData = video,
                    materialType = materialType,
                    isMoveModel = state.isMoveModel(),
                    onClick = {
                        if (state.isMoveModel()) vm.moveSelectChange(video) else onPlayVideo(index)
                    },
                )
                // The corner shows either the pick circle (red when picked, translucent black
                // otherwise) or the delete label, never both.
                if (state.isMoveModel()) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(5.dp)
                            .size(18.dp)
                            .background(if (picked) composeColor(R.color.red_f0142d) else Color(0x66000000), RoundedCornerShape(9.dp))
                            .noRippleClick { vm.moveSelectChange(video) },
                    )
                } else {
                    // The label passes the grid index, not the material; the delete path looks the
                    // material up again by that index in uiState.
                    Text(
                        text = "删除",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .background(Color(0x66000000), RoundedCornerShape(bottomStart = 4.dp))
                            .noRippleClick(onClick = AddStoreVideoPartDeleteItemAction(onDelete, index))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color.White,
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}

/**
 * The bottom of the album screen out of move mode: the upload button (greyed while this album's
 * videos upload), the tip on video length, the add menu and the Douyin import dialog.
 */
@Composable
internal fun ConstraintLayoutScope.constraintContent(
    isVideo: Boolean,
    vm: AddStoreVideoPartVM,
    materialType: Int,
    state: AddStoreVideoPartUiState,
    expanded: MutableState<Boolean>,
    addVideoFromHeadquarters: () -> Unit,
    addVideoFromPhone: (MutableState<String>) -> Unit,
    showImportDialog: Boolean,
    onShowImportDialogChange: (Boolean) -> Unit,
    fraAct: Ref.ObjectRef<FragmentActivity>,
) {
    val (uploadButton, guideTip) = createRefs()
    // Only the video tab asks the shared upload thread, so the picture tab never shows the greyed
    // gradient.
    val isUploading = isVideo && AddStoreVideoPartVM.uploadThread.isUploading(vm.photoId)
    val onUploadClick = AddVideoClickLambda(vm, fraAct, vm.guideBtnShowState, addVideoFromPhone, expanded)
    Box(
        Modifier
            .fillMaxWidth()
            .height(40.dp)
            .constrainAs(uploadButton) { bottom.linkTo(parent.bottom) }
            .background(
                Brush.horizontalGradient(
                    listOf(
                        if (isUploading) "#F99FA2".composeColor() else Color(0xFFF23F44),
                        if (isUploading) "#FEB59F".composeColor() else Color(0xFFFC6B3F),
                    )
                ),
                RoundedCornerShape(20.dp)
            )
            .noRippleClick { onUploadClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(if (isVideo) "上传视频" else "上传图片", color = composeColor(R.color.white), fontSize = 14.sp)
    }
    // The tip shows only on the video tab while guideBtnShowState is true, centred across the
    // button's width and resting on its top edge.
    if (vm.guideBtnShowState.value && isVideo) {
        Box(
            Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .constrainAs(guideTip) {
                    bottom.linkTo(uploadButton.top)
                    start.linkTo(uploadButton.start)
                    end.linkTo(uploadButton.end)
                },
            contentAlignment = Alignment.TopCenter
        ) {
            Image(painterResource(R.drawable.video_upload_pop_tip), null)
            Text(
                "支持上传单个5分钟内的视频",
                Modifier.padding(top = 7.dp),
                color = composeColor(R.color.white),
                fontSize = 12.sp
            )
        }
    }
    // The menu receives whether this is the video tab (materialType 1) and whether a headquarters
    // org is set; for example, a topOrgId of 0 passes false.
    AddStoreVideoPartMenu(
        materialType == 1,
        state.topOrgId.value != 0L,
        expanded,
        addVideoFromHeadquarters,
        addVideoFromPhone,
        vm.uploadStatus,
        vm.photoId,
        { onShowImportDialogChange(true) }
    )
    // The dialog is always composed and shows or hides by showImportDialog; its confirm holds
    // fraAct.element as it is at this moment.
    DouyinImportDialog(
        showImportDialog,
        DouyinImportSureLambda(vm, fraAct.element, onShowImportDialogChange),
        onShowImportDialogChange
    )
}

/** The "cancel upload" link of the upload banner: confirms, then stops this album's uploads. */
internal fun FragmentActivity.cancelUpload(vm: AddStoreVideoPartVM) {
    CancelUploadConfirmAction(this, vm).invoke()
}

/**
 * The upload button: while this album's videos upload it says to wait; from a staff task it first
 * asks whether the task has ended; then [VideoUploadConsumer] opens the picker or the menu.
 */
internal class AddVideoClickLambda(
    private val vm: AddStoreVideoPartVM,
    private val act: Ref.ObjectRef<FragmentActivity>,
    private val guideBtnShowState: MutableState<Boolean>,
    private val addVideoFromPhone: (MutableState<String>) -> Unit,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only the video tab is blocked while this album uploads; the picture tab goes straight
        // on.
        if (vm.materialType == 1 && AddStoreVideoPartVM.uploadThread.isUploading(vm.photoId)) {
            ViewUtils.showToast("视频上传中，请稍后操作")
            return
        }
        val consumer: Consumer<Boolean> = VideoUploadConsumer(guideBtnShowState, addVideoFromPhone, vm, expanded)
        val taskId = vm.taskId
        // Without a valid taskId no request is made and the task counts as not ended. With one, it
        // counts as ended only when task is present and isClose() is true, so a missing task reads
        // as open.
        val isEnd: Observable<Boolean> = if (taskId.isValid()) {
            HttpApiService.api.getNewTaskDetail(taskId).request().map { it.task?.isClose() == true }
        } else {
            Observable.just(false)
        }
        // The answer is bound to the activity's lifecycle before the consumer decides what opens.
        isEnd.lifecycleNor(act.element.lifecycle).subscribe(consumer)
    }
}

/** The Douyin import dialog's confirm: imports the video at [url] into the album, then recounts. */
internal class DouyinImportSureLambda(
    private val vm: AddStoreVideoPartVM,
    private val act: FragmentActivity,
    private val onShowImportDialogChange: (Boolean) -> Unit,
) : (String) -> Unit {
    override fun invoke(url: String) {
        // Empty input stops here with a toast. Any other text is sent as is, with no local check
        // that it is a Douyin link.
        if (url.isEmpty()) {
            toast("请输入包含有效的抖音链接")
            return
        }
        // materialType is fixed to 1 both in the request and in the reload below, so an import
        // always goes to the video list.
        HttpApiService.createRequest(
            HttpApiService.api.importDouyinVideo(
                mapOf("photoId" to vm.photoId, "url" to url, "materialType" to 1, "taskId" to vm.taskId, "sourceType" to vm.sourceType)
            )
        ).lifecycleNor(act.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(act) {
                override fun onSucceed(data: JsonNode?) {
                    toast("导入成功")
                    vm.getVideoPartList(false, 1)
                    vm.statisData()
                    // the tabs' counts are the activity's view model's
                    androidx.lifecycle.ViewModelProvider(act).get(AddStoreVideoPartVM::class.java).statisData()
                    // The dialog closes only on success; a failed request leaves it open with the
                    // entered link.
                    onShowImportDialogChange(false)
                }
            })
    }
}

/** The delete confirmation's answer for the material at [position]: deletes it when confirmed. */
internal class AddStoreVideoPartDeleteConfirmed(
    private val position: Int,
    private val vm: AddStoreVideoPartVM,
    private val fragment: AddStoreVideoPartFragment,
    private val materialType: Int,
    private val uiState: MutableState<AddStoreVideoPartUiState>,
) : Consumer<Boolean> {
    override fun accept(confirm: Boolean) {
        // A declined dialog ends here without a request.
        if (!confirm) return
        // The material is looked up again by position at answer time; if the index is now out of
        // range, nothing is deleted.
        val video = uiState.value.videoPartList.getOrNull(position) ?: return
        // The single id goes through the batch request type together with the album, tab and task,
        // e.g. ids = [video.id].
        HttpApiService.createRequest(
            HttpApiService.api.shopVideoDelete(
                AddStoreVideoPartVM.VideoPartBatchReq(photoId = vm.photoId, materialType = materialType, ids = listOf(video.id), taskId = vm.taskId)
            )
        ).lifecycleNor(fragment.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(fragment.requireContext()) {
                override fun onSucceed(data: JsonNode?) {
                    ViewUtils.showToast("删除成功")
                    vm.getVideoPartList(false, materialType)
                    // After a successful delete, the tab reloads, then the activity's counts
                    // refresh, and then the fragment's updateResult runs.
                    fragment.actVM.statisData()
                    fragment.updateResult()
                }
            })
    }
}

/** The menu's "long video upload": closes the menu and opens the long-video upload guide. */
internal fun onLongVideoClick(expanded: MutableState<Boolean>, fraAct: FragmentActivity?) {
    AddStoreVideoPartMenuUploadGuideAction(expanded, fraAct).invoke()
}

/** The phone picker's answer: the picked files as local materials (not uploaded yet) for [onSuccess]. */
internal fun addVideoFromPhoneCallback(
    activity: FragmentActivity,
    sourceType: Int?,
    onSuccess: (List<VideoData>) -> Unit,
): OnResultCallbackListener<LocalMedia> = object : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        // A null result counts as empty. Each file uses realPath when present, else path. It is
        // marked localFile, so its cover falls back to the video file itself.
        val picked = result.orEmpty().map {
            VideoData(videoUrl = it.realPath ?: it.path, duration = it.duration, localFile = true)
        }
        // An empty pick does not call onSuccess, and a cancel does nothing at all.
        if (picked.isNotEmpty()) onSuccess(picked)
    }

    override fun onCancel() {
    }
}

/** The label of the batch-move button: the plain and the counted (red) parts in turn. */
class TextBean(vararg val parts: String)

/**
 * Parts at odd indices (1, 3, …) are drawn in the highlight colour and even ones plain. For
 * example, TextBean("Move ", "3", " items") highlights only the 3. An empty odd part is appended
 * plainly, which adds nothing visible.
 */
@Composable
fun MoreSettingBeanText(item: TextBean) {
    Text(
        text = buildAnnotatedString {
            item.parts.forEachIndexed { i, part ->
                if (i % 2 == 1 && part.isNotEmpty()) withStyle(part, SpanStyle(color = Color(0xFFFFE08A))) else append(part)
            }
        },
        color = Color.White,
        fontSize = 16.sp,
    )
}

/**
 * Shorthand that the import confirm uses for ViewUtils.showToast.
 */
internal fun toast(msg: String) = ViewUtils.showToast(msg)
