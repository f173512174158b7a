/*
 * Shows one paged list of people in a help activity for one product and one status tab, fetched
 * from the server and drawn row by row. `loadData` force-unwraps `productId` and `status`, which
 * stay null until `initView` reads the `STATUS`, `ID` and `productHelpId` arguments, so `initView`
 * must run first. `loadData` picks a staff or non-staff endpoint, asks for 20 rows per page and
 * hands the parsed rows to the parent's `refreshing` or `refreshingFail`. `isJoin`, taken from the
 * status, switches both the header and every row between a help-time layout and a payment-status
 * layout.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.HelpProductUserInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils

class HelpActivityContentListFragment : ListViewFragment<HelpProductUserInfo, IPresenter<Any>>() {
    /**
     * Stays null if the fragment has no arguments; a missing key alone gives -1, not null.
     */
    var status: Int? = null
    var productId: Long? = null
    /**
     * True only on the join tab; the header and each row read it to pick their columns.
     */
    var isJoin: Boolean = false
    // -1 means no specific help record was given
    var productHelpId: Long = -1

    override fun layoutId(): Int {
        return super.layoutId()
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Both endpoints take the same parameters; only the path depends on whether the account is
        // staff.
        val urlMethod =
            if (AccountHelper.isFromStaff()) "productHelp/getHelpProductUserInfoForStaff" else
                "productHelp/getHelpProductUserInfo"
        // The -1 sentinel is sent as null, so no help record filter is applied; for example, a
        // `productHelpId` of 57 is passed as 57. The page size is fixed at 20.
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getHelpProductUserInfo(
                Config.dataBaseUrl + urlMethod,
                productId!!,
                status!!,
                if (productHelpId == -1L) null else productHelpId, pageIndex, 20
            ), lifecycle
        )
            .subscribe(object : RequestObserver<JsonNode>(context, false, true) {
                override fun onSucceed(data: JsonNode?) {
                    // Parses the response's `data` field as a list of `HelpProductUserInfo`; the
                    // cast is to a nullable list, so `refreshing` may receive null.
                    val list = JacksonUtil.readCollectionValue(
                        data?.get("data").toString(), ArrayList::class.java,
                        HelpProductUserInfo::class.java
                    ) as ArrayList<HelpProductUserInfo>?
                    refreshing(list)
                }

                override fun onError(code: Int, msg: String?) {
                    // Every reported error ends in `refreshingFail`; the code and message are
                    // dropped.
                    refreshingFail()
                }
            })
    }

    override fun initView() {
        super.initView()

        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setDisableContentWhenRefresh(false)
        status = arguments?.getInt("STATUS", -1)
        productId = arguments?.getLong("ID", -1L)
        productHelpId = arguments?.getLong("productHelpId", -1L) ?: -1L
        // Compares against `TabItem.STATUS_JOIN.status`, the same value the host fragment puts
        // under `STATUS` for the join tab.
        isJoin = status != null && status == TabItem.STATUS_JOIN.status

        adapter.apply {
            setHeaderView(LayoutInflater.from(context)
                .inflate(R.layout.layout_help_activity_head, null)
                .apply {
                    // On the join tab the people-count column is hidden and the status column is
                    // titled "help time"; other tabs title it "purchase status".
                    ViewUtils.setVisible(!isJoin, findViewById<TextView>(R.id.labelPeopleCount))
                    findViewById<TextView>(R.id.labelStatus)?.text = if (isJoin) "助力时间" else "购买状态"
                })
        }
    }

    override fun getAdapter(): BaseQuickAdapter<HelpProductUserInfo, *> {
        return ItemInfoAdapter(R.layout.item_help_activity_info, null)
    }

    inner class ItemInfoAdapter(@LayoutRes layoutResId: Int, data: List<HelpProductUserInfo>?) :
        BaseQuickAdapter<HelpProductUserInfo, BaseViewHolder>(layoutResId, data) {

        override fun convert(baseViewHolder: BaseViewHolder, item: HelpProductUserInfo) {
            baseViewHolder.itemView.apply {
                ImageProxy.loadOssTumbnail(
                    item.headImage,
                    findViewById(R.id.ivHeadIcon), 28
                )
                // Binds one row, and its columns must match the header built in `initView`.
                findViewById<TextView>(R.id.tvNickName)?.apply {
                    text = item.nickname
                }

                ViewUtils.setText(findViewById<TextView>(R.id.tvPhoneNO), item.phoneNumber, "--")
                // Hidden on the join tab, matching the hidden header column.
                findViewById<TextView>(R.id.tvHelpCount)?.apply {
                    text = item.participateHelpPeopleNumber.toString()
                    ViewUtils.setVisible(!isJoin, this)
                }

                findViewById<TextView>(R.id.tvStatus)?.apply {
                    setTextColor(
                        if (isJoin) {
                            Color.parseColor("#222222")
                        } else {
                            // Outside the join tab, any row with `isPay` false is coloured orange.
                            Color.parseColor(if (!item.isPay) "#f5741e" else "#222222")
                        }
                    )
                    // The join tab left-aligns the two-line timestamp; the other tabs right-align
                    // the payment text.
                    gravity = if (this@HelpActivityContentListFragment.isJoin) Gravity.LEFT.or(Gravity.CENTER_VERTICAL)
                    else Gravity.RIGHT.or(Gravity.CENTER_VERTICAL)

                    text =
                        if (isJoin) {
                            TimeUtil.formatTime("yyyy.MM.dd\nHH:mm:ss", item.helpTime)
                        } else {
                            // If neither `isPay` nor `isUnpaid` is set, a dash is shown, and since
                            // `isPay` is false it is orange.
                            if (item.isPay) "已支付" else if (item.isUnpaid) "未支付" else "—"
                        }
                }
            }
        }
    }
}
