/*
 * Shows a paged list of coupon write-off records and lets the user add or edit a remark on each
 * record. The base list fragment calls loadData with a page index. That method fetches 20 records
 * and passes the result to refreshing, or calls refreshingFail on error. getAdapter builds
 * MAdapter, which binds each CouponData row. It also wires the row's remark view to a dialog that
 * saves the remark to the server. Only after the server accepts the save does it write the new
 * text back into the shown item.
 */
package com.briralia.handshop

import android.graphics.Color
import android.text.InputFilter
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.databinding.DialogAddCouponRemarkBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.buildSimpleDialog
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.CouponData
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.SpaceItemDecoration

/**
 *   Desc : 新的核销记录
 */
class CouponNewWriteOffFragment : ListViewFragment<CouponData, IPresenter<*>>() {


    override fun initView() {
        super.initView()
        // Adds spacing around rows from the 10dp dimension; the first two offsets are zero.
        recycleView.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.dp_10),
                resources.getDimensionPixelOffset(R.dimen.dp_10)
            )
        )
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Page size is fixed at 20 and the first filter argument is null, so every page uses the
        // same unfiltered query shape.
        HttpApiService.api.getNewVerificationList(null, pageIndex, 20)
            .compose(HttpApiService.schedulersDataTransformer())
            .lifecycleNor(lifecycle)
            .subscribe(object : RequestObserver<List<CouponData>?>() {
                override fun onSucceed(data: List<CouponData>?) {
                    // A null list is passed through unchanged to refreshing.
                    refreshing(data)
                }

                override fun onError(code: Int, msg: String?) {
                    // Base error handling runs first, then the list is told the load failed.
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }


    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter starts with no data; rows arrive through refreshing after each load.
        return MAdapter(null).also {
            it.setOnItemChildClickListener { adapter, view, i ->
                val item = adapter.getItem(i) as CouponData
                when (view.id) {
                    R.id.tvRemark -> {
                        buildSimpleDialog(R.layout.dialog_add_coupon_remark, requireContext()) { binding: DialogAddCouponRemarkBinding, dialog: SimpleDialog ->
                                binding.etRemark.filters = arrayOf(StringFilter(), InputFilter.LengthFilter(60))
                                // Pre-fills the field with the current remark so editing starts
                                // from the saved text.
                                ViewUtils.setEditText(binding.etRemark, item.useRemark)
                                KeyBoardUtils.openKeybordDelay(requireActivity(), binding.etRemark);
                                binding.btnOk.onClick {
                                    // Empty input shows a toast and sends no request, so the
                                    // dialog stays open and an existing remark cannot be cleared
                                    // to empty here.
                                    if(binding.etRemark.text.isNullOrEmpty()){
                                        ViewUtils.showToast("请输入备注内容")
                                        return@onClick
                                    }
                                    // The item is changed only inside onSucceed, so a failed save
                                    // leaves the row and the dialog as they were.
                                    HttpApiService.api.saveRemark(item.id,binding.etRemark.text.toString())
                                        .compose(HttpApiService.schedulersDataTransformer())
                                        .lifecycleNor(lifecycle)
                                        .subscribe(
                                            object : RequestObserver<JsonNode>() {
                                                override fun onSucceed(data: JsonNode) {
                                                    ViewUtils.showToast("修改成功")
                                                    // Updates the item in place from the field and
                                                    // redraws every row, so the new remark shows without
                                                    // reloading the page.
                                                    item.useRemark = binding.etRemark.text.toString()
                                                    adapter.notifyDataSetChanged()
                                                   dialog.dismiss()
                                                }
                                            }

                                        )

                                }
                                binding.btnCancel.onClick {
                                    dialog.dismiss()

                                }

                        }.show(activity)
                    }

                }
            }
        }
    }


    class MAdapter(data: MutableList<CouponData>?) :
        BaseQuickAdapter<
                com.briralia.handshop.modle.CouponData,
                com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_new_coupon_write_off,
            data) {

        override fun convert(helper: BaseViewHolder, item: CouponData?) {

            // A null item leaves the row unbound.
            item?.apply {
                ImageProxy.loadOssTumbnailAsCircleCrop(
                    userAvatarUrl,
                    helper.getView(R.id.img),
                    intArrayOf(32, 32),
                    R.drawable.def_head_icon_round
                )

                // Builds the tvDes line as the use time, a fixed usage label, then the write-off
                // operator's org name.
                val useTime = StringBuilder()
                    .append(formatDateTime(this.useTime, "yyyy-MM-dd HH:mm"))
                    .append(" 到店使用")
                    .append(" | 核销人：")
                    .append(useOrgName)
                // Registers tvRemark for child clicks so the listener set in getAdapter receives
                // taps on it.
                helper.addOnClickListener(R.id.tvRemark)
                helper.getView<TextView>(R.id.tvRemark).apply {
                    // A null or empty remark both count as no remark.
                    var hasRemark =
                        !(useRemark == null ||
                                useRemark?.isEmpty() == true)
                    ViewUtils.setCompoundDrawables(
                        this,
                        2f,
                        hasRemark.judge(0, R.drawable.ic_edit_32_36),
                        0,
                        0,
                        0
                    )
                    // Both branches set colour and text, so a recycled view never keeps the
                    // previous row's remark styling: no remark shows a blue placeholder label,
                    // otherwise the remark in grey.
                    if (!hasRemark) {
                        setTextColor(Color.parseColor("#ff435fa1"))
                        setText("备注")

                    } else {
                        setTextColor(Color.parseColor("#ff888888"))
                        setText(useRemark)
                    }
                }

                helper.setText(R.id.tvNickName, userName)
                    .setText(R.id.tvDes, useTime)
                    .setText(R.id.tvPrice, formatPrice(amount))
                    .setText(R.id.tvCouponTitle, couponName)
                    .setText(R.id.tvPhone, phone)
                    .setText(
                        R.id.tvCouponTime,
                        formatDateTime(beginTime, "yyyy.MM.dd") + " - " + formatDateTime(
                            this.endTime,
                            "yyyy.MM.dd"
                        )
                    )
            }
        }
    }
}
