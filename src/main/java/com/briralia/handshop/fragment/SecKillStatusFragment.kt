/*
 * Shows the seckill activities for one status as a list, with the status fixed at creation by
 * newInstance and handed to the presenter in initView. MAdapter draws each row and routes its
 * buttons to onItemChildClick. That method records the tapped row in operationPosition, then asks
 * for confirmation or starts a request, share or live flow. The presenter reports back through
 * closeActivitySuc and togglePriceSuc, which change the row at operationPosition, so that field
 * must still point at the same row when the callback arrives. refreshAddTips tells a
 * SecKillTabActivity host whether this list is empty.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.SecKillActivityDetailActivity
import com.briralia.handshop.activity.SecKillGoodsSearchActivity
import com.briralia.handshop.activity.SecKillTabActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.SecKillActivityDetail
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.contract.SecKillStatusContract
import com.briralia.handshop.mvp.presenter.SecKillStatusPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.SpaceItemDecoration

/***
 * 秒杀不同状态的fragment
 */
class SecKillStatusFragment :
    ListViewFragment<SecKillActivityDetail, SecKillStatusPresenter>(),
    SecKillStatusContract.View<SecKillActivityDetail>,
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener {

    companion object {
        private const val SEC_KILL_STATUS = "secKillStatus"
        /**
         * The status is stored in the fragment arguments so it survives fragment recreation, and
         * initView reads it back with a default of 0.
         */
        fun newInstance(status: Int): SecKillStatusFragment {
            val fragment = SecKillStatusFragment();
            val args = Bundle();
            args.putInt(SEC_KILL_STATUS, status);
            fragment.arguments = args;
            return fragment;
        }
    }

    /**
     * Values follow getEmptyView and the row logic: 0 upcoming, 1 in progress, 2 ended, 3 closed.
     */
    private var status = 0                 //状态
    /**
     * Set on every child-button tap and -1 before any tap; both success callbacks check it against
     * itemCount before use.
     */
    private var operationPosition = -1     //操作的position

    class MAdapter(data: List<SecKillActivityDetail>?) :
        BaseQuickAdapter<SecKillActivityDetail, BaseViewHolder>(R.layout.item_sec_kill_status, data) {
        /**
         * A null item leaves the recycled row as it was.
         */
        override fun convert(helper: BaseViewHolder, item: SecKillActivityDetail?) {
            item ?: return
            ImageProxy.loadOssTumbnail(
                item.mainImages, helper.getView(R.id.img),
                90, 5f
            )
            // 进行中(1)或即将开始(0)
            val hasOperation = item.status == 1 || item.status == 0
            // Negative stock is shown as zero, so a stock of -3 displays "剩余库存：0".
            val stock = if (item.stock < 0) "0" else item.stock.toString()
            // The deposit prefix, with its trailing separator, appears before the retail price
            // only when enableDeposit is true.
            val deposit = if (item.enableDeposit.isTrue()) "定金￥${item.deposit.formatPrice()}  |  " else ""
            // The sync info row and its line are shown only to staff users, and only for items
            // that carry a sourceId.
            val hasSync = AccountHelper.user.isStaff() && item.sourceId != null
            // In this holder, setGone's flag means visible: true shows the view and false makes it
            // GONE. The operation row, its divider and the header therefore appear only for
            // statuses 0 and 1. Share is hidden as well for admin clients, and tvAlreadyGone
            // appears while the price is disabled. The listed button ids are what reach
            // onItemChildClick.
            helper.setText(R.id.tvActivityStartTime, "活动开始时间：${item.seckillStartTime.formatDateTime("yyyy-MM-dd HH:mm")}")
                .setText(R.id.tvStock, "剩余库存：$stock")
                .setText(R.id.tvTitle, item.name)
                .setText(R.id.tvPrice, "￥${item.sellPrice.formatPrice()}")
                .setText(R.id.tvRetailPrice, "${deposit}${AccountHelper.retailPriceName()} ￥${item.price.formatPrice()}")
                .setText(
                    R.id.tvInfo,
                    "活动浏览：${item.viewNum}  |  活动销量：${item.saleTotal}  |  购买人数：${item.buyerCount}"
                )
                .setText(R.id.btnVisibilityPrice, if (item.enablePrice.isTrue()) "隐藏价格" else "展示价格")
                .setGone(R.id.tvAlreadyGone, !item.enablePrice.isTrue())
                .setGone(R.id.layoutOperation, hasOperation)
                .setGone(R.id.lineAboveLayoutOperation, hasOperation)
                .setGone(R.id.btnShare, hasOperation && !AccountHelper.user.isAdminClient())
                .setGone(R.id.layoutHead, hasOperation)
                .setGone(R.id.layoutSyncInfo, hasSync)
                .setGone(R.id.line, hasSync)
                .addOnClickListener(
                    R.id.btnCloseActivity, R.id.btnVisibilityPrice,
                    R.id.btnShare, R.id.btnLive, R.id.btnEdit
                )

            // 进行中且有直播
            if (item.status == 1 && item.liveId > 0) {
                // The live badge and the live button appear only for an in-progress item with a
                // positive liveId.
                helper.setVisible(R.id.layoutLiving, true)
                    .setVisible(R.id.btnLive, true)
                // The living drawable is loaded through Glide into imgLiving on each bind of such
                // a row.
                Glide.with(mContext)
                    .load(R.drawable.living)
                    .into(helper.getView(R.id.imgLiving))
            } else {
                // The views are reset explicitly because holders are recycled, and a row last
                // bound to a live item would otherwise keep showing it.
                helper.setGone(R.id.layoutLiving, false).setGone(R.id.btnLive, false)
            }
        }
    }

    override fun getPresenter(): SecKillStatusPresenter {
        return SecKillStatusPresenter()
    }

    override fun initView() {
        super.initView()
        // Adds 10dp spacing (converted to px) on two sides of each list item.
        val space = DesityUtil.dip2px(10f)
        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, space, space))

        // Without arguments, status stays 0 and the presenter is not told a status.
        arguments?.let {
            status = it.getInt(SEC_KILL_STATUS, 0)
            mPresenter.setStatus(status)
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Re-sends this tab's empty tip whenever the page becomes visible, so the host reflects
        // the tab now shown.
        refreshAddTips()
    }

    override fun getEmptyView(): View {
        // The empty text depends on status, so status 2 shows the "ended" message and any unknown
        // value falls back to "暂无数据".
        return ViewUtils.getDefaultView(
            R.drawable.ic_empty_data_sec_kill, when (status) {
                0 -> "暂无即将开始的秒杀活动"
                1 -> "暂无进行中的秒杀活动"
                2 -> "暂无已结束的秒杀活动"
                3 -> "暂无已关闭的秒杀活动"
                else -> "暂无数据"
            }, Gravity.CENTER, 0
        )
    }

    override fun refreshing(list: List<SecKillActivityDetail>?) {
        super.refreshing(list)
        // The list contents may have changed on refresh, so the empty tip is recomputed
        // afterwards.
        refreshAddTips()
    }

    override fun startSearch(keyWord: String, imgFingerprints: String) {
        super.startSearch(keyWord, imgFingerprints)
        // The keyword is stored on the presenter before reloading from page 1; imgFingerprints is
        // passed only to super.
        mPresenter.setSearchKey(keyWord)
        mPresenter.loadData(1)
    }

    /***
     * 刷新是否展示添加提示
     */
    private fun refreshAddTips() {
        // Only a SecKillTabActivity host gets the tip, and only once isInit is set. The tip is
        // VISIBLE when DataUtil.listIsNull accepts the adapter data, which is null if there is no
        // adapter, and GONE otherwise. This status goes along with it.
        when (val act = activity) {
            is SecKillTabActivity -> {
                if (isInit) {
                    act.setAddTipsVisibility(if (DataUtil.listIsNull(adapter?.data)) View.VISIBLE else View.GONE, status)
                }
            }
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter starts with null data, and this fragment is registered for both row taps and
        // child-button taps.
        return MAdapter(null).apply {
            onItemChildClickListener = this@SecKillStatusFragment
            onItemClickListener = this@SecKillStatusFragment
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows that are not SecKillActivityDetail are ignored; otherwise the detail screen opens
        // by id and the tap is logged.
        adapter.getItem(position)?.let {
            when (it) {
                is SecKillActivityDetail -> {
                    SecKillActivityDetailActivity.start(
                        requireActivity(),
                        it.id
                    )
                    ClickEventTrackerHelper.onEvent("seckill_item_detail")
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Recorded before dispatch, so it also changes for taps whose branch triggers no presenter
        // callback, such as share or live.
        operationPosition = position
        adapter.getItem(position)?.let {
            when (it) {
                is SecKillActivityDetail -> {
                    when (view.id) {
                        R.id.btnEdit -> {
                            ClickEventTrackerHelper.onEvent("seckill_item_modify")
                            // Edit first fetches the current detail by id, bound to the fragment
                            // lifecycle, and hands the result to ModifyObserver.
                            HttpApiService.api.getSecKillActivityDetail(it.id)
                                .lifecycleRequest(this.lifecycle)
                                .subscribe(ModifyObserver(this, activity))
                        }
                        R.id.btnVisibilityPrice -> {
                            ClickEventTrackerHelper.onEvent("seckill_item_hide_price")
                            // The wording describes the action: a row whose price is enabled
                            // offers "隐藏" (hide), otherwise "展示" (show).
                            val hideTipsTxt = if (it.enablePrice.isTrue()) "隐藏" else "展示"
                            SimpleDialog.buildConfirmDialog(
                                "",
                                "确定${hideTipsTxt}秒杀价￥${it.sellPrice.formatPrice()}？", "确定", "取消", activity
                            ).setCenterGravity()
                                .rxShow(activity)
                                .`as`(HttpApiService.autoDisposable(lifecycle))
                                .subscribe(object : BaseObserver<Boolean>() {
                                    override fun fire(isOk: Boolean) {
                                        if (isOk) {
                                            // After confirmation the presenter gets 1 when the
                                            // price is currently enabled and 2 otherwise; the row
                                            // changes only when togglePriceSuc arrives.
                                            mPresenter.togglePrice(it.id, if (it.enablePrice.isTrue()) 1 else 2)
                                        }
                                    }
                                })
                        }
                        R.id.btnShare -> {
                            ShareMoreHelper.shareInfo()
                                .setShareId(ActionStatisticsHelper.createShareId())
                                .setContentType(ShareMoreHelper.ContentType.GOODS)
                                .setOrgId(it.orgId)
                                .setId(it.productId)
                                .setDesc("为您推荐超值秒杀活动，点击链接立即抢！")
                                .helper()
                                .startShare(activity)
                            ClickEventTrackerHelper.onEvent("seckill_item_share")
                        }

                        R.id.btnLive -> {
                            // The toLive stream runs through the shared schedulers transformer and
                            // is disposed with the fragment lifecycle.
                            LiveHelper.toLive(requireActivity(), it.liveId, AccountHelper.user.orgId)
                                .compose(HttpApiService.schedulersTransformer())
                                .`as`(HttpApiService.autoDisposable(lifecycle))
                                .subscribe(LiveObserver(activity))
                        }

                        R.id.btnCloseActivity -> {
                            ClickEventTrackerHelper.onEvent("seckill_item_close")
                            // Closing needs the user's confirmation, and the presenter is called
                            // only when the dialog emits true.
                            SimpleDialog.buildConfirmDialog(
                                "",
                                "关闭活动后需要重新发布，是否确定关闭该活动？",
                                "确定", "取消", activity
                            ).setCenterGravity()
                                .rxShow(activity)
                                .`as`(HttpApiService.autoDisposable(lifecycle))
                                .subscribe(object : BaseObserver<Boolean>() {
                                    override fun fire(isOk: Boolean) {
                                        if (isOk) {
                                            mPresenter.closeActivity(it.id)
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        }
    }

    override fun closeActivitySuc() {
        // The bounds check drops a callback whose recorded row no longer exists, for example after
        // the list shrank.
        if (operationPosition < 0 || operationPosition >= adapter.itemCount) return
        val act = activity
        // In the search screen the row stays and is marked closed (3), so convert hides its
        // operation buttons. In a status tab the row is removed instead.
        if (act is SecKillGoodsSearchActivity) {
            val item = adapter.getItem(operationPosition) as SecKillActivityDetail
            // 已关闭
            item.status = 3
            adapter.notifyDataSetChanged()
        } else {
            adapter.remove(operationPosition)
            if (adapter.itemCount == 0) {
                // Once the last row is removed, refreshing(null) runs so the list's empty handling
                // and refreshAddTips are triggered.
                refreshing(null)
            }
        }
    }

    override fun togglePriceSuc(enablePrice: Int) {
        if (operationPosition < 0 || operationPosition >= adapter.itemCount) return
        adapter.getItem(operationPosition)?.let {
            when (it) {
                is SecKillActivityDetail -> {
                    // The enablePrice value from the presenter is stored on the item, and only
                    // that row is redrawn, flipping its button text and tvAlreadyGone.
                    it.enablePrice = enablePrice
                    adapter.notifyItemChanged(operationPosition)
                }
            }
        }
    }
}
