/*
 * Shows a boss-side list of live rooms grouped under headers, built on BaseLiveGroupFragment and a
 * two-type adapter. setReqParams fills the request, and BossLiveTabFragment then adjusts it from
 * the fragment arguments. Each fetched AllMomentInfo is bound either as a type 99 group header or
 * as a type 7 live card. On a live card the buttons and badges depend on whether the room is live
 * now, and the badge step reads the visibility set just before it, so those two steps must stay in
 * that order. Row taps open the live room, child taps go to a lazily created LiveHelper, and a
 * NewAudienceComment event posted on EventBus triggers a refresh while the fragment is registered,
 * from initView until onDestroy.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseMultiItemAdapter
import com.briralia.handshop.databinding.ItemStaffLiveListBinding
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getCommission
import com.briralia.handshop.ext.updateLiveStatus
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.visible
import com.briralia.handshop.utils.getIfNullValue
import com.briralia.handshop.view.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 老板端直播列表
 */
class BossLiveListFragment : BaseLiveGroupFragment(),BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    override fun allowAttachToActivity(): Boolean = false

    /**
     * Text shown by the base class when the list comes back empty; it says no room is live right
     * now.
     */
    override fun getEmptyViewStr(): String {
        return "暂时没有正在直播的直播间"
    }

    /**
     * Returning true asks the base class to load data again each time the fragment resumes, so the
     * list picks up status changes made elsewhere.
     */
    override fun loadDataOnResume(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        super.initView()
        // The decoration adds only bottom-side and trailing offsets of dp_10 and no leading
        // offsets; the header padding in convert handles the left edge of group headers.
        val rvSpace = resources.getDimensionPixelOffset(R.dimen.dp_10)
        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, rvSpace, rvSpace))
        // Registration needs at least one @Subscribe method, which onNewAudienceComment provides;
        // it is paired with the unregister in onDestroy so that events are not delivered after the
        // fragment is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Empty marker class: posting any instance of it on the default EventBus is the signal to
     * reload this list.
     */
    class NewAudienceComment

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewAudienceComment(newAudienceComment: NewAudienceComment) {
        // Skipping the refresh while a request is in flight keeps a burst of comment events from
        // stacking up duplicate requests.
        if (isRequesting().not()) {
            // 收到新观众评论时刷新列表
            refresh()
        }
    }

    override fun setReqParams(req: AllMomentReqData) {
        super.setReqParams(req)
        // Set after the base parameters and before the tab's argument-driven update, so the tab
        // sees this source value when it applies its own fields.
        req.informationSource = 4
        BossLiveTabFragment.updateReqData(req, arguments)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return object : BaseMultiItemAdapter<AllMomentInfo, BaseViewHolder>(null) {
            init {
                // 99：分组头部，7：直播条目
                addItemType(99, R.layout.item_live_group_header)
                addItemType(7, R.layout.item_staff_live_list)
            }

            override fun convert(helper: BaseViewHolder, item: AllMomentInfo?) {
                item ?: return

                // Header rows get a 15dp left padding and one of two status texts, decided by
                // comparing informationType with the LIVING ordinal.
                if (helper.itemViewType == 99) {
                    helper.itemView.setPadding(
                        DesityUtil.dip2px(15F),
                        helper.itemView.paddingTop,
                        helper.itemView.paddingRight,
                        helper.itemView.paddingBottom
                    )
                    helper
                        .setText(
                            R.id.tvLiveStatus,
                            if (item.informationType == LiveHelper.LiveStatus.LIVING.ordinal) "正在直播" else "即将开播"
                        )
                        .setGone(R.id.imgLiving, item.informationType == LiveHelper.LiveStatus.LIVING.ordinal)

                    ImageProxy.loadImage(helper.getView(R.id.imgLiving),R.drawable.img_living_red1)
                }else {
                    // Cards without liveInfo leave convert here, before any of the card's views
                    // are bound.
                    val liveInfo = item.dynamicInfo?.liveInfo ?: return
                    // With a count of 5 the label reads "选素材推广(5)", and only the "(5)" part is
                    // drawn in the primary color.
                    val btnRelativeMoment = TextSpanHelper.newInstance()
                        .append("选素材推广")
                        .append("(${item.dynamicInfo?.liveRelationMonmentCount})".createSpanText(relativeColor = ColorHelper.getPrimaryColor()))
                        .build()


                    item.dynamicInfo?.liveInfo?.let {
                        helper.itemView.getBinder<ItemStaffLiveListBinding>()?.labelLive?.updateLiveStatus(it)
                    }

                    helper.getView<TextView>(R.id.tvDesc).apply {
                        this.text = liveInfo.getCommission(17)
                        // The commission line is hidden whenever getCommission returns null or
                        // empty text.
                        visible(text.isNullOrEmpty().not())
                    }

                    helper.setText(R.id.btnRelativeMoment, btnRelativeMoment)
                        .addOnClickListener(R.id.btnRelativeMoment)

                    ImageProxy.loadOssTumbnail(liveInfo.img, helper.getView(R.id.img), 90)
                    // The task line shows only when taskInfo exists and its status is not 3.
                    val taskInfoVisibility = item.taskInfo != null && item.taskInfo.status != 3
                    liveInfo.productsCommissionRangeStr
                    // The watch condition is shown only when the room has a threshold set and the
                    // current account is not a staff account.
                    val needWatchConditionView =
                        liveInfo.watchThreshold != LiveShopInfo.WatchThreshold.NO_SELECT.value && AccountHelper.isFromStaff().not()

                    helper.setText(R.id.tvLiveTitle, liveInfo.name)
                        .setGone(R.id.view_top_label, liveInfo.enableLiveShare.isTrue())
                        .setGone(R.id.tvWatchCondition, needWatchConditionView)

                        .setText(
                            R.id.tvWatchCondition, when (liveInfo.watchThreshold) {
                                LiveShopInfo.WatchThreshold.AUTH_PHONE.value -> "需授权手机号"
                                LiveShopInfo.WatchThreshold.AUTH_PWD.value -> "需访问密码"
                                // For a pay threshold the label is the formatted payAmount
                                // followed by "元"; thresholds not listed here give an empty label.
                                LiveShopInfo.WatchThreshold.PAY_AMOUNT.value -> "${liveInfo.payAmount.formatPrice()}元"
                                else -> ""
                            }
                        )

                        .setText(
                            R.id.tvLiveStartTime,
                            "开播时间：${TimeUtil.formatTime("yyyy-MM-dd HH:mm", liveInfo.openLiveTime)}"
                        )
                        .setGone(R.id.tvTaskDes,taskInfoVisibility)
                        .setText(R.id.tvTaskDes,if (item.taskInfo != null) TextSpanHelper.newInstance().append("达成条件：推广被浏览")
                            .append(
                                item.taskInfo.shareNum.toString(),
                                TextSpanHelper.createForegroundColorSpanForId(R.color.theme_button_color)
                            ).append("次").build() else "")
                        .addOnClickListener(R.id.btnSeeTask,R.id.btnComment, R.id.btnViewer, R.id.btnShare,R.id.tvNewAudience, R.id.tvOldAudience, R.id.tvOrderCustomer, R.id.tvSpreadOrder)
                        .setText(R.id.tvAudienceNum, "观众总数：${item.dynamicInfo.livePeopleCount.getIfNullValue()}")


                    // While live, the comment and viewer buttons are shown and the four audience
                    // and order stats are filled in; otherwise the buttons and both badges are
                    // hidden, so no state from a recycled view carries over.
                    if (liveInfo.isLiveNow) {
                        helper.setGone(R.id.btnComment, true)
                            .setGone(R.id.btnViewer, true)
                            .setText(R.id.tvNewAudience, "新拉观众: ${item.dynamicInfo?.livePeopleCount}  |  ")
                            .setText(R.id.tvOldAudience, "老客复看: ${item.dynamicInfo?.livePeopleCount}  |  ")
                            .setText(
                                R.id.tvOrderCustomer,
                                "下单客户: ${item.dynamicInfo?.liveOrderCount.getIfNullValue()}  |  "
                            )
                            .setText(
                                R.id.tvSpreadOrder,
                                "推广订单: ${item.dynamicInfo?.liveOrderCount.getIfNullValue()}"
                            )
                    } else {
                        helper.setGone(R.id.btnComment, false)
                            .setGone(R.id.btnViewer, false)
                            .setGone(R.id.tvMessageCount, false)
                            .setGone(R.id.tvViewerCount, false)
                    }

                    // The branch above sets btnComment and btnViewer for every binding, so the
                    // badges are updated only while the button shows.
                    if (helper.getView<View>(R.id.btnComment).visibility == View.VISIBLE) {
                        // Badge counts are capped for display: 42 shows "42", 150 shows "99+", and
                        // a count of 0 hides the badge.
                        helper.setGone(R.id.tvMessageCount, liveInfo.liveCommentCount > 0)
                            .setText(
                                R.id.tvMessageCount,
                                liveInfo.liveCommentCount.takeIf { it <= 99 }?.toString() ?: "99+"
                            )
                    }
                    if (helper.getView<View>(R.id.btnViewer).visibility == View.VISIBLE) {
                        helper.setGone(R.id.tvViewerCount, liveInfo.liveOnlinePeopleCount > 0)
                            .setText(
                                R.id.tvViewerCount,
                                liveInfo.liveOnlinePeopleCount.takeIf { it <= 99 }?.toString()
                                    ?: "99+"
                            )
                    }
                }
            }
        }.apply {
            // Both listeners route to the fragment, which splits whole-row taps from taps on
            // registered child views.
            onItemClickListener = this@BossLiveListFragment
            onItemChildClickListener = this@BossLiveListFragment
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? AllMomentInfo)?.let {
            // Only type 7 cards open a room, so taps on group headers do nothing.
            if (7 == it.itemType) {
                it.dynamicInfo?.liveInfo?.let {
                    // The TASK_INFO parcelable from this fragment's arguments is forwarded to the
                    // live screen, and the call is tied to the fragment's lifecycle through
                    // lifecycleNor.
                    LiveHelper.toLive(requireActivity(), it.id, it.orgId, args = Bundle().apply {
                        putParcelable("TASK_INFO", arguments?.getParcelable("TASK_INFO"))
                    }).lifecycleNor(lifecycle).subscribe(object : BaseObserver<FragmentActivity>(activity, true, true) {})
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Positions that hold no AllMomentInfo are ignored; otherwise the clicked view, the item
        // and the task info are passed to LiveHelper, which decides what to do based on the view.
        val all = adapter?.getItem(position) as? AllMomentInfo ?: return
        liveHelper.onLiveListViewClick(view, all, arguments?.getParcelable<TaskCenterContentModel>("TASK_INFO"))
    }

    /**
     * Created on first use with requireActivity, so it must not be touched before the fragment is
     * attached.
     */
    private val liveHelper by lazy {
        LiveHelper(requireActivity())
    }
}
