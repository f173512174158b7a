/*
 * Lets the user pick a package from a horizontal list loaded from the server, preselecting one,
 * and then buy it. `getPackageConfigList` drops hidden entries and picks the selection.
 * `setSelectPackage` changes the description, pay views and button text to match it. `onClick`
 * checks the selection and agreement before `createOrder`. The server's order status decides the
 * next step: it either starts `WeChatPayHelper` payment or goes straight to `PayOrderFragment`.
 * `selectPackage` is the state shared by all of these, and `initView` must bind the lateinit views
 * before any of them run.
 */
package com.briralia.youshi.fragment

import android.graphics.Paint
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WeChatPayHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.PayResult
import com.briralia.handshop.modle.XcxPayInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.formatPriceWithSymbol
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.HSpaceItemDecoration
import com.briralia.youshi.modle.PackageConfigInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_youshi_package_buy.*
import org.json.JSONObject

/**
 * des 优视套餐
 */
class YouShiPackageBuyFragment : BaseFragment<IPresenter<*>>(), BaseQuickAdapter.OnItemClickListener {

    /**
     * Bound by `findViewById` in `initView`; touching any of these before then throws because they
     * are lateinit.
     */
    lateinit var cbAgreement: CheckBox
    lateinit var recyclerView: RecyclerView
    lateinit var tvPackageDes: TextView
    lateinit var tvPayMode: TextView
    lateinit var tvPayModeStr: TextView
    lateinit var btnBuy: CustomBgButton

    /**
     * Currently chosen package, read by the adapter to mark the selected row, by `onClick` to
     * validate and by `createOrder` for the id; null until a load finds items or the user taps
     * one.
     */
    private var selectPackage: PackageConfigInfo? = null

