package com.briralia.handshop.douyin_followed.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.entity.CaptureCategory
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.CaptureStaff
import com.briralia.handshop.douyin_followed.entity.MultiStageTemplate
import com.briralia.handshop.douyin_followed.entity.StageEntity
import com.briralia.handshop.http.HttpApiService
import com.rxjava.rxlife.lifeOnMain

/**
 * The follow-shoot page (DouyinFollowedFra): its template tabs, the works of the open tab and the
 * filters of the side drawer. A filter is first picked into its "Temp" value and applied on
 * confirm (filterStatus); reset (clearTemp) drops both.
 */
class DouyinFollowedVM : ViewModel() {

    /** The tab names, one per template of [multiStageTemplateList], in the same order. */
    val pages = MutableLiveData<List<String>>()
    val multiStageTemplateList = MutableLiveData<List<MultiStageTemplate>>()
    /** The follow stages of the last template tab queried (the status filter of that tab). */
    val multiStageTemplateStageList = MutableLiveData<List<StageEntity>>()
    /** The staff the first tab can be filtered by, and the shop categories. */
    val multiOptionList = MutableLiveData<List<CaptureStaff>>()
    val multiCaptureCategoryList = MutableLiveData<List<CaptureCategory>>()
    /** The works the last query found. */
    val captureList = MutableLiveData<List<CaptureListResp>>()

    /** Filters applied at once: the staff's user id, the stage (DouyinFollowedFra.STAGES) and the status; 0 is none. */
    val captureStaffIdUser = MutableLiveData(0)
    val multiStage = MutableLiveData(0)
    val followId = MutableLiveData(0)
    /** The picked time range (-1 none) and the quick range it came from (-100: picked by hand). */
    val startTimeTemp = MutableLiveData(-1L)
    val endTimeTemp = MutableLiveData(-1L)
    val timeScreeningDropDownId = MutableLiveData(0)
    val buyTempSelected = MutableLiveData(-1)

    private var startTime = -1L
    private var endTime = -1L
    private var categories: List<String> = emptyList()

    /** Loads the template tabs and the shop categories. */
    fun dyMultiStageTemplateList(context: Context) {
        HttpApiService.createRequest(HttpApiService.api.dyMultiStageTemplateList())
            .lifeOnMain(this)
            .subscribe({
                val list = it.data ?: emptyList()
                multiStageTemplateList.value = list
                pages.value = list.map { t -> t.name ?: "" }
            }, {})
        HttpApiService.createRequest(HttpApiService.api.captureCategoryList())
            .lifeOnMain(this)
            .subscribe({ multiCaptureCategoryList.value = it.data ?: emptyList() }, {})
    }

    /** The staff the records can be filtered by. */
    fun getStaffList(context: Context) {
        HttpApiService.createRequest(HttpApiService.api.captureStaffList())
            .lifeOnMain(this)
            .subscribe({ multiOptionList.value = it.data ?: emptyList() }, {})
    }

    /** Reloads the first tab's works with the applied filters. */
    fun refreshModeStage() {
        query(null, multiStage.value ?: 0)
    }

    /** Loads the works of the template tab [page] (chief template [chiefTemplateId]) with the applied filters. */
    fun queryMultiStageTemplateCapture(page: Int, chiefTemplateId: Long, refresh: Boolean = false) {
        multiStageTemplateStageList.value = multiStageTemplateList.value?.getOrNull(page)?.stageList ?: emptyList()
        query(chiefTemplateId, followId.value ?: 0)
    }

    private fun query(chiefTemplateId: Long?, stage: Int) {
        val body = hashMapOf<String, Any?>(
            "pageIndex" to 1,
            "chiefTemplateId" to chiefTemplateId,
            "stage" to stage.takeIf { it != 0 },
            "staffUserId" to (captureStaffIdUser.value ?: 0).takeIf { it != 0 },
            "startTime" to startTime.takeIf { it != -1L },
            "endTime" to endTime.takeIf { it != -1L },
            "categories" to categories.takeIf { it.isNotEmpty() },
        ).filterValues { it != null }
        HttpApiService.createRequest(HttpApiService.api.queryMultiStageTemplateCapture(body))
            .lifeOnMain(this)
            .subscribe({ captureList.value = it.data?.data ?: emptyList() }, {})
    }

    /** Applies the picked time range and categories. */
    fun filterStatus() {
        startTime = startTimeTemp.value ?: -1L
        endTime = endTimeTemp.value ?: -1L
        categories = multiCaptureCategoryList.value.orEmpty().filter { it.isSelected }.mapNotNull { it.type }
    }

    /** Drops the picked and the applied time range, categories and staff. */
    fun clearTemp() {
        startTimeTemp.value = -1L
        endTimeTemp.value = -1L
        timeScreeningDropDownId.value = 0
        captureStaffIdUser.value = 0
        multiCaptureCategoryList.value?.forEach { it.isSelected = false }
        filterStatus()
    }

    /** Puts the applied filters back into the picked ones (the drawer opens on what is applied). */
    fun initSelectTemp() {
        startTimeTemp.value = startTime
        endTimeTemp.value = endTime
        multiCaptureCategoryList.value?.forEach { it.isSelected = it.type in categories }
    }
}
