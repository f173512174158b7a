/*
 * Shows a debug screen that lists recorded network requests, with a Compose UI set into the
 * fragment's bound layout. The records live in a snapshot state list that a cached read fills at
 * start and that DebugDataHelper's LiveData refills on each emission, so the UI recomposes on
 * every change. The composables never act directly: they turn user actions into ClickEvent values,
 * and one handler in initView finishes the activity, reloads, clears the list or copies text.
 * Tapping a row stores it as the current record and expands a bottom sheet that shows its details.
 */
package com.briralia.handshop.fragment.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeRefreshState
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.databinding.ActComposeBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.helper.DebugDataHelper
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor
import kotlinx.coroutines.launch

class RequestRecordListFragment : BaseFragment<IPresenter<*>>() {

    /**
     * The loader, the LiveData observer, the clear action and the composables all share this one
     * list. Replacements use clear then addAll, which keeps the same instance, so Main's reads
     * stay tracked and it recomposes.
     */
    private var requestRecordList: SnapshotStateList<DebugDataHelper.RequestRecord> = mutableStateListOf()


    /**
     * Created once per fragment instance and passed into Main, so the composables and the click
     * handler read and write the same popup flag and refresh state.
     */
    val uiState = UIState(showPopupState = mutableStateOf(false))

    /**
     * showPopup delegates to showPopupState, so a read inside a composable is tracked and a write
     * from the handler recomposes the menu. refreshState defaults to a new SmartSwipeRefreshState.
     */
    data class UIState(val showPopupState: MutableState<Boolean>, val refreshState: SmartSwipeRefreshState = SmartSwipeRefreshState()) {
        var showPopup by showPopupState
    }


    /**
     * Carries every user action from the composables to the single handler in initView.
     */
    sealed class ClickEvent {
        object BackEvent : ClickEvent()

        object RefreshEvent : ClickEvent()

        object ClearRecordEvent : ClickEvent()

        /**
         * Holds the exact text to put on the clipboard, whether that is a single field or the
         * joined record.
         */
        class CopyContentEvent(val content: String) : ClickEvent()
    }

    override fun layoutId() = R.layout.act_compose

