package com.briralia.handshop.activity

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.briralia.handshop.R
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.fragment.CommissionRecordListFragment
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.vm.CommissionRecordVM

/**
 * 功能：我的佣金. The signed-in member's commission: the totals (all, direct, indirect) above the
 * commission records.
 */
class CommissionActivity : CommonAct() {

    override fun showIntentTitle(): Boolean = true

    /** The page: its [CommissionRecordVM] is shared with the record list it holds. */
    class CommissionFragment : BaseFragment<IPresenter<Any>>() {
        private val vm: CommissionRecordVM by viewModels()

        override fun layoutId(): Int = R.layout.fra_commission

        override fun initView() {
            super.initView()
            vm.invitationData.observe(this) {
                findViewById<TextView>(R.id.tvTotalCommission).text = formatPrice(it.totalCommission)
                findViewById<TextView>(R.id.tvDirectCommission).text = formatPrice(it.directCommission)
                findViewById<TextView>(R.id.tvIndirectCommission).text = formatPrice(it.indirectCommission)
            }
            vm.commissionStatistics()
            if (childFragmentManager.findFragmentById(R.id.layoutCommissionRecords) == null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.layoutCommissionRecords, CommissionRecordListFragment.newInstance(0))
                    .commit()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = android.content.Intent(activity, CommissionActivity::class.java)
            obtainIntent(intent, CommissionFragment::class.java, null, "我的佣金")
            ViewUtils.startActivity(intent, activity)
        }
    }
}
