/*
 * Shows and edits the video and picture material of one album inside a host activity, with a
 * Compose screen that offers a video tab, a picture tab or both in a pager. The start functions
 * pack arguments into a bundle; initView copies them into the activity-scoped AddStoreVideoPartVM
 * and then sets Main as the compose content. Main shares three Compose state flags with
 * PopupWindow and cancelMove to switch batch move mode per tab, and hands each page to Item, which
 * gives it its own view model store. Save, headquarters-import and phone-pick flows refresh the
 * list and statistics, then call updateResult so the caller sees a result once close() finishes
 * the activity.
 */
package com.briralia.handshop.blast_store.view

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.fasterxml.jackson.databind.JsonNode
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.style.PictureSelectorStyle
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.compose_component.CommonTitle
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.databinding.ActComposeBinding
import com.briralia.handshop.dialog.tips.KnowTipsDialog
import com.briralia.handshop.ext.ComposeExt.fraAct
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getIntOrNull
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.rootView
import com.briralia.handshop.ext.setMainColorStyle
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.fragment.SelectHQVideoBankFragment
import com.briralia.handshop.helper.GlideEngine
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.modle.req.AddShopVideoReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.utils.visible
import io.reactivex.Observable
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The fragment fills an activity started through startWithSampleActResult, and its result goes
 * back through setResult on that activity.
 */
class AddStoreVideoPartFragment : BaseFragment<IPresenter<*>>(){

    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86400000.
     */
    val dayTime = 86400000L

    /**
     * Scoped to the activity through actViewModels, so initView, Main and the save and import
     * callbacks all share one instance and its statistics.
     */
    internal val actVM: AddStoreVideoPartVM by actViewModels()

    override fun layoutId() = R.layout.act_compose

