/*
 * Loads paged brand-task lists and builds the share, detail-page and list-row display for each
 * task. The view model chooses between a normal request and a live-scoped request through mode. It
 * parses each JSON reply into TaskCenterContentModel items and, as a side effect, pushes the
 * reply's task counts into count. Companion helpers pick a share flow from task.type, and
 * openTaskDetail picks a web page the same way. The top-level binding adapters read the same
 * models, or the data and isFromStaff live data of TaskCenterContentItemVM, to fill text, colours
 * and visibility on list rows.
 */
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
import android.graphics.Color
import android.text.style.LeadingMarginSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.briralia.handshop.R
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.desc
import com.briralia.handshop.ext.getLinePriceDesc
import com.briralia.handshop.ext.haveRetailPrice
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.ext.isGroupPurchase
import com.briralia.handshop.ext.typeDesc
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.reFormat
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.getColorIdSpan
import com.briralia.handshop.utils.getColorValueSpan
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.judge
import com.briralia.handshop.view.CustomBgButton

/**
 * Holds the list filter state that configReq copies into each request. Open so subclasses can
 * override configReq.
 */
open class ContentTaskListVM : BaseViewModel {
    /**
     * Starts as an empty list, so observers never receive null before the first load.
     */
    val dataList: BaseLiveData<List<TaskCenterContentModel>> = getLiveData(arrayListOf())
    /**
     * One request object that configReq mutates in place on every page load, so earlier pages
     * leave their fields set on it.
     */
    var reqTaskList = getLiveData(ReqTaskList())
    /**
     * Copied into the request's status on each page load. When it is 2, radioVisible returns
     * VISIBLE.
     */
    var status = getLiveData(0)
    /**
     * Filled by parseOb(count) from the taskCountDto object of each list reply.
     */
    var count = getLiveData(TaskCountDto())
    var isFromStaff = getLiveData(false)

    /**
     * Passed to TaskCenterVM.funOfMode to choose between the normal and the live request in
     * loadDataOB.
     */
    var mode by getLiveDataDelegate(TaskCenterFragment.Mode.NOR)
    /**
     * Only the live branch of loadDataOB reads this, copying it into the request.
     */
    var busId by getLiveDataDelegate(0L)

