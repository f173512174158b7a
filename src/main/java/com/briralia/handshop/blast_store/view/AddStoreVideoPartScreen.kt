/*
 * Builds the Compose UI for managing the video or image materials of one store album part: an
 * empty-state hint, the main screen, a bottom add menu, a dialog for importing a Douyin link, and
 * two helpers that pull a link out of pasted text. AddStoreVideoPartScreen reads the list and
 * statistics from the ui state and flags from the view model. It turns the integer refresh code in
 * the state's LiveData into swipe-refresh flags and rebuilds the upload banner from the upload
 * thread that AddStoreVideoPartVM holds statically. It then shows either the move-selection bar or
 * the bottom action area, and owns the import-dialog flag it hands to that area. The menu sends
 * each choice to caller callbacks and closes itself by clearing the shared expanded state; the
 * import dialog checks the typed text with douyinLinkT before calling onSure.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.model.ParStatisticsData
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.compose_component.colorsRedToOrange
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.ComposeExt.getFraAct
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.release_marketing.components.CheckBox
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.utils.timeHMS
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.layout.Box
import com.briralia.handshop.compose_component.MDialog
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.ViewUtils
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxHeight
import com.briralia.handshop.compose_component.CommonBtn
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.composelib.component.emptyClick
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.Constants
import com.google.common.base.Strings

// Empty-state hint shown when no video materials have been added yet.
@Composable
@WhiteBGPreviews
fun ColumnScope.VideoEmptyHint(
    onClick: () -> Unit = {}
) {
    // weight(1f) makes the hint take the Column's leftover height, so this can only be called as a
    // ColumnScope receiver, for example inside the list's parent column.
    Column(
        modifier = Modifier.fillMaxWidth().weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The padding before background acts as an outer margin around the white card, and the
        // padding after it is the inner spacing, so the 280dp card sits 44dp below the top with
        // 25dp of white above the text.
        Column(
            modifier = Modifier.width(280.dp).padding(top = 44.dp, bottom = 16.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(top = 25.dp, bottom = 27.dp), horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = "上传的视频素材将用于合成作品",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
            )
            Image(
                painter = composePaint(R.drawable.ic_blast_store_video_part_empty),
                contentDescription = null, modifier = Modifier.padding(start = 15.dp, top = 15.dp)
            )
        }
        // The "no video materials" caption sits under the card, outside its white background.
        Row(
            modifier = Modifier.wrapContentWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "暂无视频素材",
                color = composeColor(R.color.gray_aaaaaa),
                fontSize = 14.sp,
            )
        }
    }
}

/**
 * Screen of a store album part: upload hints and status, the swipe-refresh list,
 * and either the move-mode bar or the bottom action area.
 */
