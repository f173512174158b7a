package com.briralia.handshop.template_plaza.vm

import com.briralia.handshop.douyin_followed.ui.pageFailed
import com.briralia.handshop.douyin_followed.ui.pageLoaded
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.entity.CaptureCategory
import com.briralia.handshop.douyin_followed.entity.CaptureListReq
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.PlanListReq
import com.briralia.handshop.http.HttpApiService
import com.rxjava.rxlife.lifeOnMain
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The template plaza (TemplatePlazaFra): the shop categories ([firstCategoryListState]) and the
 * labels of the first one as tabs ([categoryListState]), the templates of the open tab a page at a time in the sort of the sort tab ([reqCapture]), and the plan query of its plans
 * section ([uiState]).
 * refreshState: 2 refreshed, 3 more loaded, 4 nothing more to load, 5/6 refresh/load-more failed.
 */
class TemplatePlazaVM : ViewModel() {

    private val planReq = MutableStateFlow(PlanListReq(orderType = 4))
    val uiState: StateFlow<PlanListReq> = planReq
    /** Whether the plaza shows its plans section (start's isShowPlans). */
    var showPlans = true
    val refreshState = MutableLiveData(0)
    /** Whether the list goes back to its top after the next refresh; a return from a template clears it. */
    var scrollTop = false
    val firstCategoryListState = mutableStateListOf<CaptureCategory>()
    val categoryListState = mutableStateListOf<CaptureCategory>()
    val templateListData = mutableStateListOf<CaptureListResp>()
    /** The template query: the sort and the page last loaded; the slide player goes on from it. */
    var reqCapture = CaptureListReq(orderType = 4)

    private var category: String? = null
    private val pageSize = 20
    /** Counts the template list requests; only the latest one may change the list. */
    private var listRequestSeq = 0

    /** Loads the category tabs and the first page once the page shows. */
    suspend fun observerUiState() {
        HttpApiService.createRequest(HttpApiService.api.captureCategoryList())
            .lifeOnMain(this)
            .subscribe({
                val categories = it.data.orEmpty()
                firstCategoryListState.clear()
                firstCategoryListState.addAll(categories)
                // The tabs are the labels of the first category.
                categoryListState.clear()
                categoryListState.addAll(categories.firstOrNull()?.typeLabelList.orEmpty().map { label -> CaptureCategory(label) })
            }, {})
        getCaptureList(false)
    }

    /** The tab [page] is shown: its category's templates from the first page. */
    fun onPageChanged(page: Int) {
        val picked = categoryListState.getOrNull(page)?.type
        if (picked == category) return
        category = picked
        getCaptureList(false)
    }

    fun refresh() = getCaptureList(false)

    /** The filter drawer's picks (whether shot, source), kept until it is confirmed. */
    fun filter(req: PlanListReq) {
        planReq.value = req
    }

    /** A shop category is picked: its labels become the tabs, and the first label's templates load. */
    fun onFirstCategoryPicked(position: Int) {
        val labels = firstCategoryListState.getOrNull(position)?.typeLabelList.orEmpty()
        categoryListState.clear()
        categoryListState.addAll(labels.map { CaptureCategory(it) })
        category = labels.firstOrNull()
        getCaptureList(false)
    }

    /** A new sort: the plan query and the template query take it, and the templates load again. */
    fun refresh(req: PlanListReq, captureReq: CaptureListReq, onRefreshed: () -> Unit) {
        planReq.value = req
        reqCapture = captureReq
        getCaptureList(false)
        onRefreshed()
    }

    fun getCaptureList(isLoadMore: Boolean) {
        val req = reqCapture.copy(pageIndex = if (isLoadMore) reqCapture.pageIndex + 1 else 1)
        val body = hashMapOf<String, Any?>(
            "orderType" to req.orderType, "pageIndex" to req.pageIndex, "pageSize" to pageSize,
            "likeOrder" to req.likeOrder, "usageOrder" to req.usageOrder, "playOrder" to req.playOrder,
            "typeLabel" to category,
            "isFollowCapture" to planReq.value.isFollowCapture, "source" to planReq.value.source,
        )
        val seq = ++listRequestSeq
        HttpApiService.createRequest(HttpApiService.api.getCaptureList(body))
            .lifeOnMain(this)
            .subscribe({ result ->
                if (seq != listRequestSeq) return@subscribe
                reqCapture = req
                refreshState.pageLoaded(templateListData, result.data?.data.orEmpty(), req.pageIndex, pageSize)
            }, {
                if (seq != listRequestSeq) return@subscribe
                refreshState.pageFailed(req.pageIndex)
            })
    }

    /** Reads one template again after it was shot from the plaza, and shows it in its place. */
    fun updateItem(id: Long) {
        if (id < 0) return
        HttpApiService.createRequest(HttpApiService.api.captureDetail(id))
            .lifeOnMain(this)
            .subscribe({ result ->
                val fresh = result.data ?: return@subscribe
                val at = templateListData.indexOfFirst { it.id == id }
                if (at >= 0) templateListData[at] = fresh
            }, {})
    }
}
