/*
 * Shows one paged list of coupons for a manager tab and handles the actions on each row. The tab's
 * query type, category and status travel as a CouponCategoryItem in the arguments. initView reads
 * that item back, and resetData rebuilds it. loadData turns the item into a request for either the
 * staff coupon list or the other coupon list, ten items a page, and passes the result to the base
 * list's refreshing. Clicks on a row's child views delete, open data for, edit or share that
 * coupon; after an edit, page one reloads and the parent manager may be told to refresh another
 * type.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemCouponListBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.dialog.SmallProgramShareDialog
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.CouponCategoryItem
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.req.CouponModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.vm.CouponManagerItemVM
import com.briralia.handshop.vm.CouponManagerVM

class CouponListFragment : ListViewFragment<Any, IPresenter<*>>(), BaseQuickAdapter.OnItemChildClickListener {

    // Shares the parent manager's view model when hosted inside CouponManagerFragment
    private val vm by viewModels<CouponManagerVM>(ownerProducer = {
        parentFragment as? CouponManagerFragment ?: this
    })

    /**
     * Holds the query type, category and status of this tab. It stays null until initView or
     * resetData sets it. While it is null, loadData uses the shared view model's query type and
     * sends no category.
     */
    var categoryItem: CouponCategoryItem? = null

    companion object {
        const val EXTRA_TYPE = "type"
        const val TYPE_EXPIRED = 3
        const val TYPE_PROCESSING = 1
        const val TYPE_UN_START = 2

        /**
         * Stores the item under the key that initView reads back; resetData reuses this so the
         * arguments always hold the latest tab.
         */
        private fun obtainBundle(item: CouponCategoryItem) = Bundle().also {
            it.putParcelable("categoryItem", item)
        }

        /**
         * Puts the tab into the arguments only; categoryItem itself is filled later, in initView.
         */
        fun newInstance(item: CouponCategoryItem) = CouponListFragment().also {
            it.arguments = obtainBundle(item)
        }

        /** The list of one manager tab: its query type, its category ([couponId]) and coupon status. */
        fun getFragment(couponType: Int?, couponId: Long?, status: Int?) =
            newInstance(CouponCategoryItem(queryType = couponType, categoryId = couponId, status = status))
    }

    /**
     * Created on first use, with this fragment as its child-click listener, so every row view
     * registered in convert reaches onItemChildClick.
     */
    private val mAdatper: CouponListAdapter by lazy {
        CouponListAdapter().also {
            it.setOnItemChildClickListener(this@CouponListFragment)
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return mAdatper
    }


    /** Shows the manager tab of [couponType], [couponId] and [status] from its first page; [onReset] runs once asked. */
    fun resetData(onReset: () -> Unit, couponType: Int?, couponId: Long?, status: Int?) {
        // Replaces the tab in the field, which the next loadData reads, and in the arguments, so
        // initView on a recreated view gets the new tab too.
        categoryItem = CouponCategoryItem(queryType = couponType, categoryId = couponId, status = status)
        arguments = obtainBundle(categoryItem!!)
        // Page one is requested only while the view exists; onReset runs either way, right after.
        if (isAdded && view != null) loadData(1)
        onReset()
    }

    override fun initView() {
        super.initView()
        // Must run before any load, otherwise loadData falls back to the shared query type with no
        // category.
        arguments?.let {
            categoryItem = it.getParcelable("categoryItem")
        }
        refreshLayout.setEnableLoadMore(true)

        // Adds 10 dp above the first row. Turning clipToPadding off lets rows scroll through that
        // gap instead of being cut at its edge.
        recycleView.setPadding(
            recycleView.paddingLeft,
            recycleView.paddingTop + 10.getDp().toInt(),
            recycleView.paddingRight,
            recycleView.paddingBottom
        )
        recycleView.clipToPadding = false
    }

    /**
     * Chooses the endpoint by account kind. Staff accounts send a map body, and other accounts
     * send plain parameters; both ask for 10 items of page pageIndex.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        val apiService = HttpApiService.api
        // The tab's own type wins; the shared view model's type is used only when the tab has
        // none.
        val queryType = categoryItem?.queryType ?: vm.queryType

        // A category of 0 counts as none, so both 0 and null lead to the fallback below.
        val categoryId = categoryItem?.categoryId.takeIf { it != 0L }

        // Task info passed by the launching activity carries the boss org id
        val tastInfo = requireActivity().intent?.run {
            // Reads TASK_INFO from the launching intent's FRAGMENT_BUNDLE. bossOrgId stays null
            // unless that value is a TaskCenterContentModel.
            getBundleExtra("FRAGMENT_BUNDLE")?.get("TASK_INFO")
        }
        val bossOrgId = (tastInfo as? TaskCenterContentModel)?.bossOrgId
        val observable = if (AccountHelper.isFromStaff()) {
            // categoryIds is a one-item list when a category is set, so category 5 sends [5];
            // otherwise it is the tab's own categoryIds list, which may be null.
            apiService.queryStaffCouponList(
                hashMapOf(
                    "queryType" to queryType,
                    "staffId" to AccountHelper.getUser().orgId,
                    "categoryIds" to (if (categoryId != null && categoryId != 0L) mutableListOf(
                        categoryId
                    ) else categoryItem?.categoryIds),
                    "pageIndex" to pageIndex,
                    "pageSize" to 10
                ).also {
                    // The key is added only when a boss org id was found.
                    if (bossOrgId != null) {
                        it["bossOrgId"] = bossOrgId
                    }
                }
            )
        } else apiService.ycCouponList(queryType, categoryId, pageIndex, 10)

        // The request is bound to the fragment lifecycle. On success the page goes to refreshing;
        // on failure refreshingFail reports back to the base list.
        observable.lifecycleRequest(lifecycle).subscribe(object :
            BaseObserver<Data<List<CouponModel>>>(context, false, true) {
            override fun fire(value: Data<List<CouponModel>>) {
                super.fire(value)
                refreshing(value.data)
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                refreshingFail()
            }
        })
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Row data is read by the clicked position before any branch runs.
        val data = mAdatper.data[position]
        when (view.id) {
            com.briralia.beautiful.R.id.imgClose -> {
                ClickEventTrackerHelper.onEvent("coupon_item_delete", data.id.toString())
                // Deletion starts only after the confirm dialog emits true.
                SimpleDialog.buildConfirmDialog(
                    "删除后用户将无法继续领取，但用户已领取的优惠券依然有效。确定删除？", "确定",
                    "取消", context
                ).rxShow(activity).lifecycleNor(lifecycle).subscribe {
                    if (it) {
                        HttpApiService.api.ycCouponDelete(data.id).lifecycleRequest(lifecycle)
                            .subscribe(object : BaseObserver<Data<JsonNode>>(context) {
                                override fun fire(value: Data<JsonNode>) {
                                    super.fire(value)
                                    // The index is found again after the request, since the list
                                    // may have changed meanwhile; a row that is already gone (-1)
                                    // is left alone.
                                    val current = mAdatper.data.indexOf(data)
                                    if (current >= 0) mAdatper.remove(current)
                                }
                            })
                    }
                }
            }
            // The arrow and the data text both open the coupon's data screen with its id.
            R.id.img_arrow, com.briralia.beautiful.R.id.tvData -> {
                activity?.let { current ->
                    CouponDataTabFragment::class.java.startCommon(current, Bundle().apply {
                        putLong("couponId", data.id)
                    })
                }
            }
            com.briralia.beautiful.R.id.imgEdit -> {
                activity?.also { current ->
                    ClickEventTrackerHelper.onEvent("coupon_item_edit", data.id.toString())
                    // Opens the editor with mode 2 and this coupon, and waits for its result.
                    CreateCouponFragment::class.java.startCommonResult(
                        current,
                        CreateCouponFragment.obtainBundle(
                            2, data
                        )
                    ).lifecycleNor(lifecycle).subscribe {
                        // Runs only when the result carries an intent. coupon_status defaults to 0
                        // when missing. The list always reloads page one, and the parent manager
                        // refreshes the type of that status only when the shared query type is
                        // null or differs from it.
                        it.data?.also { data ->
                            val state = data.getIntExtra("coupon_status", 0)
                            loadData(1)
                            if (vm.queryType == null || state != vm.queryType) {
                                (parentFragment as? CouponManagerFragment)?.refreshOfType(
                                    state
                                )
                            }
                        }
                    }
                }
            }
            // The owner's share button and the staff share button share one coupon dialog.
            com.briralia.beautiful.R.id.btnShare, R.id.btnStaffShare -> {
                SmallProgramShareDialog.shareCoupon(activity, data)
                ClickEventTrackerHelper.onEvent("coupon_item_share")
            }
            else -> {
            }
        }
    }

    /**
     * Shown when the list has no coupons: the coupon icon and emptyViewStr, centred.
     */
    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(
            R.drawable.empty_coupon,
            emptyViewStr,
            Gravity.CENTER,
            0
        )
    }

    /**
     * Answers false to the base list's question of whether to load on resume.
     */
    override fun loadDataOnResume() = false

    class MVH(view: View) : BaseViewHolder(view) {

        /**
         * Set once in init; convert still reaches it through safe calls.
         */
        var binding: ItemCouponListBinding? = null

        /**
         * Each holder binds once and gets its own item view model, which convert refills on reuse;
         * the row's texts follow its coupon while the screen (the view's context) lives.
         */
        init {
            binding = ItemCouponListBinding.bind(view).also {
                // Gives the binding a lifecycle owner so values bound from the item view model can
                // update the row; a context that is not a LifecycleOwner leaves this null.
                it.lifecycleOwner = view.context as? LifecycleOwner
                it.itemVM = CouponManagerItemVM()
            }
        }

    }

}

/** The coupon manager's tab helper hands its pages over as fragments: a coupon list page is reset as above. */
internal fun androidx.fragment.app.Fragment.resetData(onReset: () -> Unit, couponType: Int?, couponId: Long?, status: Int?) {
    (this as? CouponListFragment)?.resetData(onReset, couponType, couponId, status)
}
