package com.briralia.handshop.douyin_followed.ui.record

import com.briralia.handshop.douyin_followed.ui.pageFailed
import com.briralia.handshop.douyin_followed.ui.pageLoaded
import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.douyin_followed.entity.CaptureStaff
import com.briralia.handshop.douyin_followed.entity.FollowedRecordResp
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.requireActivity
import com.rxjava.rxlife.lifeOnMain
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Calendar

/**
 * The follow-shoot works records (RecordListScreen): a page of records at a time, sorted by the
 * sort bar of [RecordListUiState.sortMenuList] and filtered by the drawer's staff, time range and
 * send status; the staff the drawer offers.
 * refreshState: 2 refreshed, 3 more loaded, 4 nothing more to load, 5/6 refresh/load-more failed.
 */
class RecordListVM : ViewModel() {

    private val state = MutableStateFlow(RecordListUiState())
    val uiState: StateFlow<RecordListUiState> = state
    val staffList = mutableStateListOf<CaptureStaff>()
    val recordList = mutableStateListOf<FollowedRecordResp>()
    val refreshState = MutableLiveData(0)
    /** A shop that is its own head office: every record is its own, so no head-office row. */
    val isSingleShop = mutableStateOf(AccountHelper.getBossOrgId() == AccountHelper.getOrgId())

    private var pageIndex = 1
    private val pageSize = 20

    /** Applies a filter the drawer confirmed; an equal filter (RecordListUiState.equals) reloads nothing. */
    fun update(state: RecordListUiState) {
        this.state.value = state
    }

    /** Loads the staff once, then the first page on every new filter. */
    suspend fun observerUiState() {
        HttpApiService.createRequest(HttpApiService.api.captureStaffList())
            .lifeOnMain(this)
            .subscribe({
                staffList.clear()
                staffList.addAll(it.data.orEmpty())
            }, {})
        uiState.collect { loadData(true) }
    }

    /** The first page again ([isRefresh]: pull-to-refresh, a new sort or filter), or the next one. */
    fun loadData(isRefresh: Boolean) {
        val page = if (isRefresh) 1 else pageIndex + 1
        val state = uiState.value
        val sort = state.sortMenuList.firstOrNull { it.sortType != null && it.id != 1 }
        val body = hashMapOf<String, Any?>(
            "pageIndex" to page,
            "pageSize" to pageSize,
            "staffIds" to state.selectStaffList.ifEmpty { null },
            "startTime" to state.startTime,
            "endTime" to state.endTime,
            "sendStatus" to state.sendStatus,
            // 2 play, 3 like, 4 clues; the order is the item's sortType (1 down, 2 up).
            "sortField" to sort?.id,
            "sortType" to sort?.sortType,
        )
        HttpApiService.createRequest(HttpApiService.api.followRecordList(body))
            .lifeOnMain(this)
            .subscribe({ result ->
                pageIndex = page
                refreshState.pageLoaded(recordList, result.data?.data.orEmpty(), page, pageSize)
            }, {
                refreshState.pageFailed(page)
            })
    }

    /** A date picker titled [title], on [time] when one is set; gives the picked day's first millisecond. */
    fun selectDate(context: Context, title: String, time: Long, onPicked: (Long) -> Unit) {
        val shown = Calendar.getInstance().apply { if (time > 0) timeInMillis = time }
        DatePickerDialog(context, { _, year, month, day ->
            onPicked(Calendar.getInstance().apply { clear(); set(year, month, day) }.timeInMillis)
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).apply {
            setTitle(title)
            show()
        }
    }

    /** Back from the records: the page that hosts them closes. */
    fun finishOrBack(context: Context) {
        context.requireActivity.onBackPressedDispatcher.onBackPressed()
    }
}
