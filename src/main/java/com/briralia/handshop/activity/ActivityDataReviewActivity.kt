/*
 * Shows a paged list of people who interacted with one promotional activity, filtered by a
 * promotion source and an action kind, with counts on the tabs and radio buttons. initView reads
 * the launch extras, then either builds four source tabs for a boss view or hides them and checks
 * one radio button, and then starts a refresh. Each load sends two presenter requests: a summary,
 * which arrives in getActivityDataSuc and is cached for refreshFilterCondition to build labels,
 * and a list page, whose rows MAdapter binds. The fields type and filterCondition are shared
 * state: the tab and radio listeners change them and call autoRefresh, while loadData and the
 * adapter read them.
 */
package com.briralia.handshop.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ActivityActivityDataReviewBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.ActivityDataReviewInfo
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.Res.ActivityDataResp
import com.briralia.handshop.modle.Res.PromoteNum
import com.briralia.handshop.mvp.contract.ActivityDataReviewContract
import com.briralia.handshop.mvp.presenter.ActivityDataPreviewPresenter
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.SpaceItemDecoration
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ActivityDataReviewActivity :
    BaseListActivity<ActivityDataReviewInfo, ActivityDataPreviewPresenter>(),
    ActivityDataReviewContract.View,
    BaseQuickAdapter.OnItemClickListener {
    /**
     * Assigned in initView by DataBindingUtil.setContentView and null before that, so every use
     * goes through a safe call.
     */
    var binding: ActivityActivityDataReviewBinding? = null
    /**
     * Falls back to 0 when the launch intent has no activity id extra.
     */
    private var activityId: Long = 0
    private var isStaff = false
    /**
     * Index of the radio button to check in the non-boss view. Only start(..., groupIndex) puts
     * this extra, so an intent from buildIntent leaves it at 0.
     */
    private var groupIndex: Int = 0
    private var type: Int = TYPE_ALL //1、全部；2、员工推广；3、渠道推广；4、访客推广
    private var filterCondition: Int = FILTER_CONDITION_BROWSE //3、浏览；2、报名；4、加群；16、下单
    private var activityDataResp: ActivityDataResp? = null
    /**
     * Holds only the list request from the latest loadData call, so autoRefresh can cancel it. The
     * summary request is not stored here.
     */
    private var disposable: Disposable? = null

    override fun initPresenter(): ActivityDataPreviewPresenter = ActivityDataPreviewPresenter()

    override fun initView() {
        super.initView()
        binding = DataBindingUtil.setContentView(this, layoutId())
        titleBar.setTitle("活动数据预览")

        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, DesityUtil.dip2px(10f), DesityUtil.dip2px(1f)))

        // A null intent skips this block and leaves every field at its default.
        intent?.run {
            activityId = getLongExtra(EXTRA_ACTIVITY_ID, 0)
            isStaff = getBooleanExtra(EXTRA_IS_STAFF, false)
            if(hasExtra(EXTRA_DEFAULT_FILTER_CONDITION)){
                filterCondition = getIntExtra(EXTRA_DEFAULT_FILTER_CONDITION, FILTER_CONDITION_BROWSE)
                refreshFilterCondition()
            }
            groupIndex = getIntExtra(EXTRA_GROUP_INDEX, 0)
        }
        // Tab positions 0 to 3 map to TYPE_ALL to TYPE_RETAIL_VISITOR. refreshFilterCondition and
        // loadData rely on that mapping when they read type.
        if (isBoss()) {
            binding?.run {
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.view_custom_tab).setText("全部"))
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.view_custom_tab).setText("员工推广"))
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.view_custom_tab).setText("渠道推广"))
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.view_custom_tab).setText("访客推广"))
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        type = when (tab?.position) {
                            0 -> TYPE_ALL
                            1 -> TYPE_STAFF_SPREAD
                            2 -> TYPE_CHANNEL_SPREAD
                            3 -> TYPE_RETAIL_VISITOR
                            else -> TYPE_ALL
                        }
                        // Updates the button counts from the cached summary right away for the new
                        // source, before the reload replaces them.
                        refreshFilterCondition()
                        autoRefresh()
                    }
                })
            }

        } else {
            binding?.run {
                tabLayout.visibility = View.GONE
                btnMoreData.visibility = View.GONE
                // groupIndex must be a valid child index of rgFilter. Otherwise getChildAt returns
                // null and the cast below throws. Checking the button goes through
                // onCheckedChanged, which sets filterCondition.
                val rbTemp = rgFilter.getChildAt(groupIndex)
                (rbTemp as RadioButton).isChecked = true
            }

        }
        autoRefresh()

    }

    /**
     * Staff access turns off the boss view even for a boss account. This result selects the role
     * code (1 or 2) sent with both requests, and it controls whether the inviter and owner lines
     * show in rows.
     */
    private fun isBoss() = AccountHelper.getUser().isBoss && !isStaff

    @OnCheckedChanged(R.id.rbBrowse, R.id.rbOrder, R.id.rbAddGroup, R.id.rbSignUp)
    fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Switching buttons fires this for the button being unchecked as well. Acting only on the
        // checked one gives one reload per switch.
        if (isChecked) {
            filterCondition = when (buttonView.id) {
                R.id.rbBrowse -> FILTER_CONDITION_BROWSE
                R.id.rbSignUp -> FILTER_CONDITION_SIGN_UP
                R.id.rbAddGroup -> FILTER_CONDITION_ADD_GROUP
                R.id.rbOrder -> FILTER_CONDITION_ORDER
                else -> FILTER_CONDITION_BROWSE
            }
            autoRefresh()
        }
    }

    @OnClick(R.id.btnMoreData)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnMoreData -> {
                // The subscription is tied to the activity lifecycle through autoDisposable, so it
                // is dropped when the screen is destroyed.
                SimpleDialog.buildConfirmDialog("", "功能内测阶段，\n查看更多数据请联系我们的客服人员", "联系客服", "稍后再说", this)
                    .setCenterGravity().rxShow(this).`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(confirmed: Boolean) {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
            }
        }
    }

    override fun getActivityDataSuc(resp: ActivityDataResp) {
        activityDataResp = resp
        // Tab suffix from one category's view count, for example viewActivityNum 12 gives "(12)".
        // A missing category gives an empty suffix, so the tab shows its bare label.
        val pnf: PromoteNum?.() -> String = {
            if (this == null) "" else "($viewActivityNum)"
        }
        binding?.run {
            // The tabs' labels take the new counts on every summary response, in place, so the
            // picked tab stays selected and onTabSelected, and the autoRefresh it triggers, does
            // not fire; otherwise each load would start another load.
            tabLayout.getTabAt(0)?.setText("全部" + resp.all.pnf())
            tabLayout.getTabAt(1)?.setText("员工推广" + resp.staffPromote.pnf())
            tabLayout.getTabAt(2)?.setText("渠道推广" + resp.clientPromote.pnf())
            tabLayout.getTabAt(3)?.setText("访客推广" + resp.customerPromote.pnf())
        }
        // The radio buttons show counts for the selected source only, so they are rebuilt from the
        // new summary as well.
        refreshFilterCondition()
    }

    /**
     * Does nothing until a summary has arrived. Any type outside the four constants leaves
     * promoteNum null, so every button shows its bare label.
     */
    fun refreshFilterCondition() {
        activityDataResp?.run {
            val promoteNum: PromoteNum? = when (type) {
                TYPE_ALL -> all
                TYPE_STAFF_SPREAD -> staffPromote
                TYPE_CHANNEL_SPREAD -> clientPromote
                TYPE_RETAIL_VISITOR -> customerPromote
                else -> null
            }
            // For example, with type TYPE_STAFF_SPREAD and staffPromote.signupNum 5, the sign-up
            // button reads "报名(5)". A null count keeps just the label.
            val pnf: (String, Int?) -> String = { label, num ->
                if (num == null) label else "$label($num)"
            }

            binding?.run {
                rbBrowse.text = pnf("浏览", promoteNum?.viewActivityNum)
                rbSignUp.text = pnf("报名", promoteNum?.signupNum)
                rbAddGroup.text = pnf("加群", promoteNum?.joinGroupNum)
                rbOrder.text = pnf("下单", promoteNum?.orderNum)
            }


        }
    }

    /**
     * While the layout is already refreshing or loading, the pending list request is cancelled and
     * page 1 is requested directly. This stops a late response for the old tab or filter from
     * landing after the new one. When the layout is idle, the base refresh runs.
     */
    override fun autoRefresh() {
        if (refreshLayout.state != RefreshState.None) {
            disposable?.dispose()
            loadData(1)
        } else {
            super.autoRefresh()
        }
    }

    /**
     * A list that arrives while the layout is idle or has just finished is passed to the base as
     * Refreshing. This covers direct loadData(1) calls from autoRefresh, which never put the
     * layout into the refreshing state.
     */
    override fun refreshing(list: List<ActivityDataReviewInfo>?, state: RefreshState?) {
        when (state) {
            RefreshState.RefreshFinish, RefreshState.None -> {
                super.refreshing(list, RefreshState.Refreshing)
            }
            else -> super.refreshing(list, state)
        }
    }

    /**
     * The summary is requested again for every page, and its result relabels the tabs and buttons
     * each time.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        mPresenter.getActivityData(AccountHelper.getUser().orgId, if (isBoss()) 1 else 2, activityId)
        disposable = mPresenter.getActivityDataList(
            AccountHelper.getUser().orgId, if (isBoss()) 1 else 2, activityId, type, filterCondition, pageIndex
        )
    }

    override fun getAdapter(): BaseQuickAdapter<ActivityDataReviewInfo, BaseViewHolder> {
        // Starts with no data; rows come later through the base list handling. The activity
        // receives row clicks.
        val adapter = MAdapter(null)
        adapter.onItemClickListener = this
        return adapter
    }

    inner class MAdapter(data: ArrayList<ActivityDataReviewInfo>?) :
        BaseQuickAdapter<ActivityDataReviewInfo, BaseViewHolder>(R.layout.item_activity_data_review, data) {

        override fun convert(helper: BaseViewHolder, item: ActivityDataReviewInfo?) {
            item?.run {
                // Loads a 40 by 40 circle-cropped thumbnail of the avatar, with a round default
                // head image.
                ImageProxy.loadOssTumbnailAsCircleCrop(
                    avatar,
                    helper.getView<ImageView>(com.briralia.beautiful.R.id.img),
                    intArrayOf(40, 40),
                    R.drawable.def_head_icon_round
                )
                // In this adapter, setGone(id, visible) shows a view when visible is true, so the
                // inviter and owner lines appear only in the boss view.
                helper.setText(com.briralia.beautiful.R.id.tvNickName, nickName)
                    .setText(R.id.tvInvitation, "邀请人：${inviteesName}")
                    .setText(R.id.tvAscription, "归属商家：${topPromoteUserName}")
                    .setGone(R.id.tvInvitation, isBoss())
                    .setGone(R.id.tvAscription, isBoss())


                // Sign-up rows show the sign-up time in tvTime plus the phone number, and hide
                // tvTime2.
                if (filterCondition == FILTER_CONDITION_SIGN_UP) {
                    helper.setText(com.briralia.beautiful.R.id.tvTime, "报名时间：${date.formatDateTime("yyyy-MM-dd HH:mm")}")
                        .setGone(com.briralia.beautiful.R.id.tvTime, true)
                        .setGone(R.id.tvTime2, false)
                        .setText(R.id.tvMobileNum, phone)
                        .setGone(R.id.tvMobileNum, true)
                } else {
                    // Other filters hide tvTime and the phone. tvTime2 holds the latest visit time
                    // for browse or the join time for add-group, and it is hidden for order rows,
                    // where its text is empty.
                    helper.setGone(com.briralia.beautiful.R.id.tvTime, false)
                        .setGone(R.id.tvTime2, filterCondition != FILTER_CONDITION_ORDER)
                        .setText(
                            R.id.tvTime2, when (filterCondition) {
                                FILTER_CONDITION_BROWSE -> {
                                    "最新访问时间：${date.formatDateTime("yyyy-MM-dd HH:mm")}"
                                }
                                FILTER_CONDITION_ADD_GROUP -> {
                                    "加群时间：${date.formatDateTime("yyyy-MM-dd HH:mm")}"
                                }
                                else -> ""
                            }
                        ).setGone(R.id.tvMobileNum, false)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Assumes a non-null adapter and an in-range position. The row's user and organization ids
        // form the customer-detail page URL.
        val item = adapter!!.data[position] as ActivityDataReviewInfo
        WebActivity.start(
            this,
            WebUrlHelper.getCustomerDetailUrl(item.userId, item.activityOrgId, null),
            true
        )
    }

    override fun layoutId(): Int = R.layout.activity_activity_data_review

    companion object {
        //1、全部；2、员工推广；3、渠道推广；4、访客推广
        const val TYPE_ALL = 1
        /**
         * These values equal tab position plus one and are sent as the list request's type.
         */
        const val TYPE_STAFF_SPREAD = 2
        const val TYPE_CHANNEL_SPREAD = 3
        const val TYPE_RETAIL_VISITOR = 4
        const val EXTRA_ACTIVITY_ID = "activityId"
        const val EXTRA_IS_STAFF = "isStaff"
        const val EXTRA_GROUP_INDEX = "EXTRA_GROUP_INDEX"
        const val EXTRA_DEFAULT_FILTER_CONDITION = "defaultFilterCondition"
        /**
         * These values are sent unchanged as the list request's filter. They are also the values
         * callers pass as defaultFilterCondition.
         */
        const val FILTER_CONDITION_BROWSE = 3
        const val FILTER_CONDITION_SIGN_UP = 2
        const val FILTER_CONDITION_ADD_GROUP = 4
        const val FILTER_CONDITION_ORDER = 16

        /**
         * Sets a starting filter but no group index, so the non-boss view checks the first radio
         * button.
         */
        fun buildIntent(context: Context, activityId: Long, isStaff: Boolean, defaultFilterCondition: Int): Intent {
            return Intent(context, ActivityDataReviewActivity::class.java)
                .putExtra(EXTRA_ACTIVITY_ID, activityId)
                .putExtra(EXTRA_IS_STAFF, isStaff)
                .putExtra(EXTRA_DEFAULT_FILTER_CONDITION, defaultFilterCondition)
        }

        fun start(activity: FragmentActivity, activityId: Long, isStaff: Boolean) {
            // Uses group index 0, so the non-boss view starts on the first radio button.
            start(activity, activityId, isStaff, 0)
        }

        /**
         * Unlike buildIntent, this puts no default filter extra, so filterCondition starts as
         * FILTER_CONDITION_BROWSE until a radio button or the extra changes it.
         */
        fun start(activity: FragmentActivity, activityId: Long, isStaff: Boolean, groupIndex: Int) {
            ViewUtils.startActivity(
                Intent(activity, ActivityDataReviewActivity::class.java)
                    .putExtra(EXTRA_ACTIVITY_ID, activityId)
                    .putExtra(EXTRA_IS_STAFF, isStaff)
                    .putExtra(EXTRA_GROUP_INDEX, groupIndex),
                activity
            )
        }
    }

}
