package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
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
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.timeHMS
import kotlin.jvm.internal.Ref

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
    // The swipe-refresh state is remembered across recompositions, so the flags set below persist
    // until another refresh code overrides them.
    val refreshState = rememberSmartSwipeRefreshState()
    val refreshValue by state.refreshState.observeAsState(0)
    // map the refresh code of the ui state to the swipe-refresh flags
    when (refreshValue) {
        0 -> {
            refreshState.setRefreshFlag(SmartSwipeStateFlag.IDLE)
            refreshState.setLoadMoreFlag(SmartSwipeStateFlag.IDLE)
        }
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
        4 -> {
            refreshState.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
            refreshState.setLoadMoreFlag(SmartSwipeStateFlag.NO_MORE_DATA)
        }
        else -> {}
    }

    // This expansion state is shared by the list and the bottom action area, so toggling it in one
    // place is seen by the other.
    val expanded = remember {
        mutableStateOf(false)
    }
    // Only materialType 1 counts as video. Any other value takes the picture branches below.
    val isVideo = materialType == 1
    var showImportDialog by remember {
        false.mutableStateOf()
    }
    // The holder is passed to the move request and to constraintContent, which read the activity
    // from it. The host context must resolve to a FragmentActivity, because the !! throws
    // otherwise.
    val fraAct = Ref.ObjectRef<FragmentActivity>()
    fraAct.element = LocalContext.getFraAct()!!
    //恢复上传进度状态
    AppTheme {
        Column(
            modifier = Modifier.background(composeColor(R.color.back_ground)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Upload tracking applies only to video. This runs on every recomposition,
            // re-registering this album's callback under vm.photoId.
            if (isVideo) {
                AddStoreVideoPartVM.uploadThread?.callBacks?.put(vm.photoId, vm.uploadStatusChange)
                // While an upload for this photoId is running, the current status is replayed from
                // its first queued task. This requires uploadTasks to hold a non-empty list for
                // that id.
                if (AddStoreVideoPartVM.uploadThread.isUploading(vm.photoId)) {
                    vm.uploadStatusChange.invoke(
                        fraAct.element,
                        AddStoreVideoPartVM.uploadThread.uploadTasks[vm.photoId]!![0]
                    )
                }
            }
            // The staff-only header names the target album, which is headquarters when headFlag is
            // true and the store album otherwise.
            if (AccountHelper.isFromStaff()) {
                Text(
                    text = buildAnnotatedString {
                        this.append("上传到")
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
                        // The task summary is hidden when taskStatus is 3. The same condition also
                        // hides the bottom action area below.
                        if (vm.taskStatus != 3) {
                            this.append(
                                when (vm.cycle) {
                                    CreateTaskIFace.TaskCycle.CYCLE_DAY.value -> "，每日任务"
                                    CreateTaskIFace.TaskCycle.CYCLE_WEEK.value -> "，每周任务"
                                    CreateTaskIFace.TaskCycle.CYCLE_MONTH.value -> "，每月任务"
                                    else -> "，本次任务"
                                }
                            )
                            this.append("已上传")
                            // The video count comes from taskVideoNum, but the duration comes from
                            // state.statisticsData rather than the statisticsData parameter.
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
            // Non-staff users picking pictures see how long each picture lasts as a shot.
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
            // The upload banner needs a non-empty status, video material and no move mode. The
            // caller is notified on every recomposition, with true or false, so onUploadState
            // should tolerate repeated calls.
            if (!vm.uploadStatus.value.isNullOrEmpty() && isVideo && !state.isMoveModel()) {
                //标记当前正在上传
                onUploadState(true)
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
                    // Here the activity is nullable, so the cancel click does nothing when no
                    // FragmentActivity resolves.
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
            // The weight makes the list fill the space between the header texts and the bottom
            // bar. Pull-to-refresh is off, leaving only load-more.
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
            // Move mode swaps the bottom action area for the select-all and move bar.
            if (state.isMoveModel()) {
                Row(
                    modifier = Modifier.background(Color.White).fillMaxWidth()
                        .padding(15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The checkbox shows the UI select-all state, while changes go to the view
                    // model, which updates the state.
                    CheckBox(checked = state.isUISelectAll(),onCheckedChange = {
                        vm.moveSelectAllChange(it)
                    }) {
                        Text(text = "全选")
                    }
                    Spacer(Modifier.weight(1f))
                    GradientButton(
                        modifier = Modifier.height(40.dp).widthIn(min = 199.dp),
                        colors = colorsRedToOrange,
                        shape = RoundedCornerShape(20.dp),
                        alpha = if (state.selectMoveVideoIdList.isEmpty() && !state.isSelectAll()) 0.5f else 1.0f,
                        onClick = {
                            vm.setClickMove {
                                vm.moveSelectParStoreRequest(fraAct, onMoveSuccess, onDeleteSuccess)
                            }
                        }) {
                        // The label reads, for example, "移至3项 或 <folder>文件夹" when three items are
                        // selected. The folder text comes from statisticsData for vm.parId.
                        MoreSettingBeanText(
                            item = TextBean("移至" ,"${state.selectMoveVideoIdList.size}" ,"项" + " 或 " ,"${state.statisticsData.getFolderText(vm.parId)}" ,"文件夹")
                        )
                    }
                }
            } else {
                if (vm.taskStatus != 3) {
                    ConstraintLayout(
                        modifier = Modifier.background(Color.White).fillMaxWidth()
                            .padding(15.dp)
                    ) {
                        // showImportDialog is owned by this screen and passed down with its
                        // setter, so it survives while the bottom area recomposes.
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
