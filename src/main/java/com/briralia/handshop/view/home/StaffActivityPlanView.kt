/*
 * Renders a home-screen card for one staff activity plan: its name, a live-status label, visitor
 * avatars, a short list of share actions, and statistics loaded from two endpoints. initView fills
 * the static views and then calls updateActivityInfo. updateActivityInfo builds the menu adapter,
 * stores the plan as the view tag and starts both statistics requests. Results go into a
 * companion-object map that every instance shares, keyed by prefix plus activity id, where a null
 * value marks a request still in flight. Responses are written into menu item labels through
 * findItemPos and updateAdapterItem, and the group member total is also passed to
 * staffMomentsFragment.
 */
package com.briralia.handshop.view.home

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.ActivityDataReviewActivity
import com.briralia.handshop.activity.PromoteActivityListActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.SellCardDialog
import com.briralia.handshop.fragment.StaffOldHomeFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.ShareActivityHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.ActivityInfo
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.SheQunInfo
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor

import kotlinx.android.synthetic.main.view_home_staff_activity_plan_view.view.*

import org.json.JSONObject

/**
 * The view casts its context to FragmentActivity in several places, so it must be inflated inside
 * a FragmentActivity.
 */
class StaffActivityPlanView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Set only by initView; most methods below dereference it with !!, so calling them before a
     * non-null initView throws.
     */
    var activityInfo: ActivityPlanDto? = null
    /**
     * Optional receiver for the group member total computed in updateSheQunData; when null, that
     * total only updates this card's own menu.
     */
    var staffMomentsFragment: StaffOldHomeFragment? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_home_staff_activity_plan_view, this, true)
        // The card stays hidden until initView receives a non-null plan.
        visibility = View.GONE

    }

    fun initView(activityPlanDto: ActivityPlanDto?, title: String?) {
        // A null plan returns before anything is touched, so the card keeps its previous
        // visibility and contents.
        if (activityPlanDto == null) {
            return
        }
        visibility = View.VISIBLE

        val activity = context as FragmentActivity
        ViewUtils.setVisible(layoutTitle, false)
        ViewUtils.setVisible(tvHint, false)
        activityInfo = activityPlanDto
        // A null title shows as empty text rather than the word null.
        tvTitle.text = title ?: ""
        setLabel(tvLiveLabel, activityPlanDto)
        tvActivityPlanName.text = activityPlanDto.activity.name

        btnMore.setOnClickListener {
            ViewUtils.startActivity(PromoteActivityListActivity::class.java)
        }

        // The staff flag is joined to jump.url with '&', so the resulting URL only parses as
        // intended when jump.url already has a query string.
        btnGoPromote.setOnClickListener {
            WebActivity.start(
                context as FragmentActivity,
                activityPlanDto.jump.url + "&isFromStaff=${AccountHelper.isFromStaff()}",
                activityPlanDto.activity.name
            )
        }

        layoutUserIcons.setOnClickListener {
            ActivityDataReviewActivity.start(
                context as FragmentActivity,
                activityPlanDto.activity.id,
                true,
                0
            )
        }


        updateActivityInfo()

    }


    private fun updateActivityInfo() {
        val list: MutableList<MenuItem> = ArrayList()
        // The live-room entry is added first, and only when the plan's live record id is non-zero
        // according to DataUtil.isZero. The list therefore holds three items with a live room and
        // two without one.
        if (!DataUtil.isZero(activityInfo!!.liveRecord.id)) {
            val item: MenuItem = ActivityInfo()
                .setTitle("邀请进活动直播间")
                .setActivityPlanDto(activityInfo)
                .setDesc("推广活动直播间，主播讲解助力成交")
                .setIcon(R.drawable.yqzbj)
                .setItemType(2)

            list.add(item)
        }
        var item: MenuItem = ActivityInfo()
            .setTitle("邀请进福利群")
            .setDesc("邀请客户进福利群，助力成交")
            .setIcon(R.drawable.yaoqing)
            .setItemType(2)

        list.add(item)
        item = ActivityInfo()
            .setTitle("活动锁客")
            .setDesc("推广活动页，提前锁定客户")
            .setIcon(R.drawable.huodong1)
            .setItemType(2)
        list.add(item)

        // The avatar row is shown only for a non-empty watchHeaderUrls list, and its data is set
        // only in that case.
        ViewUtils.setVisible(layoutUserIcons, !DataUtil.listIsNull(activityInfo!!.activity.watchHeaderUrls))

        if (ViewUtils.isVisible(layoutUserIcons)) {
            iconsLayout.setNewData(activityInfo!!.activity.watchHeaderUrls)
        }

        tvFrom.text = "活动来源 ${activityInfo!!.activity.topOrgName}"
        val adapter = StaffOldHomeFragment.MenuAdapter(list)
        rvActivityList.layoutManager = LinearLayoutManager(context)
        rvActivityList.adapter = adapter

        // Clicks are dispatched by matching the item title text, so each branch string must equal
        // a title set above exactly. Only clicks on the btnShare child view are handled.
        adapter.setOnItemChildClickListener { baseAdapter, view, position ->
            val item = baseAdapter.getItem(position) as ActivityInfo?
            val activity = context as FragmentActivity
            if (view.id == com.briralia.beautiful.R.id.btnShare) {
                when (item!!.title.toString()) {
                    "邀请进活动直播间" -> {
                        // This is the live-room share; the !! on liveRecord throws if activityInfo
                        // has become null.
                        LiveHelper.platformShareDialogShow(
                            activity,
                            this.activityInfo?.liveRecord!!.id,
                            activityInfo!!.activity.orgId,
                            this.activityInfo
                        )
                    }

                    "邀请进福利群" -> {
                        ShareMoreHelper.shareActPoster(
                            activity,
                            activityInfo!!.activity.activityPagePosterImg,
                            "2:3",
                            WebUrlHelper.getLivingShareUrl(
                                activityInfo!!.activity.orgId,
                                activityInfo!!.activity.id
                            ),
                            activityInfo!!,
                            activityInfo!!.activity.orgId,
                            "shequn"
                        )

                    }

                    "活动商品抢售/售卡卖券" -> {
                        activityInfo?.let {
                            SellCardDialog(it).rxShowType(activity)
                                .lifecycleNor(activity.lifecycle)
                                ?.subscribe()
                        }
                    }

                    "活动锁客" -> {
                        ShareActivityHelper.shareActivityPlan(
                            activity,
                            activityInfo,
                            AccountHelper.isFromStaff()
                        )
                    }
                }

            }
        }
        // The tag records which plan this view shows. isCurrentItem reads it when an asynchronous
        // response arrives.
        this.tag = activityInfo

        // Both requests run after the adapter is attached because their update methods look items
        // up in rvActivityList's adapter.
        getActivityData(this.activityInfo!!)
        getSheQunMemberCount(this.activityInfo!!)
    }


    /**
     * A positive count shows the number in red followed by grey text; for example, 5 becomes
     * "5个商家正在活动". Zero or a negative count clears the button text.
     */
    fun updateActivityOrgCount(count: Long) {
        btnMore.text = if (count > 0) {
            TextSpanHelper.newInstance()
                .append(
                    count.toString(),
                    TextSpanHelper.createForegroundColorSpan("#f0142d")
                )
                .append("个商家正在活动", TextSpanHelper.createForegroundColorSpan("#555555"))
                .build()
        } else {
            ""
        }
    }

    companion object {
        //群成员数和活动数据不必每次切换都发起请求，第一次发起请求后拿到的数据一直有用
        private val requestList: HashMap<String, Any?> = HashMap()
        fun getRequestList(): HashMap<String, Any?> {
            return requestList
        }

        fun clearRequestData() {
            getRequestList().clear()
        }
    }

    /**
     * Keys are the prefix followed by the activity id; for example, id 42 gives
     * "ACTIVITY_DATA_42".
     */
    val TAG_ACTIVITY_DATA = "ACTIVITY_DATA_"
    val TAG_SHEQUN_DATA = "SHEQUN_DATA_"


    /**
     * Returns true when no tag is set, false when the tag is not an ActivityPlanDto, and otherwise
     * compares the tag's activity id with activityInfo's.
     */
    fun isCurrentItem(): Boolean {
        if (this.tag != null) {
            if (this.tag is ActivityPlanDto) {
                return (this.tag as ActivityPlanDto).activity.id == this.activityInfo!!.activity.id
            }
            return false
        }
        return true
    }

    /**
     * A key that is present with a null value means a request is pending, which this method treats
     * as having no data.
     */
    fun haveData(key: String): Boolean {
        return requestList.containsKey(key) && requestList[key] != null
    }

    /**
     * A key can be in three states. If it is cached, the stored data is rendered and the method
     * stops. If it is pending, zeros are rendered and the method stops. If it is absent, zeros are
     * rendered, the key is marked pending and the request starts.
     */
    fun getActivityData(activityPlanDto: ActivityPlanDto) {
        val key = TAG_ACTIVITY_DATA + activityPlanDto.activity.id
        if (haveData(key)) {
            updateActivityData(requestList[key] as JsonNode)
            return
        } else {
            updateActivityData(null)
        }
        if (requestList.containsKey(key)) {
            return
        }
        requestList[key] = null
        val activity = context as FragmentActivity
        HttpApiService.createLifecycleRequest<JsonNode>(
            HttpApiService.api
                .getActivityData(activityPlanDto.activity.id, 2),
            activity.lifecycle
        ).subscribe(object : RequestObserver<JsonNode>() {
            override fun onSucceed(data: JsonNode?) {
                // The check skips rendering when the view has since been bound to another plan,
                // but the result is still cached for that plan's id.
                if (isCurrentItem() && activityInfo?.activity?.id == activityPlanDto.activity.id) {
                    updateActivityData(data!!)
                }
                requestList[key] = data
            }

            override fun onError(e: Throwable) {
                // Removing the key on error lets the next call retry the request instead of
                // treating it as pending forever.
                requestList.remove(key)
            }
        })

    }

    /**
     * Without data every count shows "0". With data, org.json optString returns an empty string
     * for a missing key, so an absent field shows as blank rather than zero.
     */
    fun updateActivityData(data: JsonNode?) {
        var allLockCustomerNum = "0"
        var lockCusotomerNum = "0"
        var sellProductNum = "0"
        var viewLiveNum = "0"
        if (data != null) {
            val json = JSONObject(data.toString())
            allLockCustomerNum = json.optString("allLockCustomerNum")
            lockCusotomerNum = json.optString("lockCusotomerNum")
            sellProductNum = json.optString("sellProductNum")
            viewLiveNum = json.optString("viewLiveNum")
        }

        tvJoinNum.text = TextSpanHelper.newInstance()
            .append("已锁定")
            .append(lockCusotomerNum, TextSpanHelper.createForegroundColorSpan("#f0142d"))
            .append("个意向客户")
            .build()

        // For example, lockCusotomerNum "7" labels the lock-customer item "已锁客7个". A title not
        // found in the list gives -1, which updateAdapterItem ignores.
        updateAdapterItem("已锁客${lockCusotomerNum}个", findItemPos("活动锁客"))
        updateAdapterItem("已售$sellProductNum", findItemPos("活动商品抢售/售卡卖券"))
        updateAdapterItem("已邀请${viewLiveNum}个", findItemPos("邀请进活动直播间"))
        rvActivityList.adapter?.notifyDataSetChanged()

    }

    /**
     * Never replaces a cached non-null value; it only fills an absent or pending key.
     */
    fun addRequestTag(key: String, value: Any) {
        if (!requestList.containsKey(key) || requestList[key] == null) {
            requestList[key] = value
        }
    }

    /**
     * Follows the same cached, pending and absent pattern as getActivityData, but calls the full
     * URL on Config.shequnServer.
     */
    fun getSheQunMemberCount(activityInfo: ActivityPlanDto) {
        val activityId = activityInfo.activity.id
        val key = TAG_SHEQUN_DATA + activityId
        if (haveData(key)) {
            updateSheQunData(requestList[key] as String)
            return
        } else {
            updateSheQunData(null)
        }
        if (requestList.containsKey(key)) {
            return
        }
        requestList[key] = null
        val activity = context as FragmentActivity
        HttpApiService.api
            .getSheQunMemberCount(
                Config.shequnServer + "api/TbActivityPlan/GetActivityPlanCount",
                activityId
            )
            .compose(HttpApiService.schedulersTransformer())
            .doOnDispose { requestList.remove(key) }
            .lifecycleNor(activity.lifecycle)
            ?.subscribe(object : BaseObserver<String?>() {
                override fun fire(value: String?) {
                    if (isCurrentItem() && this@StaffActivityPlanView.activityInfo?.activity?.id == activityId) {
                        updateSheQunData(value)
                    }
                    requestList[key] = value
                }

                override fun onError(e: Throwable) {
                    requestList.remove(key)
                }
            })

    }

    /**
     * A null or empty value falls back to a default SheQunInfo. Otherwise Jackson parses the
     * "data" field of the JSON response.
     */
    fun updateSheQunData(value: String?) {
        var info: SheQunInfo = SheQunInfo()
        if (!TextUtils.isEmpty(value)) {
            val jObject = JSONObject(value)
            info = JacksonUtil.readValue(jObject.optString("data"), SheQunInfo::class.java)
        }
        updateSheQunMenberInfo(info.totalMember)
        staffMomentsFragment?.updateStatisticsItem(info.totalMember, 3, true)
    }


    /**
     * Matches by substring, so a title that merely contains name also counts, and the first match
     * wins. Returns -1 when no title matches.
     */
    fun findItemPos(name: String): Int {
        val adapter: StaffOldHomeFragment.MenuAdapter = rvActivityList.adapter as StaffOldHomeFragment.MenuAdapter
        val data = adapter.data
        for (i in data.indices) {
            val t: ActivityInfo = data[i] as ActivityInfo
            if (t.title.toString().indexOf(name) != -1) {
                return i
            }
        }
        return -1
    }

    /**
     * Negative or out-of-range positions are ignored. Only the item's label info changes here, so
     * the caller must notify the adapter afterwards.
     */
    fun updateAdapterItem(desc: String, pos: Int) {
        if (pos < 0) {
            return
        }
        val adapter: StaffOldHomeFragment.MenuAdapter = rvActivityList.adapter as StaffOldHomeFragment.MenuAdapter
        if (adapter.data.size - 1 >= pos) {
            val item: ActivityInfo = adapter.getItem(pos) as ActivityInfo
            item.setLabelInfo(desc)
        }
        return
    }

    fun updateSheQunMenberInfo(userCount: Int) {
        // For example, a total of 12 labels the welfare-group item "群成员12".
        updateAdapterItem("群成员$userCount", findItemPos("邀请进福利群"))
        rvActivityList.adapter?.notifyDataSetChanged()

    }

    /**
     * Status 0 hides tvLiveLabel, which is the view passed in by initView. Status 1 shows the
     * planned start time formatted "MM.dd  HH:mm" followed by 开播, on a blue background. Statuses 2
     * and 3 use a red background and 4 a grey one. Any other status leaves the label visible with
     * its previous text.
     */
    private fun setLabel(label: TextView, activityInfo: ActivityPlanDto) {
        label.visibility = View.VISIBLE
        when (activityInfo.liveRecord.status) {
            0 -> {
                tvLiveLabel.visibility = View.GONE
            }
            1 -> {
                label.text =
                    TimeUtil.formatTime("MM.dd  HH:mm", activityInfo.liveRecord.planStartTime) + "开播"
                label.setBackgroundResource(R.drawable.bg_home_live_blue)
            }
            2 -> {
                label.text = "• 直播中"
                label.setBackgroundResource(R.drawable.bg_home_live_red)
            }
            3 -> {
                label.text = "直播已暂停"
                label.setBackgroundResource(R.drawable.bg_home_live_red)
            }
            4 -> {
                label.text = "直播已结束"
                label.setBackgroundResource(R.drawable.bg_home_live_gray)
            }
        }

    }

}
