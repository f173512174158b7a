/*
 * Lists users who signed up for activities, one page at a time, above a header showing the total
 * count that start passes in. loadData uses the id of the last loaded item as the cursor for the
 * next request. It hands results to the base list through refreshing, or calls refreshingFail on
 * error. Tapping a row opens the customer detail web page for that user and activity organization.
 */
package com.briralia.handshop.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.SignUpUserInfo
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.putCommTitle

/**
 * 活动数据复审
 */
class AllActivityDataReviewActivity : BaseListNoMvpActivity() {

    /**
     * Header label created in initView and inserted directly into rootView rather than into the
     * adapter.
     */
    private lateinit var tvHead: TextView

    override fun initView() {
        super.initView()
        titleBar.title = "报名收集"
        tvHead = TextView(this).apply {
            setPadding(DesityUtil.dip2px(15f), DesityUtil.dip2px(10f), 0, DesityUtil.dip2px(10f))
            textSize = 13f
            setTextColor(ColorUtil.getColor(R.color.gray_888888))
        }
        intent?.also {
            // Shows 0 when the activity is started without the count extra.
            val longExtra = it.getLongExtra(EXTRA_SING_UP_COUNT, 0)
            tvHead.text = "报名收集 共${longExtra}人"
        }
        // Index 1 places the header right after rootView's first child.
        rootView.addView(tvHead, 1)
        adapter.setHeaderAndEmpty(true)
        loadData(1)

    }


    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Cursor paging works like this. Page 1, or any page while the list is empty, sends null
        // and fetches from the start. A later page sends the id of the last SignUpUserInfo already
        // shown, so page 2 continues after the final row of page 1.
        val lastInviting = if (pageIndex > 1 && !DataUtil.listIsNull(adapter.data)) {
            (adapter.data[adapter.data.size - 1] as SignUpUserInfo).id
        } else null
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getStaffSignUpUsers(lastInviting),
            lifecycle
        )
            .subscribe({
                // A null response is ignored and leaves the list as it was.
                it?.let {
                    refreshing(it.data as List<Any>)
                }
            }, {
                refreshingFail()
            })

    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return MAdapter(null).apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as SignUpUserInfo
                // The third argument of the detail URL is left null.
                val url = WebUrlHelper.getCustomerDetailUrl(item.userId, item.activityOrgId, null)
                WebActivity.start(this@AllActivityDataReviewActivity, url, true)
            }
        }
    }


    inner class MAdapter(data: ArrayList<SignUpUserInfo>?) :
        BaseQuickAdapter<SignUpUserInfo, BaseViewHolder>(R.layout.item_activity_data_review, data) {

        override fun convert(helper: BaseViewHolder, item: SignUpUserInfo?) {

            item?.also {
                // The img and tvNickName ids come from the com.briralia.beautiful R class, while
                // the other ids come from this app's R.
                val imgView = helper.getView<ImageView>(com.briralia.beautiful.R.id.img)
                // Loads the avatar as a 40×40 circle-cropped thumbnail, with the round default
                // head icon as the fallback image.
                ImageProxy.loadOssTumbnailAsCircleCrop(
                    it.avatarUrl,
                    imgView,
                    intArrayOf(40, 40),
                    R.drawable.def_head_icon_round
                )
                helper.setText(com.briralia.beautiful.R.id.tvNickName, it.nickName)
                    .setText(R.id.tvMobileNum, "手机号码：${it.mobile}")
                    .setText(
                        R.id.tvInvitation,
                        "报名时间：${formatDateTime(it.applyTime, "yyyy-MM-dd HH:mm:ss")}"
                    )
                    .setText(R.id.tvAscription, "报名来源：${it.activityName}")
                    .setGone(R.id.tvTime2, false)
            }
        }
    }

    companion object {

        const val EXTRA_SING_UP_COUNT = "singUpCount"

        fun start(
            activity: FragmentActivity,
            //报名人数
            singUpCount: Long
        ) {
            val intent = intent(
                AllActivityDataReviewActivity::class.java,
                activity
            ).also {
                it.putExtra(EXTRA_SING_UP_COUNT, singUpCount)
                // Adds the common title extras with a null title.
                putCommTitle(it, null)
            }
            ViewUtils.startActivity(intent, activity)
        }
    }
}
