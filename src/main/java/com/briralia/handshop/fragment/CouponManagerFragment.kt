/*
 * Shows coupon categories as swipeable tabs, each backed by a coupon list fragment, and offers a
 * status filter drawer, a write-off popup and an add-coupon entry. initView binds the layout,
 * wires the title bar, drawer and buttons, then calls loadCategory for the first load.
 * loadCategory requests category statistics, prepends one extra category, and hands tabHelper a
 * tab for each entry. The drawer, add button and refreshOfType all end in loadCategory again. The
 * view model is shared with the binding: the drawer edits its statusList and needRestore, and
 * loadCategory reads its queryType.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.ZxingCaptureAct
import com.briralia.handshop.databinding.FragmentCouponManagerBinding
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.ob
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.helper.TabHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.CouponCategoryItem
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getCommTitle
import com.briralia.handshop.utils.visible
import com.briralia.handshop.utils.lazyViewModel
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.vm.CouponManagerVM
import java.util.concurrent.TimeUnit
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class CouponManagerFragment : BaseFragment<IPresenter<*>>(), View.OnClickListener {

    private val vm: CouponManagerVM by lazyViewModel()
    private var binding: FragmentCouponManagerBinding? = null

    /**
     * Lazy because its initializer dereferences binding with !!, so the first access must come
     * after initView has assigned binding; here that first access happens only inside the response
     * callback of loadCategory.
     */
    private val tabHelper by lazy {
        DiyTabHelper(
            binding!!.vpContent,
            binding!!.tabLayout,
            childFragmentManager
        )
    }

    override fun layoutId(): Int {
        return R.layout.fragment_coupon_manager
    }

    override fun initView() {
        // getBinder may return null, in which case binding stays null and none of the listeners
        // below are attached.
        binding = content.getBinder<FragmentCouponManagerBinding>(this)?.apply {
            vm = this@CouponManagerFragment.vm
            includeTitleLayout.run {
                txtTitle.text = this@CouponManagerFragment.getCommTitle("优惠券")
                bottomLine.visibility = false.visible
                btnBack.setOnClickListener(this@CouponManagerFragment)
                btnRightTxt.text = "核销"
                btnRightTxt.setOnClickListener(this@CouponManagerFragment)
                // The write-off action is shown only to non-staff accounts that hold the coupon
                // verification permission.
                btnRightTxt.visibility = (!AccountHelper.isFromStaff() && StaffWorkbenchHelper.havePermission("discount-coupon-verification")).visible

            }
            tvAdd.setOnClickListener(this@CouponManagerFragment)

            imgFilter.onClick {
                // Inside apply, vm is the binding's nullable variable set just above, hence the
                // safe calls; needRestore stays true unless the drawer is later confirmed through
                // btnSure.
                vm?.needRestore = true
                drawerLayout.openDrawer(GravityCompat.END)
            }
            ViewUtils.initDrawerLayout(drawerLayout)
            drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                }

                override fun onDrawerOpened(drawerView: View) {
                }

                override fun onDrawerClosed(drawerView: View) {
                }

                override fun onDrawerStateChanged(newState: Int) {
                }
            })
            // Reset only empties the selected statuses; nothing is reloaded until btnSure is
            // pressed.
            btnReset.onClick {
                vm?.statusList?.clear()
            }
            btnSure.onClick {
                // Confirming with no status selected shows a toast and leaves the drawer open
                // without reloading.
                if (vm == null || vm?.statusList.isNullOrEmpty()) {
                    "请至少选择一项".showToast()
                    return@onClick
                }
                vm?.needRestore = false
                drawerLayout.closeDrawer(GravityCompat.END)
                // The reload runs 500 ms after closeDrawer is requested and is tied to the
                // fragment lifecycle, so it is dropped if the lifecycle ends first.
                true
                    .ob
                    .delay(500, TimeUnit.MILLISECONDS)
                    .lifecycleNor(lifecycle)
                    .subscribe { loadCategory() }
            }
        }
        loadCategory()
    }

    private fun loadCategory() {
        // Staff accounts and other accounts hit different endpoints, but both filter by the view
        // model's queryType.
        val queryType = vm.queryType
        val isStaff = AccountHelper.isFromStaff()
        (if (isStaff) {
            // Staff requests are scoped to the boss organisation of the current task
            val model =
                (requireActivity().intent?.getBundleExtra("FRAGMENT_BUNDLE")?.get(
                    "TASK_INFO"
                ) as? TaskCenterContentModel)
            // The task model comes from the hosting activity's intent bundle; if it is missing or
            // of another type, bossOrgId is sent as null.
            HttpApiService.api.couponStaffStatistics(
                queryType,
                model?.bossOrgId
            )
        } else {
            HttpApiService.api.couponStatistics(queryType)
        }).lifecycleRequest(lifecycle)
            .baseSub(object : BaseObserver<Data<MutableList<CouponCategoryItem>?>>(activity, true, true) {
                override fun fire(value: Data<MutableList<CouponCategoryItem>?>) {
                    super.fire(value)
                    binding?.let { TabHelper.showTab(0, it.tabLayout, it.vpContent) }
                    // data!! throws if the response carries no list. The prepended item has only a
                    // name, so it becomes tab 0 and the server items shift right by one.
                    value.data!!.add(
                        0,
                        CouponCategoryItem(
                            name = if (isStaff) "最新" else "全部",
                        )
                    )
                    // Each title is the name followed by couponNum only when it is above zero,
                    // e.g. items named A with 3 and B with 0 give titles "A3" and "B".
                    tabHelper.updateTab(value.data!!.map {
                        DiyTabItem(
                            title = "${it.name}${
                                it.couponNum.takeIf { num -> num > 0 }?.toString().orEmpty()
                            }",
                            fragmentProvider = {
                                CouponListFragment.getFragment(
                                    couponType = it.queryType,
                                    couponId = it.couponId,
                                    status = it.loadStatus()
                                )
                            })
                    }.toMutableList(), resetTabSelect = {
                        true
                    }, fragmentReset =
                    {
                        value.data!!.getOrNull(tabHelper.currentIndex)?.let { item ->
                            it.resetData(
                                {
                                },
                                item.queryType,
                                item.couponId,
                                status = item.loadStatus()
                            )
                        }
                    }
                    )
                }
            })

    }

    override fun onClick(v: View) {
        when (v.id) {
            // These two view ids come from the com.briralia.beautiful R class, while tvAdd uses
            // this module's R.
            com.briralia.beautiful.R.id.btn_back -> activity?.finish()
            com.briralia.beautiful.R.id.btn_right_txt -> {
                ClickEventTrackerHelper.onEvent("coupon_write_off")
                // The popup is inflated from coupon_popup, placed at the bottom with a transparent
                // background, and shown relative to the tapped view.
                QuickPopupBuilder.with(activity)
                    .contentView(R.layout.coupon_popup)
                    .config(
                        QuickPopupConfig()
                            .gravity(Gravity.BOTTOM)
                            .withClick(com.briralia.beautiful.R.id.btnScan, View.OnClickListener {
                                ClickEventTrackerHelper.onEvent("write_off_scan_qrcode")
                                // The scan result is subscribed only to start the scan and is
                                // auto-disposed with the fragment lifecycle; emitted values are
                                // not used here.
                                ZxingCaptureAct.scanQrCode(activity)
                                    .`as`(HttpApiService.autoDisposable(lifecycle))
                                    .subscribe()
                            },true)
                            .withClick(R.id.btnOffLine, View.OnClickListener {
                                ClickEventTrackerHelper.onEvent("write_off_history")
                                // Opens the write-off history fragment inside a generic host
                                // activity with the given title.
                                CouponWriteOffFragment::class.java
                                    .startWithSampleAct(requireActivity(), "核销历史")
                            },true)
                            .background(ColorDrawable(Color.TRANSPARENT))
                    )
                    .show(v)

            }

            R.id.tvAdd -> {
                activity?.let { ctx ->
                    ClickEventTrackerHelper.onEvent("coupon_add")
                    // Only a result that carries an Intent triggers a refresh, with coupon_status
                    // read from it and defaulting to 0.
                    CreateCouponFragment::class.java.startCommonResult(ctx)
                        .lifecycleNor(lifecycle)
                        .subscribe {
                            it.data?.let { intent ->
                                refreshOfType(intent.getIntExtra("coupon_status", 0))
                            }
                        }
                }
            }
        }
    }

    /**
     * Requests the category statistics again and rebuilds the full tab list through loadCategory.
     */
    fun refreshOfType(refreshType: Int) {
        loadCategory()
    }

}
