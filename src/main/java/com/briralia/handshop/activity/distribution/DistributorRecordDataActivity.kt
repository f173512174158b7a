/*
 * Shows a paged list of distributor promotion records, either for a single live room, activity,
 * product or moment, or for the whole organization. A companion start function puts an id, a
 * business type and sometimes a query type into the intent. initView copies those extras into the
 * fields and starts the first refresh, and loadData sends the fields with each page request. The
 * "data" member of each response is deserialized into DistributorRecordData items. MyAdapter turns
 * them into rows, building the description and share-path text from numeric codes through small
 * lookup functions.
 */
package com.briralia.handshop.activity.distribution

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.BaseListActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.DistributorRecordData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.putCommTitle
import org.json.JSONObject

class DistributorRecordDataActivity
    : BaseListActivity<DistributorRecordData, IPresenter<Any>>() {

    // Zero means no id was passed, and loadData then sends null in place of the id.
    var dataId: Long = 0
    // The "ALL" default is kept only when there is no intent, because initView replaces it with
    // the extra. Every start function except startLookAll leaves that extra out, so the field
    // becomes null and loadData falls back to "SINGLE".
    var queryTypeEnum: String? = "ALL"
    // Stays empty for startLookAll, which stores no business type.
    var buzType: String = ""
    override fun initView() {
        super.initView()
        titleBar.title = "分销员数据"
        intent?.run {
            dataId = getLongExtra(EXTRA_ID, 0)
            buzType = getStringExtra(EXTRA_BUZ_TYPE) ?: ""
            queryTypeEnum = getStringExtra("queryTypeEnum")
        }
        // The extras must be read before this refresh, because loadData builds its request from
        // these fields.
        autoRefresh()
    }

    override fun loadData(pageIndex: Int) {
        this.pageIndex = pageIndex
        // Requests 20 records per page with the fixed category "POPULARIZE". For example,
        // startProductData(activity, 42) leads to a call with ("SINGLE", 42, "product",
        // "POPULARIZE", page, 20).
        HttpApiService.api.queryToBBehaviour(
            queryTypeEnum ?: "SINGLE",
            if (dataId > 0) dataId else null,
            buzType, "POPULARIZE", this.pageIndex, 20
        ).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode?>() {
            // A null body still completes the refresh, passing null to refreshing.
            override fun onSucceed(data: JsonNode?) {
                data?.let {
                    // The body is turned back into JSON text so the "data" member can be read as a
                    // string and deserialized as a list. If the cast to a list of records fails,
                    // refreshing receives null.
                    val result = JSONObject( data.toString())
                    refreshing(
                        JacksonUtil.readCollectionValue(
                            result.optString("data"),
                            ArrayList::class.java,
                            DistributorRecordData::class.java
                        ) as? List<DistributorRecordData>
                    )
                } ?: refreshing(null)
            }

            // The error code and message are dropped, and the list is only told that the refresh
            // failed.
            override fun onError(code: Int, msg: String?) {
                refreshingFail()
            }
        })
    }

    override fun getAdapter(): BaseQuickAdapter<DistributorRecordData, BaseViewHolder> {
        return MyAdapter()
    }

    companion object {

        private const val EXTRA_ID = "data_id"
        private const val EXTRA_BUZ_TYPE = "buzType"

        /**
         * The four single-item starters differ only in the business type stored under
         * EXTRA_BUZ_TYPE, which loadData sends as buzType.
         */
        fun startActivityPlanData(activity: FragmentActivity, activityId: Long) {
            val intent = activity.intent<DistributorRecordDataActivity>()
            intent.putExtra(EXTRA_ID, activityId)
            intent.putExtra(EXTRA_BUZ_TYPE, "activity")
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, activity)
        }

        fun startLiveData(activity: FragmentActivity, liveId: Long) {
            val intent = activity.intent<DistributorRecordDataActivity>()
            intent.putExtra(EXTRA_ID, liveId)
            intent.putExtra(EXTRA_BUZ_TYPE, "live")
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, activity)
        }

        fun startProductData(activity: FragmentActivity, productId: Long) {
            val intent = activity.intent<DistributorRecordDataActivity>()
            intent.putExtra(EXTRA_ID, productId)
            intent.putExtra(EXTRA_BUZ_TYPE, "product")
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, activity)
        }

        fun startMomentData(activity: FragmentActivity, momentId: Long) {
            val intent = activity.intent<DistributorRecordDataActivity>()
            intent.putExtra(EXTRA_ID, momentId)
            intent.putExtra(EXTRA_BUZ_TYPE, "moment")
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, activity)
        }

        fun startLookAll(activity: FragmentActivity) {
            val intent = activity.intent<DistributorRecordDataActivity>()
            intent.putExtra("queryTypeEnum", "ALL")
            // Here the id extra holds the current user's orgId instead of an item id, and no
            // business type is stored.
            intent.putExtra(EXTRA_ID, AccountHelper.getUser().orgId)
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, activity)
        }
    }

    // Binds one record to item_distributor_record_data, assembling its texts from the record's
    // codes through the private lookup functions below.
    class MyAdapter : BaseQuickAdapter<DistributorRecordData, BaseViewHolder>(
        R.layout.item_distributor_record_data
    ) {
        override fun convert(helper: BaseViewHolder, item: DistributorRecordData) {
            with(helper) {
                ImageProxy.loadAsCircleCrop(
                    ImageProxy.makeHttpUrl(item.headImg),
                    getView(R.id.ivHeadIcon),
                    R.drawable.shape_type12
                )
                ImageProxy.loadOssTumbnail(
                    item.buzImgUrls,
                    getView(R.id.ivCoverImage),
                    61,
                    3.0f
                )
                setText(R.id.tvTitle, item.nickName)
                setText(R.id.tvTime, TimeUtil.formatTime("yyyy-MM-dd HH:mm", item.date))

                // For example, optType 3 on a product record with shareType 1 and empty content
                // gives "通过APP转发了商品小程序".
                var staffKey = "通过APP${actionType(item.optType)}了${buzTypeName(item)}"
                ViewUtils.setHtmlText(this.getView(R.id.tvDesc), staffKey)

                // Stock and forward actions (optType 2 and 3) never show a share path. Other types
                // show one only when shareWhere maps to a known name, so optType 5 with shareWhere
                // 2 gives " | 推广至 朋友圈".
                val buf = when (item.optType) {
                    2, 3 -> {
                        null
                    }
                    else -> {
                        val name = shareWhere(item.shareWhere)
                        if (TextUtils.isEmpty(name)) {
                            null
                        } else {
                            " | ${actionType(item.optType)}至 $name"
                        }
                    }
                }
                setText(R.id.tvPathDesc, buf ?: "")

                // Hides the divider under the last data row. Header views are subtracted so that
                // the position indexes into data.
                helper.getView<View>(R.id.line_bottom).visibility =
                    if (this.layoutPosition - headerLayoutCount == data.size - 1) View.GONE else View.VISIBLE
            }
        }

        /**
         * Wraps non-empty content in double quotes, while null or empty content yields an empty
         * string.
         */
        private fun content(content: String?) =
            if (TextUtils.isEmpty(content)) "" else "\"$content\""

        /**
         * Builds the name in two parts: a label chosen by buzType (refined by subBuzType for
         * activities), then the channel name and quoted content, added only when subBuzType is
         * empty. For buzType "moment" with no subBuzType, shareType 2 and content "hi", the result
         * is 素材海报"hi".
         */
        private fun buzTypeName(item: DistributorRecordData): String {
            val buf = StringBuffer()
            buf.append(
                when (item.buzType) {
                    "live" -> "直播"
                    "activity" -> {
                        // These branches add the channel, and sometimes the content, themselves,
                        // since the second append is skipped whenever subBuzType is set. An
                        // unlisted subBuzType therefore shows only "活动".
                        when (item.subBuzType) {
                            "activity_page" -> "活动${channelName(item.shareType)}${content(item.content)}"
                            "productList" -> "活动商品${channelName(item.shareType)}"
                            "live" -> "活动直播间${channelName(item.shareType)}${content(item.content)}"
                            "shequn" -> "活动福利群${channelName(item.shareType)}"
                            else -> "活动"
                        }
                    }
                    "product" -> "商品"
                    "moment" -> "素材"
                    "org" -> "店铺邀请"
                    "liveRoomHome" -> "店铺直播主页"
                    "inviteorg" -> "员工邀请"
                    else -> ""
                }
            )
            buf.append(
                if (TextUtils.isEmpty(item.subBuzType)) {
                    "${channelName(item.shareType)}${content(item.content)}"
                } else {
                    ""
                }
            )
            return buf.toString()
        }

        /**
         * A null or unlisted code falls back to the same word as code 5.
         */
        private fun actionType(optType: Int?) = when (optType) {
            1 -> "上架"
            2 -> "进货"
            3 -> "转发"
            4 -> "转播"
            5 -> "推广"
            6 -> "下载"
            else -> "推广"
        }

        /**
         * Codes other than 1 to 3 give an empty channel, which adds nothing to the description.
         */
        private fun channelName(shareType: Int) = when (shareType) {
            1 -> "小程序"
            2 -> "海报"
            3 -> "链接"
            else -> ""
        }

        /**
         * Unlisted codes such as 3, 9 or null give an empty name, and convert then shows no share
         * path.
         */
        private fun shareWhere(shareWhere: Int?) = when (shareWhere) {
            1 -> "微信"
            2 -> "朋友圈"
            4 -> "文件"
            5 -> "微博"
            6 -> "抖音"
            7 -> "快手"
            8 -> "微信社群"
            10 -> "西瓜视频"
            else -> ""
        }
    }


}
