/*
 * Debug screen that lists recorded push messages in a Compose UI hosted by the fragment's
 * act_compose layout. Records come from DebugDataHelper in two ways: a one-shot cache read on
 * start and on pull-to-refresh, and a LiveData that delivers later changes. Both replace the
 * contents of pushRecordList, and Main reads that list, so it recomposes. Every UI action becomes
 * a ClickEvent routed through onClick, which carries out the side effects, while UIState holds the
 * Compose state for the menu, the config dialog, the refresh indicator and the online dot. Tapping
 * a record re-dispatches its JSON through PushMessageHelper; long pressing copies it.
 */
package com.briralia.handshop.fragment.debug

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeRefreshState
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.databinding.ActComposeBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.helper.DebugDataHelper
import com.briralia.handshop.helper.PushMessageHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor

class PushRecordListFragment : BaseFragment<IPresenter<*>>() {
    /**
     * Snapshot state list read directly by Main, so changing it recomposes the list; every writer
     * in this class replaces it whole with clear followed by addAll.
     */
    var pushRecordList = mutableStateListOf<DebugDataHelper.PushRecord>()
    override fun layoutId() = R.layout.act_compose
    /**
     * The popup and config dialog start hidden; the refresh state and online flag take UIState's
     * defaults.
     */
    private val uiState = UIState(mutableStateOf(false), mutableStateOf(false))

    override fun initView() {
        // Content is set before the first load, so the empty placeholder shows until the cache
        // read returns; if getBinder yields null no UI is set, but loading and the observers still
        // run.
        content.getBinder<ActComposeBinding>()?.composeContent?.setContent {
            Main(uiState, ::onClick)
        }
        loadPushRecord()
        // Both observers use the fragment as lifecycle owner, so they stop with it; each emission
        // replaces the whole list, as loadPushRecord does.
        DebugDataHelper.INSTANCE.pushRecordChangedLiveData.observe(this) {
            pushRecordList.clear()
            pushRecordList.addAll(it)
        }
        // Feeds the status dot in the header; until the first emission pushOnLine keeps its
        // default false, which draws the dot red.
        DebugDataHelper.INSTANCE.pushOnLineState.observe(this) {
            uiState.pushOnLine = it
        }
    }

    /**
     * Reads the stored push cache through the shared scheduler transformer, and lifecycleNor binds
     * the subscription to the fragment lifecycle. On success it swaps the list and sets the
     * refresh flag to SUCCESS, which ends the pull-to-refresh indicator started by RefreshEvent.
     */
    private fun loadPushRecord() {
        DebugDataHelper.INSTANCE.readDebugPushCache()
            .compose(HttpApiService.schedulersTransformer())
            .lifecycleNor(lifecycle)
            .subscribe {
                pushRecordList.clear()
                pushRecordList.addAll(it)
                uiState.refreshState.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
            }
    }

    /**
     * Single handler for every ClickEvent sent by the composables, so side effects that need the
     * context or lifecycle stay in the fragment.
     */
    private fun onClick(event: ClickEvent) {
        when (event) {
            ClickEvent.BackEvent -> close()
            ClickEvent.RefreshEvent -> loadPushRecord()
            ClickEvent.ClearRecordEvent -> {
                // The menu is closed here because the clear item in MorePopupMenu does not close
                // it; after the cache is cleared the list is reloaded from the cache rather than
                // emptied locally, and a failure is only printed.
                uiState.showPopup = false
                DebugDataHelper.INSTANCE.clearPushCache()
                    .lifecycleNor(lifecycle)
                    .subscribe({
                        loadPushRecord()
                    }, {
                        it.printStackTrace()
                    })
            }
            ClickEvent.CheckOnLineStateEvent -> {
                // Comparing with true means a LiveData that has no value yet is reported as
                // offline.
                ViewUtils.showToast(if (DebugDataHelper.INSTANCE.pushOnLineState.value == true) "在线" else "离线")
            }
            is ClickEvent.PushConfigInfoEvent -> {
                // The payload is the plain text of the config dialog, labels included.
                ViewUtils.copyData(event.pushConfigInfo, requireContext())
                ViewUtils.showToast("已复制到剪切板")
            }
            is ClickEvent.CopyEvent -> {
                ViewUtils.copyData(event.pushRecord.pushJsonContent, requireContext())
                ViewUtils.showToast("已复制到剪切板")
            }
            is ClickEvent.PushEvent -> {
                // Replays the stored JSON through PushMessageHelper's dispatch path.
                PushMessageHelper.dispatchPushMessage(requireContext(), event.pushRecord.pushJsonContent)
            }
        }
    }


