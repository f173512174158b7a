package com.briralia.handshop.vm

import android.app.Application
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.StaffTaskShareDialog
import com.briralia.handshop.ext.getLiveDataDelegate
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.ShareLinkHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.TaskCountDto
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.task.TaskCenterFragment
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.getLiveData
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.vm.base.BaseLiveData
import com.briralia.handshop.vm.base.BaseViewModel

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class ContentTaskListVM : BaseViewModel {
    val dataList: BaseLiveData<List<TaskCenterContentModel>> = getLiveData(arrayListOf())
    var reqTaskList = getLiveData(ReqTaskList())
    var status = getLiveData(0)
    var count = getLiveData(TaskCountDto())
    var isFromStaff = getLiveData(false)

    var mode by getLiveDataDelegate(TaskCenterFragment.Mode.NOR)
    var busId by getLiveDataDelegate(0L)

    companion object {
        @JvmStatic
        fun parseOb(countDto: BaseLiveData<TaskCountDto>? = null): (Data<JsonNode>) -> ArrayList<TaskCenterContentModel> =
            { it ->
                arrayListOf<TaskCenterContentModel>().apply {
                    // Any missing layer (no data, unparsable JSON, no brandTaskList) yields an
                    // empty list rather than an error.
                    it.data?.toString()?.getJsonObject()?.let { jsonObject ->
                        JacksonUtil.readCollectionValue(
                            jsonObject.optString("brandTaskList")?.toString(),
                            ArrayList::class.java,
                            TaskCenterContentModel::class.java
                        ).let {
                            if (!DataUtil.listIsNull(it)) {
                                addAll(it as ArrayList<TaskCenterContentModel>)
                            }
                        }

                        // Side effect: when taskCountDto is present and parses, it is pushed into
                        // countDto. Otherwise the previous counts are kept.
                        jsonObject.optJSONObject("taskCountDto")?.run {
                            toString().let {
                                JacksonUtil.readValue(
                                    it,
                                    TaskCountDto::class.java
                                )?.let {
                                    countDto?.value = it
                                }
                            }

                        }
                    }
                }
            }

        @JvmStatic
        fun staffSharePromote(taskCenterContentModel: TaskCenterContentModel, activity: FragmentActivity) {
            val type = taskCenterContentModel.task.type
            // Configures the shared ShareInfo singleton first, so the type branches below add to a
            // share that already carries this task and boss org.
            ShareMoreHelper.shareInfo()
                .setTaskModel(taskCenterContentModel)
                .setOrgId(taskCenterContentModel.getBossOrgId())

            when (type) {
                // 1: dynamic, 2: goods
                1,
                2,
                -> {
                    ShareInfo.getInstance().apply {
                        if (type == 2) {
                            contentType = ShareMoreHelper.ContentType.GOODS
                            id = taskCenterContentModel.goods?.id ?: 0L
                            reportData.title = taskCenterContentModel.goods?.name
                        } else if (type == 1) {
                            contentType = ShareMoreHelper.ContentType.DYNAMIC
                            id = taskCenterContentModel.momentsInfo?.momentId ?: 0
                            taskCenterContentModel.momentsInfo?.let {
                                reportData.title = it.contentOfType
                            }
                        }
                        // A missing goods or moment leaves id at 0. The share is then abandoned
                        // and taskModel is cleared, so the singleton does not keep a half-built
                        // share.
                        if (id > 0 || contentType == ShareMoreHelper.ContentType.ACTIVITY) {
                            helper().startShare(
                                activity, StaffTaskShareDialog()
                            )
                        } else {
                            showToast("获取分享数据失败,请重试")
                            taskModel = null
                        }
                    }
                }
                // brand activity
                3 -> {
                    ShareInfo.getInstance().run {
                        reportData.title = taskCenterContentModel.brandActivity?.activityName
                        // setTaskModel must run before setImgMedia in this chain, because the
                        // poster is read back from ShareInfo.getInstance().taskModel.
                        setShareId(ActionStatisticsHelper.createShareId()).setId(
                            taskCenterContentModel.brandActivity?.correctId
                        ).setOrgId(taskCenterContentModel.brandActivity?.orgId)
                            .setContentType(ShareMoreHelper.ContentType.ACTIVITY).setTaskModel(
                                taskCenterContentModel
                            ).setDesc(taskCenterContentModel.brandActivity?.activityName).setImgMedia(
                                listOf(
                                    MediaItem.from(
                                        ShareInfo.getInstance().taskModel.task.posterImg
                                    )
                                )
                            )
                            .helper().startShare(activity)
                    }
                }
                // live
                4 -> {
                    // Without a liveRecord nothing is shown and no feedback is given.
                    taskCenterContentModel.liveRecord?.let {
                        LiveHelper.platformShareDialogShow(
                            activity,
                            it.id,
                            taskCenterContentModel.getBossOrgId(),
                            null,
                            taskCenterContentModel,
                            taskCenterContentModel.getBossOrgId()
                        )
                    }

                }
                // diy page
                5 -> {
                    ShareLinkHelper.shareLink(activity, ShareInfo.getInstance().apply {
                        contentType = ShareMoreHelper.ContentType.LINK
                        // When there is no diy page, id falls back to 0 and no description or
                        // title is set.
                        id = taskCenterContentModel.xcxDiyPage?.id?.toLong() ?: 0L
                        diyPageInfo = taskCenterContentModel.xcxDiyPage
                        diyPageInfo?.run {
                            desc = diyPageInfo.name
                            reportData.title = diyPageInfo.name
                        }
                        addImgMediaOfStr(
                            arrayListOf(
                                taskCenterContentModel.task.posterImg
                            )
                        )
                    })
                }
            }
        }
    }

    constructor(application: Application) : super(application)

    constructor() : this(MApplication.getInstance())




    /**
     * Mutates the request held in reqTaskList in place rather than copying it, so every caller
     * shares one object. Returns null if that LiveData holds no value. Page size is always 5.
     */
    open fun configReq(pageIndex: Int): ReqTaskList? = reqTaskList.value?.apply {
        this.pageIndex = pageIndex
        this.status = this@ContentTaskListVM.status.value
        this.pageSize = 5
    }

    /**
     * Normal mode marks notifications of business types 24 and 23 as read on every page load, as a
     * fire-and-forget call whose result and errors are ignored. Live mode skips this.
     */
    fun loadDataOB(pageIndex: Int) = funOfMode<Observable<ArrayList<TaskCenterContentModel>>>({
        request(HttpApiService.api.modifyNotifyRead(mapOf("businessTypes" to listOf(24, 23)))).subscribe()
        HttpApiService.api.brandTaskList(configReq(pageIndex))
            .compose(HttpApiService.schedulersDataTransformer<JsonNode>()).map(parseOb(count))
    }, {
        // busId and type 4 are written onto the shared request object, so they stay set on it for
        // any later request built from it.
        HttpApiService.api.brandTaskListByLive(configReq(pageIndex)?.apply {
            busId = this@ContentTaskListVM.busId
            type = 4
        })
            .compose(HttpApiService.schedulersDataTransformer<JsonNode>()).map(parseOb(count))
    })


    /**
     * The radio control is shown only for status 2.
     */
    fun radioVisible() = if (status.value == 2) View.VISIBLE else View.GONE


    /**
     * Entries lacking fansOrgId become 0, and a missing list or data array yields an empty list.
     */
    fun queryShopPeople(taskId: Long?): Observable<List<Long>> = HttpApiService.api.taskShopPeople(taskId, AccountHelper.getUser().orgId)
        .compose(HttpApiService.schedulersDataTransformer<JsonNode>())
        .map<List<Long>> {

            arrayListOf<Long>().apply {
                it.data.getJsonObject()?.optJSONObject("list")?.optJSONArray("data")?.let {
                    for (i in 0 until it.length()) {
                        add(it.optJSONObject(i).optLong("fansOrgId"))
                    }
                }
            }
        }



    fun openTaskDetail(fragmentActivity: FragmentActivity, taskCenterContentModel: TaskCenterContentModel) {
        when (taskCenterContentModel.task.type) {
            // brand activity
            3 -> {
                // Without brandActivity nothing opens. The extra parameters start with '&', so
                // activityUrl must already contain a query string.
                taskCenterContentModel.brandActivity?.run {
                    WebActivity.start(
                        fragmentActivity,
                        activityUrl + "&isFromStaff=true&taskId=${taskCenterContentModel.task.id}&mission=1&bossOrgId=${taskCenterContentModel.getBossOrgId()}",
                        true
                    )
                }
            }
            // diy page
            5 -> {
                // Throws if xcxDiyPage is null. Link errors are swallowed, so the user sees
                // nothing on failure.
                ShareLinkHelper.getDiyPageLink(taskCenterContentModel.xcxDiyPage!!).subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(link: String) {
                        WebActivity.start(fragmentActivity, link, true)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
            }
            else -> {
                // Only moments that have an article URL open that article, with the task arguments
                // appended. Every other type opens the generic task detail page with the current
                // user's orgId.
                if (taskCenterContentModel.task.type == 1 && taskCenterContentModel.momentsInfo?.articleUrl?.isNotEmpty() == true
                ) {
                    WebActivity.start(
                        fragmentActivity, WebUrlHelper.obtainNewUrl(
                            taskCenterContentModel.momentsInfo?.articleUrl, WebUrlHelper.getTaskDetailArgs(
                                taskCenterContentModel.task.id, 0L, taskCenterContentModel.getBossOrgId()
                            )
                        ), true
                    )
                } else {
                    WebActivity.start(
                        fragmentActivity, WebUrlHelper.getTaskDetailUrl(
                            taskCenterContentModel.task.id, AccountHelper.getUser().orgId, taskCenterContentModel.getBossOrgId()
                        ), true
                    )
                }

            }
        }
    }

    fun <T> funOfMode(
        norFun: (() -> T)? = null, liveFun: (() -> T)? = null
    ): T {
        // Runs norFun or liveFun depending on the current mode, using the same rule as
        // TaskCenterVM.
        return TaskCenterVM.funOfMode(mode, norFun, liveFun)
    }
}