    companion object {
        // Returns a mapper from a raw reply to a list. With null data, or data that is not a JSON
        // object, the mapper returns an empty list and leaves countDto untouched.
        @JvmStatic
        fun parseOb(countDto: BaseLiveData<TaskCountDto>? = null): (Data<JsonNode>) -> ArrayList<TaskCenterContentModel> =
            { it ->
                arrayListOf<TaskCenterContentModel>().apply {
                    // The brandTaskList field is held as a JSON string and read as a typed list
                    // through Jackson. It is separate from the count block below, so a reply may
                    // carry tasks, counts, both or neither.
                    it.data?.toString()?.getJsonObject()?.let { jsonObject ->
                        JacksonUtil.readCollectionValue<ArrayList<TaskCenterContentModel>>(
                            jsonObject.optString("brandTaskList")?.toString(),
                            ArrayList::class.java,
                            TaskCenterContentModel::class.java
                        ).let {
                            // A null or empty parse adds nothing, so the result stays an empty
                            // list instead of failing.
                            if (!DataUtil.listIsNull(it)) {
                                addAll(it as ArrayList<TaskCenterContentModel>)
                            }
                        }

                        // Counts are written only when a live data object was passed in, so a
                        // caller that passes no countDto gets tasks alone.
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

        // Fills the shared ShareInfo singleton and opens a share flow chosen by task type. The
        // task model and org set first stay on the singleton for every type, including types with
        // no branch below.
        @JvmStatic
        fun staffSharePromote(taskCenterContentModel: TaskCenterContentModel, activity: FragmentActivity) {
            val type = taskCenterContentModel.task.type
            ShareMoreHelper.shareInfo()
                .setTaskModel(taskCenterContentModel)
                .setOrgId(taskCenterContentModel.getBossOrgId())

            when (type) {
                // 1: dynamic, 2: goods
                1,
                2,
                -> {
                    // Types 1 and 2 share one block. The id comes from the goods or the moment,
                    // and a missing id falls back to 0.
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
                        // A zero id means the goods or moment was missing. The user then sees a
                        // retry toast, and the task model set above is cleared instead of opening
                        // the dialog.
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
                    // Type 3 builds its share in a single chain. The poster image is read back
                    // from ShareInfo.taskModel, which only holds this task because setTaskModel
                    // runs earlier in the chain.
                    ShareInfo.getInstance().run {
                        reportData.title = taskCenterContentModel.brandActivity?.activityName
                        setShareId(ActionStatisticsHelper.createShareId()).setId(
                            taskCenterContentModel.brandActivity?.correctId ?: 0L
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
                    // With a null liveRecord, type 4 does nothing.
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
                    // Type 5 shares a link. The id is the diy page id widened to Long, or 0 when
                    // there is no page. The task poster is the only image.
                    ShareLinkHelper.shareLink(activity, ShareInfo.getInstance().apply {
                        contentType = ShareMoreHelper.ContentType.LINK
                        id = taskCenterContentModel.xcxDiyPage?.id?.toLong() ?: 0L
                        diyPageInfo = taskCenterContentModel.xcxDiyPage
                        // Description and report title both use the page name, and they are set
                        // only when a diy page is present.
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

    /**
     * Lets the view model be built without arguments by using the application singleton.
     */
    constructor() : this(MApplication.getInstance())




    /**
     * Returns null when reqTaskList has no value. Otherwise it stamps the page index, the current
     * status and a fixed page size of 5 onto the shared request and returns that same object.
     */
    open fun configReq(pageIndex: Int): ReqTaskList? = reqTaskList.value?.apply {
        this.pageIndex = pageIndex
        this.status = this@ContentTaskListVM.status.value
        this.pageSize = 5
    }

    /**
     * Builds the page observable for the current mode. Both branches map replies through
     * parseOb(count), so every page also refreshes the counts.
     */
    fun loadDataOB(pageIndex: Int) = funOfMode<Observable<ArrayList<TaskCenterContentModel>>>({
        // Sends a fire-and-forget mark-read call for business types 24 and 23 with each
        // normal-mode page load. Its result is ignored.
        request(HttpApiService.api.modifyNotifyRead(mapOf("businessTypes" to listOf(24, 23)))).subscribe()
        HttpApiService.api.brandTaskList(configReq(pageIndex))
            .compose(HttpApiService.schedulersDataTransformer<JsonNode>()).map(parseOb(count))
    }, {
        // The live branch adds busId and type 4 to the shared request. Because that object is
        // reused, these fields stay set on it for later requests.
        HttpApiService.api.brandTaskListByLive(configReq(pageIndex)?.apply {
            busId = this@ContentTaskListVM.busId
            type = 4
        })
            .compose(HttpApiService.schedulersDataTransformer<JsonNode>()).map(parseOb(count))
    })


    fun radioVisible() = if (status.value == 2) View.VISIBLE else View.GONE


    /**
     * Lists the fansOrgId of each entry under list.data for a task in the current user's org. A
     * missing object or array gives an empty list.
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



    /**
     * Opens a WebActivity page whose URL depends on task.type. Type 5 resolves its link
     * asynchronously, and every other type builds its URL synchronously.
     */
    fun openTaskDetail(fragmentActivity: FragmentActivity, taskCenterContentModel: TaskCenterContentModel) {
        when (taskCenterContentModel.task.type) {
            // brand activity
            3 -> {
                taskCenterContentModel.brandActivity?.run {
                    // The query string is appended with a leading '&', so activityUrl is expected
                    // to hold a query already. For example, task id 7 and boss org 3 add
                    // "&isFromStaff=true&taskId=7&mission=1&bossOrgId=3".
                    WebActivity.start(
                        fragmentActivity,
                        activityUrl + "&isFromStaff=true&taskId=${taskCenterContentModel.task.id}&mission=1&bossOrgId=${taskCenterContentModel.getBossOrgId()}",
                        true
                    )
                }
            }
            // diy page
            5 -> {
                // Throws if xcxDiyPage is null. A link error shows a toast so the user can try
                // again.
                ShareLinkHelper.getDiyPageLink(taskCenterContentModel.xcxDiyPage!!).subscribe(object : Observer<String> {
                    // The subscription is not kept, so the request cannot be cancelled from here.
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(link: String) {
                        WebActivity.start(fragmentActivity, link, true)
                    }

                    override fun onError(e: Throwable) {
                        showToast("获取链接失败,请重试")
                    }

                    override fun onComplete() {
                    }
                })
            }
            else -> {
                // A type 1 moment with a non-empty articleUrl opens that article with the
                // task-detail arguments added. The else branch covers all other types, and those
                // with no article, and opens the generic task-detail URL built with the current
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
        // Delegates to TaskCenterVM.funOfMode with this instance's mode, so the chosen lambda
        // depends on mode when the call is made.
        return TaskCenterVM.funOfMode(mode, norFun, liveFun)
    }
}


/**
 * Preference key under which containTag keeps its seen contents, joined by underscores.
 */
val SP_TAG = "TaskCenterContentVM_NEW_TAG"

@BindingAdapter("configSortItemIndex","configSortItemData")
fun TextView.configSortItem(index: Int, data: TaskCenterContentModel?) {
    data?.let {
        val user = AccountHelper.getUser()
        val isTop = data.task.isTopBool
        val isMyOrg = data.task.orgId == AccountHelper.getUser().orgId
        // Extra merchant counters need all three conditions: the task is pinned, the user is first
        // headquarters, and the task belongs to the user's own org.
        val isShowExtData = user.isFirstHeadquarters && isMyOrg

        fun obtainSortChar(title: String, value: String) =
            TextSpanHelper.newInstance().append(title, getColorIdSpan(R.color.grey_555555))
                .append(value, getColorIdSpan(R.color.colorPrimary))
                .build()

        // In the basic layout, slots 1 and 2 show the complete and incomplete counts, and every
        // other slot is hidden.
        if (!isTop || !isShowExtData) {
            //非置顶或非自营企业
            when (index) {
                1 -> {
                    text = obtainSortChar("完成人数：", data.task.allCompleteNum.toString())
                    visibility = true.getVisible()
                }
                2 -> {
                    text = obtainSortChar("未完成人数：", data.task.noCompleteNum.toString())
                    visibility = true.getVisible()
                }
                else -> {
                    visibility = false.getVisible()
                }
            }
        } else {
            //置顶&自营企业
            when (index) {
                // In the extended layout, slots 1 to 4 show people done, merchants done, people
                // not done and merchants not done. Other indexes get no change to text or
                // visibility here.
                1 -> {
                    text = obtainSortChar("已完成人数：", data.task.allCompleteNum.toString())
                    visibility = true.getVisible()
                }
                2 -> {
                    text = obtainSortChar("已完成商户：", data.task.completeOrgNum.toString())
                    visibility = true.getVisible()
                }
                3 -> {
                    text = obtainSortChar("未完成人数：", data.task.noCompleteNum.toString())
                    visibility = true.getVisible()
                }
                4 -> {
                    text = obtainSortChar("未完成商户：", data.task.noCompleteOrgNum.toString())
                    visibility = true.getVisible()
                }
            }
        }
    }
}

@BindingAdapter("configRate")
fun TextView.taskRate(itemVM: TaskCenterContentItemVM?) {
    val isFromStaff = itemVM?.isFromStaff
    itemVM?.data?.value?.let {
        val spHelper = TextSpanHelper.newInstance()
        if (isFromStaff?.value == true) {
            text = run {
                val isOldData = it.task.isOldData
                // For example, new data with visitNum 8 and shareNum 20 builds the staff label
                // followed by "8/20".
                spHelper
                    .append(
                        if (isOldData) "浏览数" else "访客数",
                        TextSpanHelper.createForegroundColorSpanForId(R.color.black_222222),
                        TextSpanHelper.createTextSizeSpan(12)
                    )
                    .append(
                        (if (isOldData) it.staffDoShareNum else it.visitNum).toString(),
                        TextSpanHelper.createForegroundColorSpanForId(R.color.colorPrimary),
                        TextSpanHelper.createTextSizeSpan(12)
                    )
                    .append(
                        "/${it.task?.shareNum}",
                        TextSpanHelper.createForegroundColorSpanForId(R.color.black_222222),
                        TextSpanHelper.createTextSizeSpan(12)
                    )
                    .build()
            }
        } else {
            // Every part of the non-staff text uses the same colour. A null completeRate is shown
            // as "0%".
            text = spHelper
                .append("任务达成 ", getColorValueSpan(color("#FF8A44")))
                .append(it.staffCompleteNum.toString(), getColorValueSpan(color("#FF8A44")))
                .append(" 人，达成率 ", getColorValueSpan(color("#FF8A44")))
                .append(
                    "${it.completeRate ?: "0"}%",
                    getColorValueSpan(color("#FF8A44"))
                )
                .build()
        }
    }
}

/**
 * Uses linePriceStr only when goodsSupply.linePrice is above 0. If that leaves it empty, a
 * group-purchase or seckill-now product with a retail price falls back to retailPrice.
 */
fun OnlineProductInfo.getLinePriceDesc(): String {
    var linePriceDesc = if ((goodsSupply?.linePrice?:0) > 0) linePriceStr as String else ""
    linePriceDesc = if (
        (isGroupPurchase() || isSeckillNow) && linePriceDesc.isEmpty() && haveRetailPrice()
    ) retailPrice.toString() else linePriceDesc
    return linePriceDesc
}


/**
 * Each bind first resets padding, background and the live icon, so styling from another task type
 * does not carry over to this view.
 */
@BindingAdapter("configSubTitle")
fun TextView.configSubTitle(itemVM: TaskCenterContentItemVM?) {

    val data = itemVM?.data?.value

    setPadding(0, 0, 0, 0)
    data?.let {
        setBackgroundColor(Color.TRANSPARENT)
        // The live indicator is a sibling ImageView found through the parent. It is hidden here
        // and shown again only for a live-now record.
        val ivLiving = (parent as ViewGroup).findViewById<ImageView>(com.briralia.beautiful.R.id.imgLiving)
        ivLiving?.visibility = View.GONE

        when (it.task.type) {
            1 -> {
                setBackgroundResource(R.drawable.shape_eee_cir2)
                setPadding(5.dp.toInt(), 1.dp.toInt(), 5.dp.toInt(), 1.dp.toInt())
                text = data.momentsInfo?.typeDesc()
            }
            2 -> {
                data.goods?.let { goodsInfo ->
                    val isSeckill = goodsInfo.seckillActivityInfo != null

                    // Staff get the smaller font pair: 10 and 12 instead of 12 and 17 for the
                    // small and large price parts.
                    val businessSmSize = AccountHelper.isFromStaff().judge(10, 12)
                    val businessBigSize = AccountHelper.isFromStaff().judge(12, 17)

                    val linePriceDesc = goodsInfo.getLinePriceDesc(businessSmSize)

                    // Price choice follows this order: seckill price when a seckill activity
                    // exists, then the group-purchase description, then the retail price.
                    val ft = if (isSeckill) {
                        TextSpanHelper.newInstance()
                            .append("秒杀价 ".createSpanText(businessSmSize, ColorHelper.primaryColor))
                            .append(
                                goodsInfo.seckillPrice
                                    .getRmbPrice().reFormat(businessSmSize, businessBigSize, ColorHelper.primaryTextColor)
                            )
                            .build()
                    } else if (goodsInfo.isGroupPurchaseProduct(false)) {
                        goodsInfo.groupPurchaseInfo.desc(
                            false,
                            10,
                            12,
                            11,
                            ColorHelper.primaryColor,
                            ColorHelper.primaryTextColor
                        )
                    } else {
                        val price = goodsInfo.retailPrice
                        price.reFormat(businessSmSize, businessBigSize, ColorHelper.primaryTextColor)
                    }

                    //员工佣金
                    val spannableStr = TextSpanHelper.newInstance()
                    // The commission prefix appears only for staff, and only when the commission
                    // string is non-empty and differs from the formatted zero price.
                    if (itemVM?.isFromStaff?.value == true) {
                        val commission = OnlineProductInfo.getCommission(goodsInfo.minCommission, goodsInfo.maxCommission)
                        val hasCommission = (commission != null && commission.length > 0)
                        if (hasCommission && StringUtil.getRMBPrice(0) != commission.toString()) {
                            spannableStr.append(
                                "佣金 ".createSpanText(
                                    businessSmSize,
                                    ColorHelper.primaryColor
                                )
                            )
                            val cssMin = goodsInfo.getCommission(true)
                            spannableStr.append(
                                cssMin.reFormat(
                                    businessSmSize,
                                    businessBigSize,
                                    ColorHelper.primaryColor
                                )
                            )
                            spannableStr.append("  ")
                        }
                    }
                    // Final order: optional commission, then price, then line price, with two
                    // spaces between parts.
                    spannableStr.append(ft)
                    spannableStr.append("  ")
                    spannableStr.append(linePriceDesc)

                    text = spannableStr.build()

                } ?: run {
                    text = ""
                }

            }
            // Type 3 shows the activity subtitle at size 12, or nothing when there is no brand
            // activity.
            3 -> {
                text = TextSpanHelper.newInstance().append(data.brandActivity?.subTitle, 12).build()
            }
            4 -> {
                val spHelper = TextSpanHelper.newInstance()
                data.liveRecord?.let { liveInfo ->
                    when {
                        // Checks are ordered as starting soon, live now, then anything else
                        // counted as ended. A null liveRecord leaves the builder empty, and the
                        // text is cleared.
                        liveInfo.liveWillStart() -> {
                            spHelper.append(
                                "计划开播：${TimeUtil.formatOrderTime(liveInfo.planStartTime)}",
                                TextSpanHelper.createTextSizeSpan(12),
                                TextSpanHelper.createForegroundColorSpanForId(R.color.gray_888888)
                            )
                        }
                        liveInfo.isLiveNow -> {
                            spHelper.append(
                                "直播进行中",
                                TextSpanHelper.createTextSizeSpan(13),
                                TextSpanHelper.createForegroundColorSpanForId(R.color.colorPrimary)
                            )
                            ivLiving?.let { iv ->
                                iv.visibility = View.VISIBLE
                                Glide.with(context).load(R.drawable.img_living_red).into(iv)
                            }
                        }
                        else -> {
                            spHelper.append(
                                "直播已结束",
                                TextSpanHelper.createTextSizeSpan(12),
                                TextSpanHelper.createForegroundColorSpanForId(R.color.gray_888888)
                            )
                        }
                    }

                }
                text = spHelper.build()

            }
            else -> {
                text = ""
            }
        }
    }

}

@BindingAdapter("configTaskComplete")
fun CustomBgButton.configTaskComplete(taskModel: TaskCenterContentModel?) {
    taskModel?.let { model ->
        if (model.isComplete.isTrue()) {
            setBorderColor(color("#5AAA00"))
            setTextColor(color("#5AAA00"))
            setText("已完成")
        } else {
            setBorderColor(color("#E14A5B"))
            setTextColor(color("#E14A5B"))
            setText("未完成")
        }
        redraw()
    }
}

/**
 * 检测并设置tag - 有的话返回 TURE 没有的话则设置后返回FALSE
 */
fun containTag(content: String): Boolean {
    // Matches whole underscore-separated segments only. A content string that itself contains '_'
    // is split on storage and so never matches on a later call.
    if (PreferUtil.haveTag(SP_TAG)) {
        PreferUtil.getTag(SP_TAG).split("_").forEach {
            if (it == content) return true
        }
    }
    // On a miss, the content is appended after an underscore to the stored value, so the next call
    // with the same content returns true.
    PreferUtil.setTag(SP_TAG, PreferUtil.getTag(SP_TAG) + "_" + content)
    return false
}

@BindingAdapter("configTopDesMarginStartDP", "configTopDes")
fun TextView.configTopDes(marginStart: Int = 0, model: TaskCenterContentModel?) {

    model?.let {

        val spHelper = TextSpanHelper.newInstance()

        if (it.task.title.isEmpty()) {
            spHelper
                .append(
                    if (it.task.allSelected.isTrue()) {
                        "所有员工"
                    } else {
                        "部分店铺"
                    },
                    TextSpanHelper.createBlodTextSpan(),
                    LeadingMarginSpan.Standard(marginStart.dp.toInt(), 0)
                )
                .append(
                    "参与转发以下",
                    TextSpanHelper.createBlodTextSpan()
                )
                .append(
                    when (it.task.type) {
                        1 -> "推广素材"
                        2 -> "商品"
                        3 -> "H5活动页"
                        4 -> "直播间"
                        else -> ""
                    },
                    TextSpanHelper.createBlodTextSpan()
                )
        } else {
            spHelper.append(
                it.task.title ?: "",
                LeadingMarginSpan.Standard(marginStart.dp.toInt(), 0)
            )
        }

        text = spHelper.build()
    }

}

@BindingAdapter("configTaskTime", "systemTime")
fun TextView.endTimeDes(itemVM: TaskCenterContentItemVM?, systemTime: Long) {
    itemVM?.let {
        it.data.value?.let { model ->
            model.task?.let { task ->
                val spHelper = TextSpanHelper.newInstance()

                // Returns early, so the handOff and countdown logic below never overwrites the
                // ended label.
                if (itemVM.isFromStaff.value!! && model.task.status == 3) {
                    text = spHelper
                        .append(
                            "任务已结束",
                            TextSpanHelper.createForegroundColorSpanForId(R.color.gray_888888)
                        )
                        .build()
                    return
                }

                if (task.handOff.isTrue()) {
                    text = if (!itemVM.isFromStaff.value!!) {
                        spHelper.append("剩余时间：手动结束")
                            .build()
                    } else {
                        spHelper.append(
                            "暂无结束时间",
                            TextSpanHelper.createForegroundColorSpanForId(R.color.gray_888888)
                        )
                            .build()
                    }
                } else {
                    // Only status 2 shows a countdown. The remaining time is endTime minus
                    // systemTime, with a null endTime treated as 0 and the result clamped at 0.
                    text = if (model.task.status != 2) {
                        ""
                    } else {
                        // 剩余时间差值，不小于0
                        val remainTime =  ((task.endTime ?: 0L) - systemTime).coerceAtLeast(0L)
                        val timeCV = TimeUtil.getTime(remainTime)
                        // Shows the largest non-zero unit and the ones after it. For example,
                        // timeCV values 0, 0, 5, 30 give "距结束5分30秒". A remainder of exactly 0
                        // shows the ended label.
                        if (timeCV[0] > 0) {
                            "距结束${timeCV[0]}天${timeCV[1]}时${timeCV[2]}分"
                        } else if (timeCV[1] > 0) {
                            "距结束${timeCV[1]}时${timeCV[2]}分"
                        } else {
                            //剩余时间为0时显示已结束
                            if (remainTime != 0L) {
                                "距结束${timeCV[2]}分${timeCV[3]}秒"
                            }else "任务已结束"
                        }
                    }
                }
            }
        }
    }
}
