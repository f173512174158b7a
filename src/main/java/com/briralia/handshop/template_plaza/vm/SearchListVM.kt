package com.briralia.handshop.template_plaza.vm

import com.briralia.handshop.douyin_followed.ui.pageFailed
import com.briralia.handshop.douyin_followed.ui.pageLoaded
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.entity.CaptureCategory
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.http.HttpApiService
import com.rxjava.rxlife.lifeOnMain

/**
 * The template search of the plaza (TemplateSearchSection): the shop categories offered as
 * keywords while nothing is searched (keywordUIState true), and the templates found by the typed
 * keyword or the tapped category label, a page at a time.
 * refreshState: 2 refreshed, 3 more loaded, 4 nothing more to load, 5/6 refresh/load-more failed.
 */
class SearchListVM : ViewModel() {

    val keywordUIState = mutableStateOf(true)
    val keywordState = mutableStateOf("")
    val typeLabelState = mutableStateOf("")
    val captureCategoryList = mutableStateListOf<CaptureCategory>()
    val templateListData = mutableStateListOf<CaptureListResp>()
    val refreshState = MutableLiveData(0)
    /** Whether the list goes back to its top after the next refresh; a return from a template clears it. */
    var scrollTop = true

    private var categoriesAsked = false
    private var pageIndex = 1
    private val pageSize = 20

    /** Loads the keyword categories once; the page calls it on every composition. */
    fun observerUiState() {
        if (categoriesAsked) return
        categoriesAsked = true
        HttpApiService.createRequest(HttpApiService.api.captureCategoryList())
            .lifeOnMain(this)
            .subscribe({ captureCategoryList.addAll(it.data.orEmpty()) }, { categoriesAsked = false })
    }

    /** Searches the typed keyword (or the tapped label): the first page, or ([isLoadMore]) the next. */
    fun loadData(isLoadMore: Boolean = false) {
        val page = if (isLoadMore) pageIndex + 1 else 1
        keywordUIState.value = false
        val keyword = keywordState.value.trim()
        val body = hashMapOf<String, Any?>(
            "pageIndex" to page,
            "pageSize" to pageSize,
            "keyword" to keyword,
            // A label tapped in the keyword panel searches that category while the text is unchanged.
            "typeLabel" to typeLabelState.value.takeIf { it.isNotEmpty() && it == keyword },
        )
        HttpApiService.createRequest(HttpApiService.api.getCaptureList(body))
            .lifeOnMain(this)
            .subscribe({ result ->
                pageIndex = page
                refreshState.pageLoaded(templateListData, result.data?.data.orEmpty(), page, pageSize)
            }, {
                refreshState.pageFailed(page)
            })
    }

    /** Reads one template again after it was shot from the results, and shows it in its place. */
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