@Composable
fun AddStoreVideoPartScreen(
    state: AddStoreVideoPartUiState = AddStoreVideoPartUiState(mutableStateListOf(), 0L.mutableStateOf(), refreshState = MutableLiveData(0)),
    vm: AddStoreVideoPartVM,
    onReload: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    onDeleteItem: (index: Int, isOneKeyDelete: Boolean) -> Unit = { _, _ -> },
    onPlayAddVideo : (moveIndex : Int) -> Unit = {},
    onPlayVideo: (index: Int) -> Unit = {},
    addVideoFromHeadquarters: () -> Unit = {},
    addVideoFromPhone: (type: MutableState<String>) -> Unit = {},
    onMoveSuccess: () -> Unit = {},
    onDeleteSuccess: () -> Unit = {},
    statisticsData: ParStatisticsData = ParStatisticsData(),
    onUploadState : (isNeedRelaodListWhenUpdateComplete : Boolean)-> Unit = {},
    taskVideoNum : Int = 0,
    taskPicNum : Int = 0,
    materialType : Int = 1
) {
    // The swipe state is remembered across recompositions; only its flags are changed below, each
    // time the observed code changes.
    val refreshState = rememberSmartSwipeRefreshState()
    // observeAsState(0) gives the idle code before the LiveData first emits, so the first
    // composition resets both flags to IDLE.
    val refreshValue by state.refreshState.observeAsState(0)
    // map the refresh code of the ui state to the swipe-refresh flags
    when (refreshValue) {
        // Code 0 resets both the pull-to-refresh and the load-more indicators.
        0 -> {
            refreshState.setRefreshFlag(SmartSwipeStateFlag.IDLE)
            refreshState.setLoadMoreFlag(SmartSwipeStateFlag.IDLE)
        }
        // Codes 2 and 5 set only the refresh flag and codes 3 and 6 only the load-more flag, so
        // the other indicator keeps its last value.
        2 -> {
            refreshState.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
        }
        3 -> {
            refreshState.setLoadMoreFlag(SmartSwipeStateFlag.SUCCESS)
        }
        5 -> {
            refreshState.setRefreshFlag(SmartSwipeStateFlag.ERROR)
        }
        6 -> {
            refreshState.setLoadMoreFlag(SmartSwipeStateFlag.ERROR)
        }
        // Code 4 closes the refresh as a success and also marks the list as having no more pages,
        // so further load-more pulls show the end state; any code not listed, such as 1, leaves
        // both flags unchanged.
        4 -> {
            refreshState.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
            refreshState.setLoadMoreFlag(SmartSwipeStateFlag.NO_MORE_DATA)
        }
        else -> {}
    }

    // Shared with both the list and the bottom area, so either of them can open or close the add
    // menu through the same flag.
    val expanded = remember {
        mutableStateOf(false)
    }
    // materialType 1 means video; every other value, including 2 checked below, takes the image
    // branches.
    val isVideo = materialType == 1
    // Kept here rather than in the bottom area so the dialog flag survives recomposition of that
    // area; it is changed only through onShowImportDialogChange.
    var showImportDialog by remember {
        false.mutableStateOf()
    }
    // A Ref.ObjectRef wrapper lets the same activity holder be passed to the move request and to
    // the bottom area; the non-null assertion throws if the context does not resolve to a
    // FragmentActivity.
    val fraAct = Ref.ObjectRef<FragmentActivity>()
    fraAct.element = LocalContext.getFraAct()!!
    //恢复上传进度状态
    AppTheme {
        Column(
            modifier = Modifier.background(composeColor(R.color.back_ground)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Upload progress is tracked only for videos: the view model's status callback is
            // registered for this photoId on every composition, and if an upload for that id is
            // still running, the callback is fed the first queued task so the banner shows its
            // progress at once.
            if (isVideo) {
                AddStoreVideoPartVM.uploadThread?.callBacks?.put(vm.photoId, vm.uploadStatusChange)
                if (AddStoreVideoPartVM.uploadThread.isUploading(vm.photoId)) {
                    vm.uploadStatusChange.invoke(
                        fraAct.element,
                        AddStoreVideoPartVM.uploadThread.uploadTasks[vm.photoId]!![0]
                    )
                }
            }
            // Only staff accounts see the target album line; the album name is highlighted in red.
            if (AccountHelper.isFromStaff()) {
                Text(
                    text = buildAnnotatedString {
                        this.append("上传到")
                        // headFlag picks between the headquarters album and the store album
                        // wording.
                        if (vm.headFlag.isTrue()) {
                            this.append("总部相册")
                        } else {
                            this.append("门店相册")
                        }
                        this.withStyle(
                            vm.photoName,
                            SpanStyle(
                                color = composeColor(R.color.red_f0142d)
                            )
                        )
                        // When taskStatus is 3 the line stops after the album name; otherwise it
                        // adds the task period, the uploaded count and a note that progress
                        // refreshes about five minutes after upload.
                        if (vm.taskStatus != 3) {
                            // Day, week and month cycles get their own wording; any other cycle
                            // value is shown as a one-off task.
                            this.append(
                                when (vm.cycle) {
                                    CreateTaskIFace.TaskCycle.CYCLE_DAY.value -> "，每日任务"
                                    CreateTaskIFace.TaskCycle.CYCLE_WEEK.value -> "，每周任务"
                                    CreateTaskIFace.TaskCycle.CYCLE_MONTH.value -> "，每月任务"
                                    else -> "，本次任务"
                                }
                            )
                            this.append("已上传")
                            // Videos show the count plus total duration formatted by timeHMS from
                            // the statistics, while images show the count only.
                            if (isVideo) {
                                this.withStyle(
                                    "${taskVideoNum}个",
                                    SpanStyle(
                                        color = composeColor(R.color.red_f0142d)
                                    )
                                )

                                this.append("视频，时长")
                                this.withStyle(
                                    state.statisticsData.taskVideoDuration.timeHMS(),
                                    SpanStyle(
                                        color = composeColor(R.color.red_f0142d)
                                    )
                                )
                            } else {
                                this.withStyle(
                                    "${taskPicNum}个",
                                    SpanStyle(
                                        color = composeColor(R.color.red_f0142d)
                                    )
                                )
                                this.append("图片")
                            }
                            this.append("; 上传后5分钟左右更新进度，请稍后查看。")
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 15.dp, vertical = 13.dp),
                    color = composeColor(R.color.black_222222),
                    fontSize = 13.sp
                )
            }
            // For non-staff image albums the hint says each picture is used as a 2-second shot.
            if (materialType == 2 && !AccountHelper.isFromStaff()) {
                Text(
                    text = buildAnnotatedString {
                        this.append("一张图片用于")
                        this.withStyle(
                            "2秒",
                            SpanStyle(
                                color = composeColor(R.color.red_f0142d)
                            )
                        )
                        this.append("镜头")
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 15.dp, vertical = 13.dp),
                    color = composeColor(R.color.black_222222),
                    fontSize = 13.sp
                )
            }
            // The banner needs a non-empty status text, a video album and normal mode;
            // onUploadState is called with true or false on every composition, so the caller
            // always learns whether an upload is in progress.
            if (!vm.uploadStatus.value.isNullOrEmpty() && isVideo && !state.isMoveModel()) {
                //标记当前正在上传
                onUploadState(true)
                // Upload status row: the status text from the view model is shown in the theme
                // color between two fixed notes, followed by a cancel action.
                Row(
                    modifier = Modifier.fillMaxWidth().height(40.dp).background("#FFF9EF".composeColor())
                        .padding(start = 15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = buildAnnotatedString {
                            this.withStyle(
                                "上传中",
                                SpanStyle(
                                    color = composeColor(R.color.black_222222),
                                    fontSize = 13.sp
                                )
                            )
                            this.withStyle(
                                vm.uploadStatus.value,
                                SpanStyle(
                                    color = composeColor(R.color.theme_button_color),
                                    fontSize = 13.sp
                                )
                            )
                            this.withStyle(
                                " ，请勿关闭App，稍后查看   ",
                                SpanStyle(
                                    color = composeColor(R.color.black_222222),
                                    fontSize = 13.sp
                                )
                            )
                        },
                        modifier = Modifier.wrapContentHeight().fillMaxWidth().weight(1f)
                    )
                    // The activity is looked up again here and called with a safe call, so the
                    // cancel action does nothing when no FragmentActivity is found.
                    val activity = LocalContext.getFraAct()
                    Text(
                        text = "取消上传",
                        modifier = Modifier.wrapContentHeight().wrapContentWidth()
                            .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 10.dp).noRippleClick {
                                activity?.cancelUpload(vm)
                            },
                        fontSize = 13.sp,
                        color = "#435fa1".composeColor(),
                        textAlign = TextAlign.Center
                    )

                }
            }else{
                //标记当前没有在上传
                onUploadState(false)
            }
            // isNeedRefresh = false is passed to the swipe container, and onLoadMore is remembered
            // keyed on itself so the lambda keeps the same identity until the caller passes a new
            // one; the list is given this Column's scope so it can use weights.
            SmartSwipeRefresh(
                modifier = Modifier.fillMaxWidth().weight(1f),
                onLoadMore = remember(onLoadMore) { onLoadMore },
                state = refreshState,
                isNeedRefresh = false,
                content = {
                    addStoreVideoPartList(
                        columnScope = this@Column,
                        state = state,
                        isVideo = isVideo,
                        vm = vm,
                        materialType = materialType,
                        onPlayVideo = onPlayVideo,
                        addVideoFromPhone = addVideoFromPhone,
                        expanded = expanded,
                        onDelete = onDeleteItem
                    )
                }
            )
            // Move mode replaces the bottom action area with a select-all checkbox and a move
            // button.
            if (state.isMoveModel()) {
                Row(
                    modifier = Modifier.background(Color.White).fillMaxWidth()
                        .padding(15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The checkbox state comes from the ui state, and toggling it is passed
                    // straight to the view model, which updates the selection.
                    CheckBox(checked = state.isUISelectAll(),onCheckedChange = {
                        vm.moveSelectAllChange(it)
                    }) {
                        Text(text = "全选")
                    }
                    Spacer(Modifier.weight(1f))
                    // The button is drawn at half alpha when no item is selected and select-all is
                    // off, but it stays clickable; the click is wrapped by setClickMove, which
                    // receives the move request as a block.
                    GradientButton(
                        modifier = Modifier.height(40.dp).widthIn(min = 199.dp),
                        colors = colorsRedToOrange,
                        shape = RoundedCornerShape(20.dp),
                        alpha = if (state.selectMoveVideoIdList.isEmpty() && !state.isSelectAll()) 0.5f else 1.0f,
                        onClick = {
                            vm.setClickMove {
                                // The move request gets both success callbacks, so the caller can
                                // react to a move or to a delete.
                                vm.moveSelectParStoreRequest(fraAct, onMoveSuccess, onDeleteSuccess)
                            }
                        }) {
                        // Label reads "move N items or into <folder> folder", where N is the size
                        // of the selected id list and the folder text comes from the statistics
                        // for the current parId.
                        MoreSettingBeanText(
                            item = TextBean("移至" ,"${state.selectMoveVideoIdList.size}" ,"项" + " 或 " ,"${state.statisticsData.getFolderText(vm.parId)}" ,"文件夹")
                        )
                    }
                }
            } else {
                // Same rule as the staff line: when taskStatus is 3 there is no bottom action area
                // at all.
                if (vm.taskStatus != 3) {
                    ConstraintLayout(
                        modifier = Modifier.background(Color.White).fillMaxWidth()
                            .padding(15.dp)
                    ) {
                        // The bottom area gets the shared expanded flag, the add callbacks, and
                        // the import-dialog flag with its setter, so it can open both the menu and
                        // the import dialog.
                        constraintContent(
                            isVideo = isVideo,
                            vm = vm,
                            materialType = materialType,
                            state = state,
                            expanded = expanded,
                            addVideoFromHeadquarters = addVideoFromHeadquarters,
                            addVideoFromPhone = addVideoFromPhone,
                            showImportDialog = showImportDialog,
                            onShowImportDialogChange = { showImportDialog = it },
                            fraAct = fraAct
                        )
                    }
                }
            }
        }
    }
}


// Bottom menu for adding a store video or image, shown as a dialog.
@Composable
fun AddStoreVideoPartMenu(
    isVideo: Boolean = true,
    hasTop: Boolean = true,
    expanded: MutableState<Boolean> = true.mutableStateOf(),
    addVideoFromHeadquarters: () -> Unit = {},
    addVideoFromPhone: (MutableState<String>) -> Unit = {},
    uploadStatus: MutableState<String>,
    photoId: Long,
    onShowDouyinImport: () -> Unit,
) {
    // Nothing is composed while collapsed; each exit path below clears expanded, which removes the
    // menu on the next composition.
    if (expanded.value) {
        // Resolved up front because the long-video row needs the activity.
        val fraAct = ComposeExt.getFraAct(LocalContext)
        // With no headquarters entry an image album has only one choice, so local upload starts
        // right away and no dialog is shown.
        if (isVideo.not() && hasTop.not()) {//图片且无总部入口时直接本地上传
            addVideoFromPhone(uploadStatus)
            expanded.value = false
            return
        }
        // A video album whose upload is still running for this photoId gets a toast and the menu
        // closes, so a second upload cannot be started from here.
        if (isVideo && AddStoreVideoPartVM.uploadThread.isUploading(photoId)) {
            ViewUtils.showToast("视频上传中，请稍后操作")
            expanded.value = false
            return
        }
        // Only the top corners are rounded because the dialog is anchored to the bottom edge.
        val bottomShape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
        // Dismissing the dialog from outside also clears expanded, keeping the dialog and the flag
        // in step.
        MDialog(align = Alignment.BottomCenter, onDismissRequest = { expanded.value = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(composeColor(R.color.white), bottomShape)
            ) {
                // The local upload row is 62dp for videos because the text gets a second, smaller
                // line stating the single-video length limit, and 55dp for images.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isVideo) 62.dp else 55.dp)
                        .noRippleClick {
                            expanded.value = false
                            addVideoFromPhone(uploadStatus)
                        }, //本地上传
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        buildAnnotatedString {
                            // judge picks the short-video or the picture wording for the same
                            // "local ... upload" label.
                            append("本地${isVideo.judge("短视频", "图片")}上传")
                            if (isVideo) {
                                withStyle("\n支持上传单个5分钟内的视频", SpanStyle(color = composeColor(R.color.grey_888888), fontSize = 11.sp))
                            }
                        },
                        color = composeColor(R.color.grey_555555),
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 17.sp,
                    )
                }
                // The long-video and Douyin import rows appear only for videos; each row closes
                // the menu as part of its click.
                if (isVideo) {
                    HorizontalDivider()
                    // The long-video row hands over the expanded flag and the activity, so closing
                    // the menu is left to onLongVideoClick.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(55.dp)
                            .noRippleClick { onLongVideoClick(expanded, fraAct) }, //本地长视频上传
                        contentAlignment = Alignment.Center) {
                        Text(
                            "本地长视频上传",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 15.sp
                        )
                    }
                    HorizontalDivider()
                    // Import only closes the menu and asks the caller to show the import dialog;
                    // the link is entered there.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(55.dp)
                            .noRippleClick {
                                expanded.value = false
                                onShowDouyinImport()
                            }, //抖音视频导入
                        contentAlignment = Alignment.Center) {
                        Text(
                            text = "抖音视频导入",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 15.sp
                        )
                    }
                }
                // The headquarters row appears only when hasTop is true, for videos and for
                // images.
                if (hasTop) {
                    HorizontalDivider()
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(55.dp)
                        .noRippleClick {
                            expanded.value = false
                            addVideoFromHeadquarters()
                        }, //从总部添加
                        contentAlignment = Alignment.Center) {
                        Text(
                            "从总部添加",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 15.sp
                        )
                    }
                }
                // A grey 10dp band separates the choices from the cancel row.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .background("#eeeeee".composeColor()))
                // Cancel only clears expanded and runs no callback.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(55.dp)
                        .noRippleClick { expanded.value = false },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "取消",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 15.sp
                    )
                }
            }
        }
    }
}


