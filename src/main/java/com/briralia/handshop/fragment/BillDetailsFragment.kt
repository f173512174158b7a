/*
 * Shows one transaction record passed in under EXTRA_RECORD. initView writes the type, amount,
 * time, bill number and balance into their text views once. Tapping tvLeft copies the displayed
 * bill number to the clipboard and shows a toast.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.modle.account.TransactionRecordInfo
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils

class BillDetailsFragment : BaseFragment<IPresenter<*>>() {

    override fun layoutId() = R.layout.fragment_bill_details

    override fun initView() {
        arguments?.run {
            // With no arguments or no record under EXTRA_RECORD, every text view keeps the text
            // from its layout.
            getParcelable<TransactionRecordInfo>(EXTRA_RECORD)?.run {
                requireView().findViewById<TextView>(R.id.tvTransactionType).text = orderTypeStr
                requireView().findViewById<TextView>(R.id.tvTransPrice).text = transactionAmountStr
                requireView().findViewById<TextView>(R.id.tvTime).text = createTime.formatDateTime()
                requireView().findViewById<TextView>(R.id.tvBillNum).text = orderNo
                // The balance is formatted to two decimals and followed by 元.
                requireView().findViewById<TextView>(R.id.tvBalance).text = "${balance.formatPriceTwoDecimal()}元"
            }
        }


    }

    @OnClick(R.id.tvLeft)
    fun onClick(v: View) {
        // This copies whatever tvBillNum currently shows, so it depends on initView having filled
        // that view.
        ViewUtils.copyData(requireView().findViewById<TextView>(R.id.tvBillNum).text.toString(),context)
        ViewUtils.showToast("复制成功")
    }

    companion object {
        const val EXTRA_RECORD = "record"
    }
}