    override fun initView() {
        val imgBanner = findViewById(R.id.imgBanner) as ImageView
        cbAgreement = findViewById(R.id.cbAgreement) as CheckBox
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        tvPayMode = findViewById(R.id.tvPayMode) as TextView
        tvPayModeStr = findViewById(R.id.tvPayModeStr) as TextView
        tvPackageDes = findViewById(R.id.tvPackageDes) as TextView
        btnBuy = findViewById(R.id.btnBuy) as CustomBgButton
        // The listener removes itself on its first call, so the banner is resized once, after
        // layout has given it a width.
        imgBanner.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                imgBanner.viewTreeObserver.removeOnGlobalLayoutListener(this)
                ViewUtils.matchWidthAutoZoom(imgBanner)
            }
        })
        // Without a movement method the `ClickableSpan` in the checkbox text would not receive
        // taps.
        cbAgreement.movementMethod = LinkMovementMethod.getInstance()
        cbAgreement.text =
            TextSpanHelper.newInstance().append("已阅读并同意")
                .append(
                    "《${AppChannelConfig.appName()}用户服务协议》",
                    TextSpanHelper.createForegroundColorSpan("#5b698a"),
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebActivity.start(
                                activity,
                                AppChannelConfig.userAgreement(),
                                AppChannelConfig.appName() + "用户服务协议"
                            )
                        }

                        // Keeps the default link drawing state, then turns off the underline.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                        }
                    }
                ).build()
        recyclerView.layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {}
        recyclerView.addItemDecoration(
            HSpaceItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.dp_17),
                0
            )
        )
        // `mAdapter` is lazy, so this first access creates it and registers this fragment as its
        // item click listener.
        recyclerView.adapter = mAdapter
        getPackageConfigList()
        // Hides `imgTips` two seconds after the view is set up; the check skips the change if the
        // tip is already hidden.
        Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .lifecycleNor(lifecycle)
            .subscribe({
                if (imgTips.visibility == View.VISIBLE) {
                    imgTips.visibility = View.GONE
                }
            }, Throwable::printStackTrace)
    }

    @OnClick(
        R.id.btnBuy, R.id.imgCustomer
    )
    fun onClick(v: View) {
        when (v.id) {
            R.id.imgCustomer -> {
                CustomerPreSaleFragment.start(requireActivity(), from = 9)
            }
            R.id.btnBuy -> {
                // With nothing selected, shows a toast and returns from `onClick` before any order
                // is made.
                selectPackage ?: run {
                    ViewUtils.showToast("请选择套餐")
                    return
                }
                // The checkbox is only visible for packages whose `isWxPay` is true (see
                // `setSelectPackage`), so only those need it checked; other packages go straight
                // to `createOrder`.
                if (selectPackage?.isWxPay.isTrue() && !cbAgreement.isChecked) {
                    ViewUtils.showToast("请阅读并同意协议")
                    return
                }
                createOrder()
            }
        }

    }

    override fun layoutId() = R.layout.fragment_youshi_package_buy
    override fun setActivityTitle() = "套餐购买"
    private val mAdapter by lazy {
        object :
            BaseQuickAdapter<PackageConfigInfo, BaseViewHolder>(R.layout.item_youshi_package_buy, null) {
            override fun convert(helper: BaseViewHolder, item: PackageConfigInfo?) {
                item ?: return
                // `setPaintFlags` replaces all flags, so anti-aliasing is listed alongside
                // strike-through; it is set on every bind because row views are reused.
                helper.getView<TextView>(R.id.tvOriginalPrice).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                helper.setText(R.id.tvNum, item.mainTitle)
                    .setText(R.id.tvPrice, item.sellPrice.formatPrice())
                    .setText(R.id.tvOriginalPrice, item.originalPrice.formatPriceWithSymbol())
                    .setText(R.id.tvDes, item.viceTitle)
                    .setText(R.id.tvVipDes, item.vipTitle)
                    .setGone(R.id.btnLabel, item.isRecommend.isTrue())
                // Row highlight comes from equality with `selectPackage`, so rebinding after a
                // selection change is enough to move it.
                helper.itemView.isSelected = selectPackage != null && item == selectPackage
            }
        }.apply { setOnItemClickListener(this@YouShiPackageBuyFragment) }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The safe cast yields null for a non-`PackageConfigInfo` entry, which `setSelectPackage`
        // stores as no selection.
        val item = adapter?.data?.get(position) as? PackageConfigInfo
        setSelectPackage(item)
        // Rebinds every row so both the old and the new selection redraw their selected state.
        adapter?.notifyDataSetChanged()
        recyclerView.smoothScrollToPosition(position)
    }

    /**
     * Stores the choice; for a null package only the field changes and the dependent views keep
     * their previous state.
     */
    private fun setSelectPackage(tempPackage: PackageConfigInfo?) {
        selectPackage = tempPackage
        selectPackage?.let {
            tvPackageDes.text = it.remark
            if (it.isWxPay.isTrue()) {
                cbAgreement.visibility = View.VISIBLE
                tvPayMode.visibility = View.VISIBLE
                tvPayModeStr.visibility = View.VISIBLE
                btnBuy.text = "立即支付"
            } else {
                cbAgreement.visibility = View.GONE
                tvPayMode.visibility = View.GONE
                tvPayModeStr.visibility = View.GONE
                btnBuy.text = "提交购买申请"
            }
        }
    }

    override fun onClickRetryLoad() {
        super.onClickRetryLoad()
        getPackageConfigList()
    }

    /**
     * Also called from `onClickRetryLoad`, so a failed load can be repeated.
     */
    private fun getPackageConfigList() {
        setState(4)
        // Filters in place through the iterator, which allows removal while walking; the cast
        // expects the response list to be mutable.
        HttpApiService.createRequest(HttpApiService.api.videoPackageConfig).map {
            val data = it.data as MutableList<PackageConfigInfo>
            val iterator = data.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (!next.isShow.isTrue()) {
                    iterator.remove()
                }
            }
            it
        }.lifecycleNor(lifecycle).subscribe(object :
            RequestObserver<List<PackageConfigInfo>>() {
            override fun onSucceed(data: List<PackageConfigInfo>?) {
                data?.let {
                    // The loop does not stop at a match, so the last recommended package wins; for
                    // example, with recommended items at indices 1 and 3, index 3 is selected and
                    // scrolled to. With none recommended, item 0 is selected only if nothing was
                    // selected before, and `selectIndex` stays 0.
                    var selectIndex = 0
                    if (it.isNotEmpty()) {
                        it.forEachIndexed { index, pageConfigInfo ->
                            if (pageConfigInfo.isRecommend.isTrue()) {
                                setSelectPackage(pageConfigInfo)
                                selectIndex = index
                            }
                        }
                        if (selectPackage == null) {
                            setSelectPackage(it[0])
                        }

                    }
                    mAdapter.setNewData(it)
                    // Posted so the scroll runs after the list has laid out the new data.
                    recyclerView.post {
                        recyclerView.smoothScrollToPosition(selectIndex)
                    }
                }
                setState(0)
            }

            // Keeps the base error handling and then sets the error state.
            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                setState(2)
            }
        })
    }

    private fun createOrder() {
        // A null selection makes this a no-op; `onClick` already rejects that case.
        selectPackage?.let { tmpPackage ->
            HttpApiService.createLifecycleRequest(
                HttpApiService.api.createOrder(tmpPackage.id),
                lifecycle
            )
                .subscribe(object : RequestObserver<JsonNode>(activity, true, true) {
                    override fun onSucceed(data: JsonNode?) {
                        data?.apply {
                            // Re-parses the Jackson node as an `org.json` object, so missing keys
                            // give "" for `orderNo` and 0 for `status` instead of throwing.
                            val json = JSONObject(data.toString())
                            val orderNo = json.optString("orderNo")
                            val sign = json.optInt("status")
                            // Status 2 carries a `sign` object for in-app payment. Any other
                            // status opens the order page directly and closes this screen. If
                            // `sign` cannot be read into `XcxPayInfo`, nothing further happens.
                            if (sign == 2) {
                                val jsonSign = json.optJSONObject("sign")
                                val readValue = JacksonUtil.readValue(jsonSign?.toString(), XcxPayInfo::class.java)
                                readValue?.apply {
                                    val partnerid = this.mchId
                                    val prepayid = this.prepayId
                                    // This `sign` shadows the outer status variable only inside
                                    // `apply`.
                                    val sign = this.paySign
                                    val nonceStr = this.nonceStr
                                    val timeStamp = this.timeStamp
                                    weChatPay(partnerid, prepayid, sign, nonceStr, timeStamp, tmpPackage, orderNo)
                                }
                            } else {
                                PayOrderFragment.start(requireActivity(), tmpPackage, orderNo)
                                close()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Called only from `createOrder`; `packageInfo` and `orderNo` are passed through so a
     * successful payment opens the same order page as the non-pay path.
     */
    private fun weChatPay(
        partnerid: String?,
        prepayid: String?,
        sign: String?,
        nonceStr: String?,
        timeStamp: String?,
        packageInfo: PackageConfigInfo,
        orderNo: String
    ) {
        // The result is observed on the main thread for the toasts and navigation. Code 9000 opens
        // the order page and closes this screen; 6001 shows the cancel message; every other code,
        // null included, shows the failure message.
        WeChatPayHelper.with(activity)
            .pay(partnerid, prepayid, sign, nonceStr, timeStamp)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe(object : BaseObserver<PayResult>() {
                override fun fire(value: PayResult?) {
                    when (value?.resultStatus) {
                        9000 -> {
                            PayOrderFragment.start(requireActivity(), packageInfo, orderNo)
                            close()
                        }
                        6001 -> ViewUtils.showToast(getString(R.string.str_pay_cancel))
                        else -> ViewUtils.showToast(getString(R.string.str_pay_failed))
                    }
                }
            })
    }
}