    override fun initView() {
        // The ?. chain skips setContent entirely if the binder or its composeContent view is null.
        content.getBinder<ActComposeBinding>()?.composeContent?.setContent {
            Main(uiState = uiState, onClick = { event ->
                when (event) {
                    ClickEvent.BackEvent -> activity?.finish()
                    // Both the menu's refresh item and pull-to-refresh send this event. The popup
                    // is closed before the reload starts.
                    ClickEvent.RefreshEvent -> {
                        uiState.showPopup = false
                        loadRequestRecord()
                    }
                    // Empties only the in-memory list; no cache is touched here. The list then
                    // becomes empty, so Main shows the placeholder instead of the refreshable
                    // list.
                    ClickEvent.ClearRecordEvent -> {
                        uiState.showPopup = false
                        requestRecordList.clear()
                    }
                    is ClickEvent.CopyContentEvent -> {
                        // The clip label is null; only the event's content is placed on the
                        // clipboard.
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, event.content))
                    }
                }
            })
        }
        // Observed with the fragment as lifecycle owner. Each emitted list replaces the current
        // contents wholesale rather than appending.
        DebugDataHelper.INSTANCE.requestRecordChangedLiveData.observe(this) {
            requestRecordList.clear()
            requestRecordList.addAll(it)
        }
        // The initial fill, made once the UI and the observer are in place.
        loadRequestRecord()
    }

    /**
     * Reads the cached records and, on each emitted list, replaces the list contents and sets the
     * refresh flag. This runs both at start and on every RefreshEvent.
     */
    private fun loadRequestRecord() {
        DebugDataHelper.INSTANCE.readRequestRecordCache()
            .composeNor()
            .lifecycleNor(this.lifecycle)
            .subscribe {
                requestRecordList.clear()
                requestRecordList.addAll(it)
                // Setting SUCCESS ends the pull-to-refresh indicator. It is also set after the
                // initial load, when no pull was in progress.
                uiState.refreshState.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
            }
    }

    /**
     * Builds the page as a BottomSheetScaffold whose sheet starts hidden and holds the selected
     * record's details. The body is a top bar with back, title and a more menu, then either an
     * empty placeholder or a swipe-to-refresh list of request URLs. The selected record is kept in
     * remembered local state, and a tap on a row sets it and then expands the sheet.
     */
    @Composable
    fun Main(
            uiState: UIState,
            onClick: (ClickEvent) -> Unit,
    ) {
        // bottomSheetState.expand() is a suspend function, so click lambdas launch it in this
        // composition-bound scope.
        val coroutineScope = rememberCoroutineScope()
        val bottomSheetScaffoldState = rememberBottomSheetScaffoldState()

        // Survives recompositions. It stays null until the first tap, so the sheet has no details
        // before then.
        var curRequestRecord by remember {
            mutableStateOf<DebugDataHelper.RequestRecord?>(null)
        }

        // A sheetPeekHeight of 0dp keeps the sheet fully out of view until expand() is called.
        BottomSheetScaffold(sheetContent = {
            RequestDetailScreen(record = curRequestRecord, onClick = onClick)
        }, modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(), scaffoldState = bottomSheetScaffoldState, sheetPeekHeight = 0.dp, content = {
            Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth()
                        .background(color = composeColor(R.color.back_ground))
            ) {
                // SpaceBetween places the back button at the start, the title in the middle and
                // the menu button at the end.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color.White), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { onClick(ClickEvent.BackEvent) }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                    Text(text = "请求记录", fontSize = 18.sp, color = Color.Black)
                    // Wrapping the button and the DropdownMenu in one Box anchors the menu to the
                    // more button.
                    Box(contentAlignment = Alignment.TopStart) {
                        IconButton(onClick = { uiState.showPopup = true }) {
                            Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
                        }
                        MorePopupMenu(uiState = uiState, onClick = onClick)
                    }
                }
                // Reading the snapshot list here makes the switch between placeholder and list
                // automatic. While the list is empty, no SmartSwipeRefresh is shown, so
                // pull-to-refresh is unavailable; the menu's refresh item still works.
                if (requestRecordList.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(
                                    painter = composePaint(id = R.drawable.empty_data),
                                    contentDescription = null,
                            )
                            Text(text = "暂无记录", color = composeColor(id = R.color.grey_555555), fontSize = 14.sp)
                        }
                    }
                } else {
                    // Pulling sends RefreshEvent, which reloads and then sets the SUCCESS flag.
                    SmartSwipeRefresh(
                            state = uiState.refreshState,
                            onRefresh = {
                                onClick(ClickEvent.RefreshEvent)
                            }) {
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            // Each row shows only the record's URL; all other fields appear in the
                            // sheet.
                            items(requestRecordList) { requestRecord ->
                                Text(
                                        text = requestRecord.requestUrl,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(Color.White)
                                            .noRippleClick {
                                                // Show the tapped record in the bottom sheet
                                                curRequestRecord = requestRecord
                                                // Expands the sheet after curRequestRecord is set,
                                                // so the sheet opens with the tapped record.
                                                coroutineScope.launch {
                                                    bottomSheetScaffoldState.bottomSheetState.expand()
                                                }
                                            }
                                            .padding(10.dp),
                                        fontSize = 14.sp
                                )
                            }
                        }
                    }
                }
            }
        })

    }

    /**
     * Renders the selected record as a height-capped, scrollable column. The copy button joins the
     * URL, header, params and response with newlines. A tap on any single field copies just that
     * field.
     */
    @Composable
    fun RequestDetailScreen(
            record: DebugDataHelper.RequestRecord?,
            onClick: (ClickEvent) -> Unit,
    ) {
        // The sheet takes at most 80% of the screen height
        val maxHeight = LocalConfiguration.current.screenHeightDp.dp / 10f * 8

        // For a screenHeightDp of 800, maxHeight is 800 / 10 * 8 = 640dp. heightIn is applied
        // before verticalScroll, so longer content scrolls inside the cap instead of growing past
        // it.
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .heightIn(max = maxHeight)
            .padding(10.dp)
            .verticalScroll(rememberScrollState())) {
            // With a null record, only the empty padded white column is drawn.
            if (record != null) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(modifier = Modifier.align(Alignment.Center), text = "请求详情", color = composeColor(id = R.color.black_222222), fontSize = 16.sp)
                    // Sends all four fields separated by "\n", in the order URL, header, params,
                    // response.
                    TextButton(onClick = {
                        onClick(ClickEvent.CopyContentEvent("${record.requestUrl}\n${record.requestHeader}\n${record.requestParams}\n${record.response}"))
                    }, modifier = Modifier.align(Alignment.CenterEnd)) {
                        Text(text = "复制")
                    }
                }
                Text(
                        record.requestUrl,
                        color = composeColor(id = R.color.blue_link_color),
                        fontSize = 15.sp,
                        modifier = Modifier
                            .padding(top = 10.dp, bottom = 4.dp)
                            .noRippleClick { onClick(ClickEvent.CopyContentEvent(record.requestUrl)) })
                Text(record.requestHeader, Modifier.noRippleClick { onClick(ClickEvent.CopyContentEvent(record.requestHeader)) }, color = composeColor(id = R.color.grey_555555), fontSize = 14.sp)
                Text("参数：", color = composeColor(id = R.color.grey_555555), fontSize = 14.sp)
                Text(record.requestParams, Modifier.noRippleClick { onClick(ClickEvent.CopyContentEvent(record.requestParams)) }, color = composeColor(id = R.color.grey_555555), fontSize = 14.sp)
                Text(record.response, Modifier.noRippleClick { onClick(ClickEvent.CopyContentEvent(record.response)) }, color = composeColor(id = R.color.grey_555555), fontSize = 14.sp)
            }
        }
    }

    /**
     * Shows a dropdown whose visibility follows uiState.showPopup. Dismissing sets the flag to
     * false, and both items send events whose handlers also close the menu before acting.
     */
    @Composable
    fun MorePopupMenu(
            uiState: UIState,
            onClick: (ClickEvent) -> Unit,
    ) {
        DropdownMenu(expanded = uiState.showPopup, onDismissRequest = {
            uiState.showPopup = false
        }) {
            DropdownMenuItem(onClick = { onClick(ClickEvent.RefreshEvent) }) {
                Text(text = "刷新")
            }
            DropdownMenuItem(onClick = { onClick(ClickEvent.ClearRecordEvent) }) {
                Text(text = "清空记录")
            }
        }
    }


}