    /**
     * Set from the "TAB_TYPE" argument in initView before Main first composes; Main reads it to
     * choose between the two-page pager and a single page.
     */
    var tabType = TAB_TYPE_ALL
    /**
     * Stays null until an image save succeeds; updateResult adds the "count" extra only when it is
     * set.
     */
    private var savedCount: Int? = null
    /**
     * Builds the caller's result: always RESULT_OK with an empty "RESULT_DATA" extra, plus "count"
     * when savedCount is known. startForResult reads that "count", falling back to 0.
     */
    fun updateResult() {
        setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_DATA", "").apply {
            savedCount?.let { putExtra("count", it) }
        })
    }

    @Composable
    fun StartTest() {
        startForResult(LocalContext.fraAct!!, 2)
            .lifecycleNor(LocalContext.fraAct!!.lifecycle)
            .subscribe()
    }

    /**
     * Arguments are read under the keys that the companion start() writes, with defaults when a
     * key is missing: photoId 0, topOrgId 0, headFlag 1, taskStatus 1, a daily cycle and
     * TAB_TYPE_ALL.
     */
    override fun initView() {
        arguments?.apply {
            actVM.photoId = getLong("photoId", 0)
            actVM.bossOrgId = getLongOrNull("bossOrgId")
            actVM.startTime = getLongOrNull("startTime")
            actVM.endTime = getLongOrNull("endTime")
            actVM.sourceType = getIntOrNull("TYPE")
            actVM.taskId = getLongOrNull("TASK_ID")
            actVM.topOrgId.value = getLongOrNull("topOrgId") ?: 0L
            actVM.headFlag = getInt(EXTRA_HEAD_FLAG, 1)
            actVM.photoName = getString(EXTER_PHOTO_NAME, "")
            actVM.taskStatus = getInt("EXTRA_STATUS", 1)
            actVM.cycle = getInt(EXTER_TAST_CYCLE, CreateTaskIFace.TaskCycle.CYCLE_DAY.value)
            // Set here because Main, composed just below, decides its layout from tabType.
            tabType = getInt("TAB_TYPE", TAB_TYPE_ALL)
        }
        // Main gets the activity-scoped actVM instead of building its own default view model.
        content.getBinder<ActComposeBinding>()?.apply {
            composeContent.setContent { Main(actVM) }
        }
        //返回时提示
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = backTips()
        })
        // Only non-staff accounts run this check; the empty observer just subscribes it under the
        // fragment's lifecycle.
        if (!AccountHelper.isFromStaff()) {
            actVM.checkTopShopHasVideo().lifecycleNor(lifecycle).subscribe(object : BaseObserver<Long>() {})
        }
    }

    /**
     * The host activity supplies a title bar view; Main hides it because CommonTitle draws its own
     * header.
     */
    private fun hideTitleBar() {
        requireActivity().rootView?.let {
            it.findViewById<View>(com.briralia.beautiful.R.id.titleBar)?.visibility = false.visible
        }
    }

    /**
     * When taskId is valid, a confirmation dialog is shown and close() runs only from its
     * callback; otherwise the screen closes at once.
     */
    fun backTips() {
        if (actVM.taskId.isValid()) {
            KnowTipsDialog.taskTip(requireActivity()){
                close()
            }
        } else {
            close()
        }
    }

    /**
     * updateResult runs before finish so the result is in place before the host activity finishes.
     */
    override fun close() {
        updateResult()
        requireActivity()?.finish()
    }

    /**
     * Owns the page layout: a 45dp header floating above the content, then either a two-page pager
     * or one Item, with the batch popup drawn on top.
     */
    @WhiteBGPreviews
    @Composable
    fun Main(vm: AddStoreVideoPartVM = viewModel(AddStoreVideoPartVM::class.java, this)) {
        // The pager starts on page 0, the video page; in single-tab mode it is never scrolled, so
        // the only tab stays selected.
        val pagerState = rememberPagerState(0)
        val uiState by vm.uiState
        val act = LocalContext.fraAct

        // Item reports its upload state here through onUploadState; while it is true the batch
        // button does not open the popup.
        val popupVisible = remember { mutableStateOf(false) }

        // Keyed on Unit, so the title bar is hidden once when Main enters composition, not on
        // every recomposition.
        LaunchedEffect(key1 = Unit, block = {
            hideTitleBar()
        })
        //视频移动或照片移动模式,只有在视频或照片的各自tab才有效
        val isVideoPage = (tabType == TAB_TYPE_ALL).judge(pagerState.currentPage == 0, tabType == TAB_TYPE_VIDEO)
        // Only the move flag of the visible tab matters, so turning on picture move mode leaves
        // the video page unchanged.
        val isMoveModel = isVideoPage.judge(isVideoMoveModel, isPicMoveModel)

        Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {
            Column() {
                //头部
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .zIndex(10f)//确保是浮在最上面
                ) {
                    //标题
                    CommonTitle(
                        title = "",
                        onBackClick = { backTips() },
                    )
                    //tabs
                    Tab(modifier = Modifier
                        .wrapContentWidth()
                        .align(Alignment.Center),
                        tabs = mutableListOf<String>().apply {
                            // With TAB_TYPE_ALL both labels are added, each with its total from
                            // the statistics; with one type only its label is added, and Tab then
                            // draws no underline.
                            if (tabType == TAB_TYPE_ALL || tabType == TAB_TYPE_VIDEO) {
                                add("视频(${uiState.statisticsData.totalVideoNum})")
                            }
                            if (tabType == TAB_TYPE_ALL || tabType == TAB_TYPE_PIC) {
                                add("图片(${uiState.statisticsData.totalPicNum})")
                            }
                        },
                        pagerState = pagerState,
                        tabChange = {
                            cancelMove((it == 0).judge(1, 2))
                            vm.materialType = (it == 0).judge(1, 2)
                            vm.statisData()
                        })
                    // Staff accounts get no batch button. Tapping it in move mode cancels move for
                    // the visible tab; otherwise it opens the popup unless an upload popup is
                    // showing.
                    if (!AccountHelper.isFromStaff()) {
                        Text(
                            text = isMoveModel.judge("取消", "批量"),
                            modifier = Modifier.noRippleClick {
                                if (isMoveModel) {
                                    cancelMove(isVideoPage.judge(1, 2))
                                } else if (!popupVisible.value) {
                                    isBatch = true
                                }
                            }.background(Color.White).padding(horizontal = 15.dp).align(Alignment.CenterEnd),
                            color = R.color.red_f0142d.composeColor(),
                            fontSize = 16.sp,
                        )
                    }
                }
                // Page index 0 maps to material type 1 (video) and index 1 to material type 2
                // (picture); each page gets its own Item.
                if (tabType == TAB_TYPE_ALL) {
                    HorizontalPager(
                        count = 2,
                        state = pagerState,
                    ) { index ->
                        val materialType = (index == 0).judge(1, 2)
                        Item(
                            materialType = materialType,
                            photoId = vm.photoId,
                            topOrgId = vm.topOrgId.value,
                            bossOrgId = vm.bossOrgId,
                            startTime = vm.startTime,
                            endTime = vm.endTime,
                            sourceType = vm.sourceType,
                            taskVideoNum = uiState.statisticsData.taskVideoNum,
                            taskPicNum = uiState.statisticsData.taskPicNum,
                            taskId = vm.taskId,
                            headFlag = vm.headFlag,
                            isMoveModel = isMoveModel,
                            totalVideoDuration = uiState.statisticsData.taskVideoDuration,
                            onCancelMove = { cancelMove(materialType) },
                            photoName = vm.photoName,
                            taskStatus = vm.taskStatus,
                            cycle = vm.cycle,
                            actionType = vm.actionType,
                            onUploadState = { popupVisible.value = it }
                        )
                    }

                } else {
                    // tabType is passed straight as materialType, which holds because
                    // TAB_TYPE_VIDEO is 1 and TAB_TYPE_PIC is 2, the same values as the video and
                    // picture material types.
                    Item(
                        materialType = tabType,
                        photoId = vm.photoId,
                        topOrgId = vm.topOrgId.value,
                        bossOrgId = vm.bossOrgId,
                        startTime = vm.startTime,
                        endTime = vm.endTime,
                        sourceType = vm.sourceType,
                        taskVideoNum = uiState.statisticsData.taskVideoNum,
                        taskPicNum = uiState.statisticsData.taskPicNum,
                        taskId = vm.taskId,
                        headFlag = vm.headFlag,
                        isMoveModel = isMoveModel,
                        totalVideoDuration = uiState.statisticsData.taskVideoDuration,
                        onCancelMove = { cancelMove(tabType) },
                        photoName = vm.photoName,
                        taskStatus = vm.taskStatus,
                        cycle = vm.cycle,
                        actionType = vm.actionType,
                        onUploadState = { popupVisible.value = it }
                    )
                }
            }

            // The chosen popup action goes into vm.actionType for the Items to read; the popup
            // closes and move mode starts only on the visible tab.
            if (isBatch) {
                PopupWindow(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 30.dp, end = 5.dp)
                ) { action ->
                    vm.actionType = action
                    isBatch = false
                    if (isVideoPage) {
                        isVideoMoveModel = true
                    } else {
                        isPicMoveModel = true
                    }
                }
            }

        }

        // Loads the statistics once on entry; tab switches reload them through tabChange.
        LaunchedEffect(key1 = Unit, block = {
            vm.statisData()
        })
    }

    /**
     * Material type 2 clears picture move mode; any other value, including 1, clears video move
     * mode.
     */
    fun cancelMove(materialType :Int) {
        if (materialType == 2){
            isPicMoveModel = false
        }else {
            isVideoMoveModel = false
        }
    }
    /**
     * These three flags are Compose state, so Main recomposes when cancelMove, PopupWindow or the
     * batch button changes them.
     */
    var isVideoMoveModel by false.mutableStateOf()
    var isPicMoveModel by false.mutableStateOf()
    var isBatch by false.mutableStateOf()

    /**
     * Draws the batch menu as an image with two invisible tap areas over it.
     */
    @Composable
    fun PopupWindow(
        modifier: Modifier,
        onAction: (Int) -> Unit,
    ) {
        // The full-screen box catches taps outside the menu and closes it by clearing isBatch.
        Box(modifier = Modifier
            .fillMaxSize()
            .noRippleClick { isBatch = false }) {
            // The menu is fixed at 88 by 90 dp, placed by the modifier the caller gives.
            Box(modifier = modifier.size(88.dp, 90.dp)) {
                Image(
                    painter = R.drawable.photo_popu.composePaint(),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize()
                )

                // The 10dp top padding leaves room above the two tap areas, which split the rest
                // evenly by weight.
                Column(modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 10.dp)) {
                    // The upper half sends action 1.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .noRippleClick { onAction(1) }
                    )
                    // The lower half sends action 2.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .noRippleClick { onAction(2) }
                    )
                }
            }
        }
    }

    /**
     * Tab labels in a row; tapping one calls tabChange first, then animates the pager to that
     * index.
     */
    @Composable
    fun Tab(modifier: Modifier, tabs: List<String>, pagerState: PagerState, tabChange: (Int) -> Unit) {
        Row(modifier = modifier) {
            // Index matches pager page, so the labels must come in the same order as the pages:
            // video first, then picture.
            tabs.forEachIndexed { index, s ->
                if (index > 0) {
                    Spacer(
                        modifier = modifier
                            .width(25.dp)
                            .background(R.color.white.composeColor())
                    )
                }
                // Remembered per label position, so each label keeps one scope across
                // recompositions for its scroll animation.
                val scope = rememberCoroutineScope()
                Column(modifier = modifier.noRippleClick {
                    tabChange(index)
                    scope.launch { pagerState.animateScrollToPage(index) }
                }) {
                    // 判断是否为选中项
                    val selected = pagerState.currentPage == index

                    Text(
                        text = s,
                        modifier = Modifier.padding(top = 7.5.dp),
                        color = R.color.black_222222.composeColor(),
                        fontSize = 18.sp,
                        fontWeight = selected.judge(FontWeight.Bold, FontWeight.Normal)
                    )
                    // The gradient underline appears only under the selected label and only when
                    // there is more than one tab.
                    if (selected && tabs.size > 1) {
                        Box(
                            Modifier
                                .padding(top = 3.dp)
                                .size(width = 22.dp, height = 2.5.dp)
                                .background(
                                    brush = Brush.horizontalGradient(
                                        listOf(
                                            "#EF3A3F", "#FBC3C5"
                                        ).map { it.composeColor() }
                                    ),
                                    RoundedCornerShape(1.5.dp)
                                )
                                .align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }
        }
    }

    /**
     * Wraps itemContent in a fresh ViewModelStoreOwner, so view models made inside a page belong
     * to that page and not to the activity.
     */
    @Composable
    fun Item(
        materialType : Int = 2,
        photoId: Long = 0,
        topOrgId: Long = 0,
        bossOrgId: Long? = null,
        startTime: Long? = null,
        endTime: Long? = null,
        sourceType: Int? = null,
        taskVideoNum :Int = 0,
        taskPicNum :Int = 0,
        taskId: Long? = null,
        isMoveModel: Boolean = false,
        headFlag: Int = 1,
        photoName: String = "",
        totalVideoDuration: Long,
        onCancelMove: () -> Unit = {},
        taskStatus: Int,
        cycle: Int = CreateTaskIFace.TaskCycle.CYCLE_DAY.value,
        actionType: Int,
        onUploadState: (Boolean) -> Unit = {}
    ) {
        //仅支持VM传递
        val viewModelStore by remember { ViewModelStore().mutableStateOf() }
        // Remembered, so the owner survives recomposition and each page keeps its own view models
        // while it stays composed.
        val viewModelStoreOwner by remember {
            object : ViewModelStoreOwner {
                override val viewModelStore: ViewModelStore = ViewModelStore()
            }.mutableStateOf()
        }
        // When the Item leaves composition, for example when a pager page is disposed, its store
        // is cleared and the page's view models are released.
        DisposableEffect(viewModelStoreOwner) {
            onDispose { viewModelStoreOwner.viewModelStore.clear() }
        }
        // Any view model lookup inside itemContent resolves against this page's owner.
        CompositionLocalProvider(
            LocalViewModelStoreOwner provides viewModelStoreOwner
        ) {
            itemContent(
                photoId,
                topOrgId,
                bossOrgId,
                startTime,
                endTime,
                sourceType,
                taskId,
                materialType,
                headFlag,
                photoName,
                taskStatus,
                cycle,
                actionType,
                totalVideoDuration,
                isMoveModel,
                this@AddStoreVideoPartFragment,
                onUploadState,
                taskVideoNum,
                taskPicNum,
                onCancelMove
            )
        }
    }

    /**
     * 保存视频或图片的改动
     */
    internal fun saveVideoPartChanged(
        vm: AddStoreVideoPartVM,
        activity: FragmentActivity,
        videoList: List<VideoData>,
        uploadStatus: MutableState<String>,
        materialType: Int = 1
    ) {
        // An empty list does nothing and reports nothing.
        if (videoList.isEmpty()) return
        // Material type 1 (video) is saved wholly by the view model; other types go through an
        // encryption check first.
        if (materialType == 1) {
            vm.saveVideoPartChanged(activity, videoList, uploadStatus)
        } else {
            var selectedUploadList: List<VideoData>? = null
            // The check emits the list to upload; the difference from the full list goes on as the
            // last argument, e.g. 5 selected and 3 returned passes 2.
            vm.checkEncryption(videoList)
                .flatMap { uploadList ->
                    selectedUploadList = videoList
                    vm.saveImagePartChanged(
                        activity,
                        uploadList,
                        materialType,
                        videoList.size - uploadList.size
                    )
                }
                .lifecycleNor(lifecycle)
                .subscribe(object :
                    RequestObserver<JsonNode>(requireContext(), false, true) {
                    // Reads "total" from the response, which optInt turns into 0 when absent, and
                    // keeps it as savedCount for the result.
                    override fun onSucceed(data: JsonNode) {
                        val jsonObject = JSONObject(data.toString())
                        val total = jsonObject.optInt("total")
                        savedCount = total
                        setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra("count", total)
                        )
                        // The list and statistics reload after the save; updateResult then
                        // rebuilds the result with "RESULT_DATA" and the saved count.
                        vm.getVideoPartList(false,materialType)
                        actVM.statisData()
                        updateResult()
                    }

                    // Only error code 900000 still refreshes and updates the result; any other
                    // failure changes nothing here.
                    override fun onError(code: Int, msg: String?) {
                        if (code == 900000) {
                            vm.getVideoPartList(false,materialType)
                            actVM.statisData()
                            updateResult()
                        }
                    }

                })
        }
    }

    /**
     * 从连锁品牌视频库添加
     */
    internal fun addVideoFromHeadquarters(vm: AddStoreVideoPartVM, materialType: Int) {
        // Opens the headquarters library for this album, material type and task; nothing happens
        // unless the returned intent has "RESULT_DATA".
        SelectHQVideoBankFragment.start(
            requireActivity(),
            vm.topOrgId.value,
            vm.photoId,
            materialType,
            vm.taskId
        ).lifecycleNor(lifecycle).subscribe(object : BaseObserver<ActivityResultInfo>() {
            override fun fire(value: ActivityResultInfo) {
                super.fire(value)
                if (value.data?.hasExtra("RESULT_DATA") == true) {
                    updateResult()
                    // When the library left uuIds in the shared static cache, they are sent with
                    // changeVideo and the refresh waits for its callback; with no cache the list
                    // and statistics refresh at once.
                    if (AddStoreVideoPartVM.headVideoPartCacheList != null) {
                        AddStoreVideoPartVM.headVideoPartCacheList?.let { headVideoPartCacheList ->
                            vm.changeVideo(
                                requireActivity(), AddShopVideoReq(
                                    photoId = vm.photoId,
                                    uuIds = headVideoPartCacheList,
                                    materialType = materialType,
                                    sourceType = vm.sourceType,
                                    taskId = vm.taskId
                                ),
                                {
                                    vm.getVideoPartList(false, materialType)
                                    actVM.statisData()
                                }
                            )

                        }
                    } else {
                        vm.getVideoPartList(false,materialType)
                        actVM.statisData()
                    }
                }
            }
        })
    }

    /**
     * 从手机添加
     */
    internal fun addVideoFromPhone(
        activity: FragmentActivity,
        materialType: Int,
        sourceType: Int? = null,
        onSuccess: (List<VideoData>) -> Unit
    ) {
        // Material type 1 opens a video-only gallery and any other type an image-only one; the
        // picked files go to addVideoFromPhoneCallback with onSuccess.
        PictureSelector.create(this)
            .let {
                if (materialType == 1) {
                    it.openGallery(SelectMimeType.ofVideo())
                } else {
                    it.openGallery(SelectMimeType.ofImage())
                }
            }
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectorUIStyle(PictureSelectorStyle().setMainColorStyle(requireContext()))
            .setMaxSelectNum(Int.MAX_VALUE)
            .setMaxVideoSelectNum(Int.MAX_VALUE)
            .setRecordVideoMaxSecond(300)
            .setFilterVideoMaxSecond(300)
            .setFilterVideoMinSecond(2)
            .setFilterMaxFileSize(500 * 1024L)
            .forResult(addVideoFromPhoneCallback(activity,sourceType,onSuccess))
    }

    /**
     * Clears the shared static cache and this album's upload callback, keyed by photoId, so a
     * later screen does not inherit them.
     */
    override fun onDestroy() {
        super.onDestroy()
        AddStoreVideoPartVM.headVideoPartCacheList = null
        AddStoreVideoPartVM.uploadThread.callBacks.remove(actVM.photoId)
    }

    companion object {
        /**
         * Emits the saved count only when the activity ends with RESULT_OK and data, using 0 when
         * "count" is missing; other outcomes complete empty.
         */
        fun startForResult(activity: FragmentActivity, photoId: Long): Observable<Int> =
            AddStoreVideoPartFragment::class.java.startWithSampleActResult(
                activity,
                "相册详情",
                bundleOf("photoId" to photoId))
                .flatMap {
                    if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                        Observable.just(it.data.getIntExtra("count", 0))
                    } else {
                        Observable.empty()
                    }
                }

        fun start(activity: FragmentActivity, photoId: Long ,title : String) : Observable<ActivityResultInfo> =
            AddStoreVideoPartFragment::class.java.startWithSampleActResult(
                activity,
                title,
                bundleOf("photoId" to photoId)
            )

        /**
         * Each key written here must match the key initView reads, including the EXTRA and EXTER
         * constants below.
         */
        fun start(
            activity: FragmentActivity, photoId: Long, bossOrgId: Long? = null,
            topOrgId: Long? = null, startTime: Long? = null, endTime: Long? = null,
            sourceType: Int? = null, taskId: Long? = null, tabType: Int = TAB_TYPE_ALL,
            headFlag: Int = 1, photoName: String, taskStatus: Int = 1,
            cycle: Int = CreateTaskIFace.TaskCycle.CYCLE_DAY.value, title :String
        ) : Observable<ActivityResultInfo> =
            AddStoreVideoPartFragment::class.java.startWithSampleActResult(
                activity,
                title,
                bundleOf(
                    "photoId" to photoId, "bossOrgId" to bossOrgId,
                    "startTime" to startTime, "endTime" to endTime,
                    "TYPE" to sourceType,
                    "topOrgId" to topOrgId,
                    "TASK_ID" to taskId,
                    "TAB_TYPE" to tabType,
                    AddStoreVideoPartFragment.EXTRA_HEAD_FLAG to headFlag,
                    AddStoreVideoPartFragment.EXTER_PHOTO_NAME to photoName,
                    AddStoreVideoPartFragment.EXTER_TAST_CYCLE to cycle,
                    "EXTRA_STATUS" to taskStatus)
            )

        /**
         * The values 1 and 2 double as material types, which Main relies on when it passes tabType
         * as materialType.
         */
        val TAB_TYPE_VIDEO  = 1
        val TAB_TYPE_PIC  = 2
        val TAB_TYPE_ALL  = 3
        const val EXTRA_HEAD_FLAG = "EXTRA_HEAD_FLAG"
        const val EXTER_PHOTO_NAME = "EXTER_PHOTO_NAME"
        const val EXTER_TAST_CYCLE = "EXTER_TAST_CYCLE"
        const val SP_LAST_TIPS_TIME = "SP_LAST_TIPS_TIME"
    }

}
