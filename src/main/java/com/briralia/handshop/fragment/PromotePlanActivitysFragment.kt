/*
 * Shows a searchable, paged list of activity plans. `initView` hides the filter button, makes the
 * search button open `MSearchFragment`, and places a `ContentListFragment` into the
 * `layoutContent` container. `ContentListFragment` loads pages from `activityPlanList` using a
 * fixed first argument of 3, the user's org id, the staff flag and an optional keyword, and
 * `StaffActivityPlanView` renders each plan. Inside the search screen the same list fragment does
 * not refresh on its own; it waits for `startSearch` to set the keyword and load page 1.
 * `StaffActivityPlanView`'s shared request data is cleared when the list initialises and on each
 * pull-to-refresh.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.view.home.StaffActivityPlanView

class PromotePlanActivitysFragment : BaseFragment<IPresenter<Any>>() {

    companion object {
        fun start(fragmentActivity: FragmentActivity) {
            startWithSampleAct(
                PromotePlanActivitysFragment::class.java,
                fragmentActivity,
                "推广活动"
            )
        }
    }

    var mFragment: ContentListFragment? = null
    override fun initView() {
        ViewUtils.setGone(requireView().findViewById<ImageView>(R.id.btnFilter))
        // The fragment is created by reflection with no arguments, so its `keyWord` starts as
        // null.
        mFragment = ContentListFragment::class.java.newInstance()
        ViewUtils.setOnClickListener(
            View.OnClickListener {
                // The listener is attached only to the search button, and this check ignores
                // clicks from any other view.
                if (it == requireView().findViewById<TextView>(R.id.btnSearch)) {
                    startCommon(
                        MSearchFragment::class.java,
                        requireActivity()
                    )
                }
            },
            requireView().findViewById<TextView>(R.id.btnSearch)
        )
        // The container id comes from com.briralia.beautiful.R, not this module's R.
        replaceFragment(mFragment!!, com.briralia.beautiful.R.id.layoutContent)

    }

    override fun layoutId() = R.layout.layout_promote_moment


    class ListAdapter(data: MutableList<ActivityPlanDto>?) :
        BaseQuickAdapter<ActivityPlanDto, BaseViewHolder>(
            R.layout.item_promote_activity,
            data
        ) {

        override fun convert(helper: BaseViewHolder, item: ActivityPlanDto?) {
            val staffActivityPlanView =
                helper.getView<StaffActivityPlanView>(R.id.staffActivityPlanView)
            // All rendering is delegated to the custom view. The second argument is always an
            // empty string.
            staffActivityPlanView.initView(item, "")
        }

    }

    class MSearchFragment : SearchFragment() {

        override fun getSearchTag(): String {
            // The search tag is the class's simple name, "MSearchFragment".
            return this.javaClass.simpleName
        }

        override fun getfragment(): ListViewFragment<*, *> {
            return ContentListFragment::class.java.newInstance()
        }
    }

    class ContentListFragment :
        ListViewFragment<ActivityPlanDto, IPresenter<Any>>() {
        var keyWord: String? = null
        override fun getAdapter(): BaseQuickAdapter<*, *> {
            return ListAdapter(null)
        }

        /**
         * The shared request data is cleared only on pull-to-refresh, not when further pages load.
         */
        override fun refreshing(list: MutableList<ActivityPlanDto>?, state: RefreshState) {
            if(state == RefreshState.Refreshing) {
                StaffActivityPlanView.clearRequestData()
            }
            super.refreshing(list, state)
        }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            HttpApiService.createLifecycleRequest(
                HttpApiService.api.activityPlanList(
                    3,
                    pageIndex,
                    AccountHelper.getUser().orgId.toLong(),
                    AccountHelper.isFromStaff().getIntValue(),
                    keyWord
                ), lifecycle
            ).subscribe(object : RequestObserver<List<ActivityPlanDto>>() {
                override fun onSucceed(data: List<ActivityPlanDto>?) {
                    // Success and failure both hand control back to the base list, which updates
                    // the refresh state.
                    refreshing(data)
                }

                override fun onError(e: Throwable) {
                    refreshingFail()
                }

            })
        }

        override fun startSearch(keyWord: String?, imgFingerprints: String?) {
            // A new keyword always restarts from page 1.
            this@ContentListFragment.keyWord = keyWord
            loadData(1)
        }

        override fun initView() {
            super.initView()
            // inside a search page the list waits for a keyword instead of refreshing on its own
            if (parentFragment != null && parentFragment is SearchFragment ) {
                // Marking the list as initialised skips `autoRefresh`, so nothing loads until a
                // search is run.
                isInit = true
            }else {
                autoRefresh()
            }
            StaffActivityPlanView.clearRequestData()
            // With auto load-more off, reaching the end of the list does not fetch the next page
            // by itself.
            refreshLayout.setEnableAutoLoadMore(false)

        }
    }
}
