/*
 * Shows reservation counts for a chosen date filter and links to reservation settings, the order
 * list web page and QR scanning. Counts sit in data and the filter in the helper's curDateTypeLD,
 * both bound into the layout. Counts reload on every onResume and after each filter choice, and
 * loadData builds its request from the helper's current filter.
 */
package com.briralia.handshop.reserve.manager

import androidx.fragment.app.FragmentActivity
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.ZxingCaptureAct
import com.briralia.handshop.databinding.FraReserveManagerBinding
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.reserve.helper.ReserveHelper
import com.briralia.handshop.reserve.impl.ReserveCountModel
import com.briralia.handshop.reserve.setting.ReserveSettingFra
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getCommTitle
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.getLiveData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.visible

class ReserveManagerFra : NoPresenterFragment() {

    companion object {
        private const val TITLE_DEFAULT: String = "预约管理"
        /**
         * Opens this fragment through startCommon with the given title, defaulting to
         * TITLE_DEFAULT.
         */
        fun start(act: FragmentActivity, title: String = TITLE_DEFAULT) {
            ReserveManagerFra::class.java.startCommon(act, title = title)
        }
    }

    /**
     * Latest reservation counts, bound to the layout and replaced on each successful load.
     */
    internal val data = ReserveCountModel().getLiveData()

    private lateinit var binding: FraReserveManagerBinding
    private val reserveHelper by lazy { ReserveHelper.newInstance() }
    override fun layoutId(): Int {
        return R.layout.fra_reserve_manager
    }

    override fun initView() {
        // The observer registered after this block reads binding, so it relies on this assignment
        // having run.
        this.content.getBinder<FraReserveManagerBinding>(this)?.let { binding ->
            this.binding = binding
            binding.data = data
            binding.dateType = reserveHelper.curDateTypeLD

            binding.includeTitleLayout.txtTitle.text = getCommTitle(TITLE_DEFAULT)

            binding.includeTitleLayout.btnRightTxt.apply {
                visibility = true.visible
                text = "核销"
                setCompoundDrawables(
                    ViewUtils.getDrawable(requireContext(), R.drawable.img_reserve_manager_account),
                    null, null, null
                )
                setCompoundDrawablePadding(getDp(4).toInt())
                // The redemption button opens the QR scanner.
                onClick {
                    toAccounting()
                }
            }
            binding.btnReserveSetting.onClick {
                // Opens reservation settings. The returned Observable is subscribed only to run it
                // and is tied to the lifecycle.
                ReserveSettingFra.startOB(requireActivity())
                    .lifecycleNor(lifecycle).subscribe()
            }

            binding.btnReserveOrder.onClick {
                WebActivity.start(
                    requireActivity(),
                    WebUrlHelper.getReserveOrderList(),
                    true
                )
            }

            binding.tvFilter.onClick {
                // The helper has already stored the new filter in doOnNext, so loadData(true)
                // requests with it and shows a loading indicator.
                reserveHelper.showPopWindow(requireActivity(), it)
                    .lifecycleNor(lifecycle)
                    .subscribe {
                        binding.tvFilter.text = it.typeName
                        loadData(true)
                    }
            }

            binding.layoutData.onClick {
                WebActivity.start(
                    activity,
                    WebUrlHelper.getReserveOrderList(),
                    true
                )
            }
        }

        reserveHelper.curDateTypeLD.stickyObserve(this) {
            // Keeps the filter label in step with curDateTypeLD.
            binding.tvFilter?.text = it.des
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloads counts each time the screen resumes, without a loading indicator, so counts
        // refresh after returning from the screens opened here.
        loadData(false)
    }

    private fun loadData(showLoading: Boolean) {
        reserveHelper.loadData()
            .lifecycleRequest(lifecycle)
            .baseSub(object : BaseObserver<Data<ReserveCountModel>>(context, showLoading, true) {
                override fun fire(it: Data<ReserveCountModel>) {
                    super.fire(it)
                    // Only the payload is kept, and the screen reads it through data binding.
                    data.value = it.data
                }
            })
    }

    private fun toAccounting() {
        ZxingCaptureAct.scanQrCode(requireActivity())
            .lifecycleNor(lifecycle).subscribe {

            }
    }


    /**
     * startDate and endDate are day offsets from today's midnight, with the end exclusive. type is
     * the value sent to the server for every filter except ALL. For example, BEFORE_SEVEN (-6,1)
     * covers six days ago through the end of today.
     */
    enum class DateType(val type: Int, val des: String, val startDate: Int, val endDate: Int) {
        ALL(type = 0, des = "全部", 0, 0),
        YESTERDAY(type = 1, des = "昨天", -1, 0),
        TODAY(type = 2, des = "今天", 0, 1),
        TOMORROW(type = 3, des = "明天", 1, 2),
        BEFORE_SEVEN(type = 4, des = "前7天", -6, 1),
        AFTER_SEVEN(type = 5, des = "后7天", 1, 8);

        companion object {
            fun ofType(type: Int): DateType {
                // Unknown types fall back to ALL.
                return values().firstOrNull { it.type == type } ?: ALL
            }
        }
    }
}