/**
 * Dialog where the user pastes Douyin share text: on confirm the text is checked by douyinLinkT
 * and the result goes to onSure, and if the check throws, a toast is shown and the dialog stays
 * open; both cancel paths call onDismiss with false.
 */
@WhiteBGPreviews
@Composable
fun DouyinImportDialog(
    showDialog: Boolean = true,
    onSure: (String) -> Unit = {

    },
    onDismiss: (Boolean) -> Unit = {
        //取消或关闭弹窗时传 false
    }
) {
    if (showDialog) {
        // The typed text is remembered only while the dialog is shown, because the block is left
        // when showDialog is false, so reopening starts empty.
        val state = remember {
            mutableStateOf("")
        }

        // Needed for the help-page navigation; the non-null assertion throws if the context is not
        // a FragmentActivity.
        var fraAct = with(ComposeExt) { LocalContext.getFraAct() }!!
        // Both outside dismissal and the cancel button pass false, so onDismiss never receives
        // true from this dialog.
        MDialog(onDismiss = { false.let { onDismiss.invoke(it) } }) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 47.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(composeColor(R.color.white), RoundedCornerShape(8.dp))
                    .emptyClick()
                    .padding(horizontal = 25.dp)
                    .padding(top = 30.5.dp, bottom = 25.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "导入抖音链接",
                    color = composeColor(R.color.black_222222),
                    fontSize = 15.sp
                )


                com.briralia.handshop.compose_component.MTextFieldObject.MTextField(
                    v = state.value, modifier = Modifier
                        .padding(top = 19.5.dp)
                        .background(
                            composeColor(R.color.back_ground_f8f8f8),
                            RoundedCornerShape(3.dp)
                        )
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                    placeholder = span(
                        "请复制抖音链接粘贴到这里",
                        SpanStyle(color = composeColor(R.color.gray_aaaaaa), fontSize = 14.sp)
                    ).toAnnotatedString(), maxLines = 1, onValueChange = remember(state) {
                        {
                            // Each edit replaces the whole text; maxLines = 1 keeps it on one
                            // line.
                            state.value = it
                        }
                    },
                )


                val colorLink = "#435FA1".composeColor()
                Text(
                    text = "如何获取短视频链接？",
                    modifier = Modifier
                        .padding(top = 11.dp)
                        .noRippleClick {
                            // Opens the common web view route with a title, the official-document
                            // flag and a help page built from Constants.H5_BASE_NEW_URL, started
                            // for AppConfig.REQUSET_CODE.
                            Router.postcard(Router.COMMON_WEBVIEW)
                                .withString("title", "如何获取视频链接？")
                                .withBoolean("isOfficialDoc", true)
                                .withString(
                                    "url", "${Constants.H5_BASE_NEW_URL}doc/VideoSpeedReduction.html"
                                )
                                .navigation(fraAct, AppConfig.REQUSET_CODE)
                        }
                        .align(Alignment.Start),
                    color = colorLink,
                    fontSize = 13.sp
                )
                Row(
                    modifier = Modifier.padding(top = 20.dp)
                        .height(36.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel and confirm each take half the row width because both use weight(1f),
                    // with a 14.5dp gap between them.
                    CommonBtn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(composeColor(R.color.white))
                            .border(
                                0.5.dp,
                                composeColor(R.color.gray_dddddd),
                                RoundedCornerShape(22.5.dp),
                            )
                            .noRippleClick(onClick = remember(onDismiss) {
                                {
                                    false.let { onDismiss.invoke(it) }
                                }
                            }),
                    ) {
                        Text(
                            text = "取消",
                            color = composeColor(R.color.black_222222),
                            fontSize = 14.sp
                        )
                    }
                    Spacer(modifier = Modifier.width(14.5.dp))

                    // The click lambda is remembered keyed on the text state and onSure, so it is
                    // rebuilt if the caller passes a new onSure.
                    GradientBtn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .noRippleClick(onClick = remember(state, onSure) {
                                {
                                    try {
                                        // A null result from douyinLinkT becomes an empty string,
                                        // so onSure can be called with "" when no link was found;
                                        // only a thrown exception stops the call.
                                        var url = douyinLinkT(state.value) ?: ""
                                        url.let { onSure.invoke(it) }

                                    } catch (e: Exception) {
                                        // Catches the IllegalArgumentException that douyinLinkT
                                        // throws for a link with the wrong prefix, and any
                                        // exception thrown while the link is resolved.
                                        toast("请输入包含有效的抖音链接")
                                    }
                                }
                            }),
                    ) {
                        Text(
                            text = "确定",
                            fontSize = 14.sp
                        )
                    }
                }

            }


        }
    }
}

