/*
 * Shows one of three paged lists of coupon records (browse, claimed or redeemed), chosen by the
 * type and coupon id passed through newInstance. initView reads those arguments before any load.
 * loadData then picks one of six endpoints from the type and whether the account is staff, and
 * hands each page to refreshing. MAdapter lays out each row for the same type. In claimed and
 * redeemed rows, getPhone turns the phone number into a tappable span that offers to copy or dial
 * it.
 */
package com.briralia.handshop.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.CouponData
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.SpaceItemDecoration
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CouponDataListFragment : ListViewFragment<CouponData, IPresenter<*>>() {
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_COUPON_ID = "couponId"

        //浏览优惠券列表
        const val TYPE_BROWSE = 1

        //已领取优惠券列表
        const val TYPE_ALREADY_GET = 2

        //已核销优惠券列表
        const val TYPE_ALREADY_WRITE_OFF = 3

        /**
         * Puts type and couponId in the fragment arguments, which Android keeps when the fragment
         * is recreated, so initView can read them back.
         */
        fun newInstance(type: Int, couponId: Long): CouponDataListFragment {
            return CouponDataListFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_TYPE, type)
                    putLong(EXTRA_COUPON_ID, couponId)
                }
            }
        }
    }

    /**
     * These defaults apply only when arguments is null. If arguments exist but lack the key,
     * getInt returns 0, which matches no case in loadData or convert and so falls to the browse
     * branch.
     */
    private var type: Int = TYPE_BROWSE
    private var couponId: Long = 0
    override fun initView() {
        super.initView()
        arguments?.let {
            type = it.getInt(EXTRA_TYPE)
            couponId = it.getLong(EXTRA_COUPON_ID)
        }

        recycleView.addItemDecoration(
            SpaceItemDecoration(
                0,
                0, resources.getDimensionPixelOffset(R.dimen.dp_10), resources.getDimensionPixelOffset(R.dimen.dp_01)
            )
        )
    }

    /**
     * Every endpoint is asked for 20 items per page. Staff endpoints receive null instead of a
     * non-positive couponId, so couponId 0 sends null. Non-staff endpoints always receive couponId
     * as is, even when it is 0.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)

        val observable = when (type) {
            TYPE_ALREADY_GET -> {
                if (AccountHelper.isFromStaff()) {
                    HttpApiService.api.listUserCouponStaff(
                        if (couponId > 0) couponId else null,
                        pageIndex,
                        20
                    )
                } else {
                    HttpApiService.api.listUserCoupon(couponId, pageIndex, 20)
                }
            }
            TYPE_ALREADY_WRITE_OFF -> {
                if (AccountHelper.isFromStaff()) {
                    HttpApiService.api.getVerificationListStaff(
                        if (couponId > 0) couponId else null,
                        pageIndex,
                        20
                    )
                } else {
                    HttpApiService.api.getVerificationList(couponId, pageIndex, 20)
                }
            }
            else -> {
                if (AccountHelper.isFromStaff()) {
                    HttpApiService.api.listBrowseCouponStaff(
                        if (couponId > 0) couponId else null,
                        pageIndex,
                        20
                    )
                } else {
                    HttpApiService.api.listBrowseCoupon(couponId, pageIndex, 20)
                }
            }
        }

        // The request is composed with the shared scheduler transformer and bound to this
        // fragment's lifecycle through lifecycleNor, before the observer is subscribed.
        observable.compose(HttpApiService.schedulersDataTransformer())
            .lifecycleNor(lifecycle)
            .subscribe(object : RequestObserver<List<CouponData>>() {
                override fun onSucceed(data: List<CouponData>?) {
                    refreshing(data)
                }

                // The base handling runs first, then refreshingFail reports the failed page to the
                // list.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter = MAdapter(null)
        // Browse rows ignore taps. Claimed and redeemed rows open the customer detail page built
        // from the row's userId and couponOrgId.
        adapter.setOnItemClickListener { adapter, view, position ->
            //是领取列表或者已核销列表，支持跳转到客户详情
            if (type != TYPE_BROWSE) {
                val data = adapter.data[position] as CouponData
                WebActivity.start(
                    activity, WebUrlHelper.getCustomerDetailUrl(data.userId, data.couponOrgId, null), true
                )
            }
        }

        return adapter
    }

    inner class MAdapter(data: List<CouponData>?) :
        BaseQuickAdapter<CouponData, BaseViewHolder>(R.layout.item_coupon_data, data) {
        override fun convert(helper: BaseViewHolder, item: CouponData?) {

            // A null item leaves the recycled row's views unchanged.
            item ?: return

            // The avatar is requested as a 32 by 32 circle-cropped thumbnail, with the round
            // default head icon as placeholder.
            ImageProxy.loadOssTumbnailAsCircleCrop(
                item.userAvatarUrl,
                helper.itemView.findViewById<ImageView>(R.id.img),
                intArrayOf(32, 32),
                R.drawable.def_head_icon_round
            )

            val textHelper = TextSpanHelper.newInstance()
            // tvDes gets span clicks enabled because getPhone places a touchable span inside its
            // text.
            TextSpanHelper.enableSpanClick(helper.getView(R.id.tvDes))
            // The title is userName for claimed and redeemed rows and nickName for browse rows.
            // The description joins source, phone, redeeming org and the relevant time, depending
            // on the type. Each time is formatted as yyyy-MM-dd HH:mm, for example 2023-05-01
            // 09:30.
            when (type) {
                TYPE_ALREADY_GET -> {
                    helper.setText(R.id.tvTitle, item.userName)
                    textHelper.append("来源 ").append(item.source)
                        .append(" | ").append("手机号码 ").append(getPhone(item.phoneWithOutEmpty))
                        .append("\n").append(item.createTime.formatDateTime("yyyy-MM-dd HH:mm")).append(" 领取")
                }
                TYPE_ALREADY_WRITE_OFF -> {
                    helper.setText(R.id.tvTitle, item.userName)
                    textHelper.append("手机号码 ").append(getPhone(item.phoneWithOutEmpty)).append(" | ")
                        .append("核销人 ").append(item.useOrgName)
                        .append("\n").append(item.useTime.formatDateTime("yyyy-MM-dd HH:mm")).append(" 核销")
                }
                else -> {
                    helper.setText(R.id.tvTitle, item.nickName)
                    textHelper.append("来源 ").append(item.source).append(" | ")
                        .append(item.time.formatDateTime("yyyy-MM-dd HH:mm")).append(" 浏览")
                }
            }

            helper.setText(R.id.tvDes, textHelper.build())

            helper.setText(R.id.tvCouponName, "券名称: ${item.couponName}")
        }
    }

    /**
     * Returns the phone text with a foreground color span and a QMUITouchableSpan attached. A tap
     * opens a bottom dialog with copy and dial choices. The subscription is auto-disposed with the
     * fragment lifecycle.
     */
    fun getPhone(phone: String): CharSequence {
        return TextSpanHelper.newInstance().append(
            phone,
            TextSpanHelper.createForegroundColorSpan("#44526b"), object : QMUITouchableSpan(0, 0, 0, 0) {
                override fun onSpanClick(widget: View?) {

                    // activity!! throws if the fragment is no longer attached when the span is
                    // tapped.
                    BottomFunctionListDialog().rxShow(
                        activity!!,
                        listOf(
                            KeyValue("复制电话号码", "复制电话号码"),
                            KeyValue("拨打电话", "拨打电话"),
                        )
                    ).`as`(HttpApiService.autoDisposable(lifecycle))
                        .subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {}

                            // Copy the number or open the dialer, depending on the chosen item
                            override fun onNext(t: Any) {
                                // If the fragment has detached by the time a choice arrives, the
                                // choice is dropped.
                                val context = activity ?: return
                                // Any result other than the copy key, including a non-KeyValue,
                                // goes to the dial branch.
                                if ((t as? KeyValue)?.key == "复制电话号码") {
                                    val clipboard =
                                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    clipboard.setPrimaryClip(ClipData.newPlainText(null, phone))
                                } else {
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // the user still has to start the call.
                                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                                }
                            }

                            override fun onError(e: Throwable) {}

                            override fun onComplete() {}
                        })
                }
            }
        ).build()
    }
}