    /**
     * Root screen: a 50dp header with back button, title, online dot and overflow menu, then
     * either an empty placeholder or the refreshable record list. The config dialog is composed
     * last and renders nothing unless its flag is set.
     */
    @Composable
    fun Main(uiState: UIState, onClick: ((event: ClickEvent) -> Unit)) {

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .background(color = composeColor(R.color.back_ground))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color.White),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = { onClick(ClickEvent.BackEvent) }) {
                    Icon(Icons.Default.ArrowBack, contentDescription = null)
                }
                Text("推送记录", color = Color.Black, fontSize = 18.sp)
                // The 8dp dot is aligned to the start of this Box, and the button's 5dp start
                // padding shifts it right, so the dot sits at its left edge; the menu shares this
                // Box so it is placed relative to the button.
                Box {
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .height(8.dp)
                            .width(8.dp)
                            .background(
                                if (uiState.pushOnLine) Color.Green else Color.Red,
                                RoundedCornerShape(4.dp)
                            )
                    )
                    IconButton(
                        onClick = { uiState.showPopup = true },
                        modifier = Modifier.padding(start = 5.dp)
                    ) {
                        Icon(Icons.Default.MoreVert, contentDescription = null)
                    }
                    MorePopupMenu(uiState, onClick)
                }
            }
            // While the list is empty SmartSwipeRefresh is not composed, so pull-to-refresh exists
            // only when at least one record is shown; new records can still arrive through the
            // LiveData observer.
            if (pushRecordList.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = composePaint(id = R.drawable.empty_data),
                            contentDescription = null
                        )
                        Text(
                            "暂无记录",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 14.sp
                        )
                    }
                }
            } else {
                // Load more is off; a pull sends RefreshEvent, and the indicator stays until
                // loadPushRecord sets SUCCESS.
                SmartSwipeRefresh(
                    state = uiState.refreshState,
                    onRefresh = { onClick(ClickEvent.RefreshEvent) },
                    isNeedLoadMore = false
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        content = {
                            items(pushRecordList) { pushRecord ->
                                // Tap re-dispatches the push, long press copies its JSON
                                Text(
                                    pushRecord.pushJsonContent.orEmpty(),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color.White)
                                        .padding(10.dp)
                                        .pointerInput(pushRecord) {
                                            // pointerInput is keyed on pushRecord, so the gesture
                                            // block restarts when a row shows another record,
                                            // instead of sending events for the record it first
                                            // captured.
                                            detectTapGestures(
                                                onTap = { onClick(ClickEvent.PushEvent(pushRecord)) },
                                                onLongPress = { onClick(ClickEvent.CopyEvent(pushRecord)) }
                                            )
                                        },
                                    color = composeColor(R.color.black_222222),
                                    fontSize = 14.sp
                                )
                            }
                        }
                    )
                }
            }
            AlertPushConfigInfoDialog(uiState, onClick)
        }
    }

    @Composable
    fun MorePopupMenu(uiState: UIState, onClick: ((event: ClickEvent) -> Unit)) {
        // The clear item leaves showPopup unchanged and relies on onClick to close the menu; the
        // other two items close it themselves before acting.
        DropdownMenu(
            expanded = uiState.showPopup,
            onDismissRequest = { uiState.showPopup = false }
        ) {
            DropdownMenuItem(onClick = { onClick(ClickEvent.ClearRecordEvent) }) {
                Text("清空记录")
            }
            DropdownMenuItem(onClick = {
                uiState.showPopup = false
                onClick(ClickEvent.CheckOnLineStateEvent)
            }) {
                Text("在线状态")
            }
            DropdownMenuItem(onClick = {
                uiState.showPopup = false
                uiState.showPushConfigDialog = true
            }) {
                Text("推送配置")
            }
        }
    }

    @Composable
    fun AlertPushConfigInfoDialog(uiState: UIState, onClick: ((event: ClickEvent) -> Unit)) {
        // The early return keeps the dialog out of composition while hidden; setting the flag
        // recomposes this function and shows the dialog.
        if (!uiState.showPushConfigDialog) return
        // Labels are grey and values near-black, so the plain text is the clientId label, a
        // newline, Config.clientId, a newline, the geTuiAppId label, a newline, then
        // Config.getGetuiId().
        val str = buildAnnotatedString {
            withStyle(
                "clientId: \n",
                SpanStyle(color = composeColor(R.color.grey_555555), fontSize = 14.sp)
            )
            withStyle(
                Config.clientId,
                SpanStyle(color = composeColor(R.color.black_222222), fontSize = 14.sp)
            )
            withStyle(
                "\ngeTuiAppId: \n",
                SpanStyle(color = composeColor(R.color.grey_555555), fontSize = 14.sp)
            )
            withStyle(
                Config.getGetuiId(),
                SpanStyle(color = composeColor(R.color.black_222222), fontSize = 14.sp)
            )
        }


        // Copy closes the dialog first and then sends str.text, which keeps the characters and
        // drops the span styles; dismissing outside closes it without copying.
        AlertDialog(
            onDismissRequest = { uiState.showPushConfigDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    uiState.showPushConfigDialog = false
                    onClick(ClickEvent.PushConfigInfoEvent(str.text))
                }) {
                    Text("复制")
                }
            },
            title = { Text("推送配置") },
            text = { Text(str) }
        )
    }

    private fun getRoleTypeStr(roleType: Int): String {
        return when (roleType) {
            4 -> "销售"
            5, 6 -> "管理员"
            else -> "商户"
        }
    }

    /**
     * Actions without data are singleton objects; events that need a record or text carry it as a
     * field for onClick to read.
     */
    sealed class ClickEvent {
        object BackEvent : ClickEvent()
        class PushEvent(val pushRecord: DebugDataHelper.PushRecord) : ClickEvent()
        class CopyEvent(val pushRecord: DebugDataHelper.PushRecord) : ClickEvent()
        object RefreshEvent : ClickEvent()
        object ClearRecordEvent : ClickEvent()
        object CheckOnLineStateEvent : ClickEvent()
        class PushConfigInfoEvent(val pushConfigInfo: String) : ClickEvent()
    }

    /**
     * Fields are MutableState holders rather than plain values, so the delegated properties below
     * are observed by Compose; the refresh state and online flag get fresh instances by default.
     */
    data class UIState(
        val showPopupState: MutableState<Boolean>,
        val showPushConfigDialogState: MutableState<Boolean>,
        val refreshState: SmartSwipeRefreshState = SmartSwipeRefreshState(),
        val pushOnLineState: MutableState<Boolean> = mutableStateOf(false)
    ) {
        /**
         * Reading these inside a composable subscribes it to the backing state; writing them from
         * event lambdas or fragment observers triggers recomposition.
         */
        var showPopup by showPopupState
        var showPushConfigDialog by showPushConfigDialogState
        var pushOnLine by pushOnLineState
    }

}
