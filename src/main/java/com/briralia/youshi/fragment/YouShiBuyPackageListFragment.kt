/*
 * Shows a paged list of the user's video package orders and lets each row open the main screen or
 * copy its order number. The list host calls loadData with a page index, which fetches 20 orders
 * per page through a lifecycle-bound request and passes the result to refreshing or
 * refreshingFail. The adapter is built lazily and binds each VideoOrderInfo to one row. It sends
 * clicks on a row's two child buttons back to this fragment's onItemChildClick.
 */
package com.briralia.youshi.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.view.TitleBar
import com.briralia.youshi.modle.VideoOrderInfo

class YouShiBuyPackageListFragment : ListViewFragment<VideoOrderInfo, IPresenter<*>>(),
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Built on first access, which happens when the list base class asks getAdapter for it. The
     * fragment registers itself as the child-click listener, so button taps reach
     * onItemChildClick.
     */
    private val mAdapter by lazy {
        object :
            BaseQuickAdapter<VideoOrderInfo, BaseViewHolder>(R.layout.item_youshi_video_order, null) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder, item: VideoOrderInfo?) {
                item?.apply {
                    // Status picks both the label and its colour: 1 and 2 each have their own
                    // text, and every other value, 0 included, falls back to the submitted label
                    // in the theme button colour.
                    when (status) {
                        1 -> {
                            helper.setText(R.id.tvStatus, "已关闭")
                                .setTextColor(
                                    R.id.tvStatus,
                                    mContext.resources.getColor(R.color.black_222222)
                                )
                        }
                        2 -> {
                            helper.setText(R.id.tvStatus, "已完成，购买数量已生效")
                                .setTextColor(
                                    R.id.tvStatus,
                                    Color.parseColor("#B37D2C")
                                )
                        }
                        else -> {
                            helper.setText(R.id.tvStatus, "已提交，待处理")
                                .setTextColor(
                                    R.id.tvStatus,
                                    mContext.resources.getColor(R.color.theme_button_color)
                                )
                        }
                    }

                    // The order number prefix and the pay mode text both switch on payMethod == 2,
                    // and every other payMethod shares the second wording. setGone takes a
                    // visibility flag, so the make-video button and line2 show only for status 2,
                    // and tvTips shows only when payMethod is 1 and status is 0. For example,
                    // payMethod 1 with status 0 shows the tip but hides the button. Both buttons
                    // are registered as child clicks, which the adapter forwards to the listener
                    // set below.
                    helper.setText(
                        R.id.tvSubmitOrderTime,
                        "下单时间：${orderTime.formatDateTime()}"
                    )
                        .setText(
                            R.id.tvOrderNo,
                            "${if (payMethod == 2) "订单号" else "申请单号"}：$orderNo"
                        )
                        .setText(R.id.tvPackageName, "套餐名称：$menuName")
                        .setText(R.id.tvBuyNum, "购买数量：$videoNum")
                        .setGone(R.id.btnMakeVideo, status == 2)
                        .setGone(R.id.line2, status == 2)
                        .setGone(R.id.tvTips, payMethod == 1 && status == 0)
                        .setText(
                            R.id.tvPayMode,
                            "支付方式：${if (payMethod == 2) "在线支付" else "在线提交(线下支付)"}"
                        )
                        .addOnClickListener(R.id.btnMakeVideo)
                        .addOnClickListener(R.id.btnCopy)
                }
            }
        }.apply {
            onItemChildClickListener = this@YouShiBuyPackageListFragment
        }

    }

    override fun layoutId(): Int {
        return R.layout.fragment_video_order
    }

    override fun initView() {
        super.initView()
        // The title bar action opens the customer service screen with from = 4 in its arguments.
        view!!.findViewById<TitleBar>(R.id.titleBar).setTvOperation("联系客服") {
            startWithSampleAct(
                CustomerAfterSaleFragment::class.java, requireActivity(),
                "咨询客服", bundleOf("from" to 4))
        }

        // The spacing comes from the dp_10 dimension, converted to whole pixels.
        val space = resources.getDimensionPixelOffset(R.dimen.dp_10)
        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, space, space))
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The base class's loadData runs first. The request is then bound to the fragment
        // lifecycle and asks for 20 orders of the requested page.
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getVideoOrderList(pageIndex, 20),
            lifecycle
        )
            .subscribe(object : RequestObserver<List<VideoOrderInfo>>() {
                override fun onSucceed(data: List<VideoOrderInfo>) {
                    refreshing(data)
                }

                // Base error handling runs first, then refreshingFail tells the list base class
                // that this page failed.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }

            })
    }

    override fun getAdapter(): BaseQuickAdapter<VideoOrderInfo, BaseViewHolder> = mAdapter

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            // Opens the main activity with DISPLAY_TAB set to DO_IT_ONLINE; the row position is
            // not used in this branch.
            R.id.btnMakeVideo -> {
                val intent = Intent(context, YCMainActivity::class.java)
                intent.putExtra("DISPLAY_TAB", "DO_IT_ONLINE")
                YCMainActivity.start(activity, intent)
            }
            R.id.btnCopy -> {
                // The adapter arrives with star types, so the row is checked as VideoOrderInfo
                // before its orderNo is copied. A null adapter or data list means nothing is
                // copied and no toast is shown.
                adapter?.data?.get(position)?.run {
                    if (this is VideoOrderInfo) {
                        ViewUtils.copyData(orderNo, context?.applicationContext)
                        ViewUtils.showToast("已复制到剪切板")
                    }
                }
            }
        }
    }
}