/**
 * Runs the pasted text through GetVideoUrl and accepts the result only if it starts with the
 * Douyin video-page prefix, throwing otherwise; a null or empty result is returned as it is,
 * without the check.
 */
private fun douyinLinkT(it: String?): String? {
    val url =
        GetVideoUrl().getVideoUrl(it, "")
    val prefix = "https://www.douyin.com/video/"
    // Example: an empty result skips the check and returns the empty string; a non-empty result
    // with another host fails require and throws IllegalArgumentException with the "unsupported
    // video format" message.
    return if (!Strings.isNullOrEmpty(url)) {
        // 验证是否是抖音链接
        require(!(url == null || !url.startsWith(prefix))) { "不支持的视频格式" }
        // A result that passes the prefix check is returned unchanged.
        url
    } else {
        url
    }
}

/**
 * Pulls the first Douyin short link out of the text and makes sure it ends with a slash, or
 * returns an empty string when there is no match; the result is remembered and recomputed only
 * when the text value changes.
 */
@Composable
fun douyinLinkText(text: MutableState<String?>): String {
    // The pattern accepts http or https, needs at least one word character after the short-link
    // host and allows an optional slash; a null text is treated as empty, and a path such as ab-cd
    // is cut at ab because a hyphen is not a word character.
    return remember(text.value) {
        // 匹配 http(s) + 域名 + 路径（至少1个字符，末尾斜杠可选）
        val pattern =
            "https?://v\\.douyin\\.com/\\w+/?".toRegex()

        // 找到第一个匹配项
        val matchResult = pattern.find(text.value.orEmpty()) ?: return@remember ""

        // 获取匹配到的字符串
        val url = matchResult.value

        // 检查是否以斜杠结尾
        // 如果没有斜杠，在末尾添加一个斜杠
        if (url.endsWith("/")) {
            // A match that already ends in a slash is returned as it is.
            url
        } else {
            // Example: a match ending in "/abc" becomes "/abc/", so both forms give the same
            // string.
            url + "/"
        }
    }
}
