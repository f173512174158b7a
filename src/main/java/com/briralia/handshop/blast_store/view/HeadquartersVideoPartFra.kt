/*
 * Lets the user pick materials from one headquarters album and hands the picks back to the screen
 * that opened it. HeadquartersVideoPartVM requests shopVideoList one page at a time, appends each
 * page to the state list and sets a refresh code. check and selectAll keep the picked list and the
 * select-all box in step, and they skip items whose isAdd is 1. On confirm the fragment stores the
 * picked items' URLs in AddStoreVideoPartVM.headVideoPartCacheList, then finishes with RESULT_OK
 * and a RESULT_DATA extra, which startForResult's filter requires.
 */
package com.briralia.handshop.blast_store.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lazyViewModel
import com.briralia.handshop.utils.startWithSampleActResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** What the headquarters album's picker shows: its materials, those picked, the refresh code. */
class HeadquartersVideoPartUiState(
    val videoPartList: SnapshotStateList<VideoData> = mutableStateListOf(),
    val selectVideoPartList: SnapshotStateList<VideoData> = mutableStateListOf(),
    val selectAllCheckBoxState: MutableState<Boolean> = mutableStateOf(false),
    val refreshState: MutableLiveData<Int> = MutableLiveData(0),
)

/** Loads one headquarters album's materials page by page and keeps what is picked. */
class HeadquartersVideoPartVM : ViewModel() {
    val uiState = HeadquartersVideoPartUiState()
    /**
     * The next page to request. A refresh resets it to 1, and it only advances after a successful
     * response.
     */
    private var pageIndex = 1

    fun load(photoId: Long, materialType: Int, isLoadMore: Boolean) {
        if (!isLoadMore) pageIndex = 1
        // The page number is captured so that a success advances from the page actually requested:
        // a request for page 2 sets this to 3. After an error it stays put, so the next load more
        // asks for the same page again.
        val requestedPage = pageIndex
        val req = AddStoreVideoPartVM.VideoPartListReq(photoId = photoId, materialType = materialType, pageIndex = requestedPage)
        HttpApiService.api.shopVideoList(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<List<VideoData>>() {
                override fun onSucceed(data: List<VideoData>?) {
                    pageIndex = requestedPage + 1
                    val page = data.orEmpty()
                    // The list is cleared only on a successful refresh, so a failed refresh keeps
                    // what was shown.
                    if (!isLoadMore) uiState.videoPartList.clear()
                    uiState.videoPartList.addAll(page)
                    // A page shorter than PAGE_SIZE, including an empty one, gives 4 (no more)
                    // even on a refresh. Otherwise the code is 3 after a load more and 2 after a
                    // refresh.
                    uiState.refreshState.value = if (page.size < AddStoreVideoPartVM.PAGE_SIZE) 4 else if (isLoadMore) 3 else 2
                }

                override fun onError(code: Int, msg: String?) {
                    uiState.refreshState.value = if (isLoadMore) 6 else 5
                }
            })
    }

    fun check(index: Int, checked: Boolean) {
        // An out-of-range index and items with isAdd 1 are ignored.
        val item = uiState.videoPartList.getOrNull(index) ?: return
        if (item.isAdd == 1) return
        if (checked) {
            // The contains check keeps an item from being picked twice.
            if (!uiState.selectVideoPartList.contains(item)) uiState.selectVideoPartList.add(item)
        } else {
            uiState.selectVideoPartList.remove(item)
        }
        // With 10 items loaded, 2 of them with isAdd 1, and 8 picked, the box is checked. With no
        // pickable items and nothing picked, 0 equals 0 and the box is also checked.
        uiState.selectAllCheckBoxState.value = uiState.selectVideoPartList.size == uiState.videoPartList.count { it.isAdd != 1 }
    }

    fun selectAll(checked: Boolean) {
        uiState.selectVideoPartList.clear()
        // Only items already loaded are picked, so items from pages loaded later are not included.
        if (checked) uiState.selectVideoPartList.addAll(uiState.videoPartList.filter { it.isAdd != 1 })
        uiState.selectAllCheckBoxState.value = checked
    }
}

/**
 * One headquarters album's materials to pick from; the picked ones are kept for the album screen
 * that opened the picker ([AddStoreVideoPartVM.headVideoPartCacheList]), which adds them.
 */
class HeadquartersVideoPartFra : BaseComposeFragment() {

    private val vm: HeadquartersVideoPartVM by lazyViewModel()
    private var photoId = 0L
    private var materialType = 1

    override fun initView(arguments: Bundle?) {
        photoId = arguments?.getLong("photoId") ?: 0L
        materialType = arguments?.getInt("materialType", 1) ?: 1
    }

    @Composable
    override fun setContentView() {
        // Tapping to play an item toggles whether it is picked.
        HeadquartersVideoPartScreen(
            uiState = vm.uiState,
            onRefresh = { vm.load(photoId, materialType, false) },
            onLoadMore = { vm.load(photoId, materialType, true) },
            onItemCheckChanged = { index, checked -> vm.check(index, checked) },
            onPlayVideo = { index -> vm.check(index, !vm.uiState.selectVideoPartList.contains(vm.uiState.videoPartList[index])) },
            onSelectAll = { vm.selectAll(it) },
            materialType = materialType,
            onConfirmAdd = {
                val picked = vm.uiState.selectVideoPartList
                if (picked.isEmpty()) {
                    ViewUtils.showToast("请选择${if (materialType == 1) "视频" else "图片"}")
                } else {
                    // Only the URLs are handed back, and they go through this shared field rather
                    // than the result intent.
                    AddStoreVideoPartVM.headVideoPartCacheList = picked.map { it.videoUrl }
                    // The extra is empty, but startForResult drops any result that lacks it.
                    setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_DATA", ""))
                    requireActivity().finish()
                }
            },
        )
        // With Unit as the key, the first page is loaded once when the content enters composition.
        LaunchedEffect(Unit) { vm.load(photoId, materialType, false) }
    }

    /**
     * The stream emits only for RESULT_OK with RESULT_DATA, so a cancelled picker emits nothing.
     */
    companion object {
        /** Emits once the picker closes with materials picked. */
        fun startForResult(
            activity: FragmentActivity, photoId: Long?, topOrgId: Long, name: String, materialType: Int,
        ): Observable<ActivityResultInfo> =
            HeadquartersVideoPartFra::class.java.startWithSampleActResult(
                activity, name, bundleOf("photoId" to photoId, "topOrgId" to topOrgId, "materialType" to materialType)
            ).filter { it.resultCode == Activity.RESULT_OK && it.data?.hasExtra("RESULT_DATA") == true }
    }
}
