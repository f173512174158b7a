/*
 * Shows a tabbed moment feed: a horizontal RecyclerView of category tabs drives a ViewPager whose
 * pages are ContentListFragment instances, each built from its own request data. On the first
 * resume of a view, the tab strip is built in one of two ways. When the source is 3, it uses
 * counts held by the parent PersonalMomentsFragment. Otherwise it uses a remote material-type
 * list, with three default tabs if the request fails. Tab taps move the pager and page changes
 * reselect the tab, while filter, search and refresh all act on the pager's current page.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.briralia.beautiful.R
import com.briralia.handshop.Interface.RefreshChild
import com.briralia.handshop.Interface.RefreshParent
import com.briralia.handshop.activity.AllMomentActivity
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.SearchMomentActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.adapter.QMUIFragmentPagerAdapter
import com.briralia.handshop.helper.MomentFilterHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MomentTypeInfo
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.UpdateState
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.filterview.MomentFilterView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeMomentFragment : BaseFragment<IPresenter<Any>>(), RefreshChild {
    var rightMenuLayout: FrameLayout? = null
    var filterView: MomentFilterView? = null
    var drawerLayout: DrawerLayout?=null

    companion object {

        /**
         * A source of zero or below leaves the request data at its default value.
         */
        fun newInstance(informationSource: Int): HomeMomentFragment {
            val reqData = AllMomentReqData()
            if (informationSource > 0) {
                reqData.informationSource = informationSource
            }
            return newInstance(reqData)
        }

        /**
         * Stores the request data under "reqData", which initView reads back, and always sets
         * "isStaff" to false.
         */
        fun newInstance(reqData: AllMomentReqData): HomeMomentFragment {
            val args = Bundle()
            args.putSerializable("reqData", reqData)
            args.putBoolean("isStaff", false)
            val fragment = HomeMomentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun updateItemStyle(itemStyle: Int) {
    }

    override fun layoutId(): Int {
        return com.briralia.handshop.R.layout.tab_moment
    }

    var parent: PersonalMomentsFragment? = null
    var isSelf: Boolean = false
    var reqData: AllMomentReqData? = null
    var pagerAdapter: QMUIFragmentPagerAdapter? = null

    override fun initView() {
        // The menu layout and drawer come from whichever of the three host activities is in use;
        // under any other host both stay null and are handed on as null to the filter helper.
        if (activity is YCMainActivity) {
            val ycMainActivity = activity as YCMainActivity?
            rightMenuLayout = ycMainActivity!!.rightMenuLayout
            drawerLayout = ycMainActivity.drawerLayout
        } else if (activity is AllMomentActivity) {
            val ycMainActivity = activity as AllMomentActivity?
            rightMenuLayout = ycMainActivity!!.rightMenuLayout
            drawerLayout = ycMainActivity.drawerLayout
        }
        else if(activity is SampleFragmentContainerActivity){
            drawerLayout=(activity  as SampleFragmentContainerActivity).findViewById(com.briralia.handshop.R.id.drawerLayout)
            rightMenuLayout=(activity  as SampleFragmentContainerActivity).findViewById(com.briralia.handshop.R.id.layoutMenu)
        }
        // isSelf is true only when informationSource equals 3, and it decides both how tabs are
        // built and what source each page requests; a missing "reqData" argument fails at the !!
        // below.
        reqData = requireArguments().getSerializable("reqData") as AllMomentReqData?
        isSelf = DataUtil.equals(3, reqData!!.informationSource)
        // Inflates the tab header into layoutTab, and the filter and search buttons are then
        // looked up inside that header.
        LayoutInflater.from(context).inflate(com.briralia.handshop.R.layout.layout_moment_type1, requireView().findViewById<FrameLayout>(com.briralia.handshop.R.id.layoutTab))
        ViewUtils.setOnClickListener(onClickListener, requireView().findViewById<FrameLayout>(com.briralia.handshop.R.id.layoutTab).findViewById<ImageView>(com.briralia.handshop.R.id.btnFilter), requireView().findViewById<FrameLayout>(com.briralia.handshop.R.id.layoutTab).findViewById<TextView>(com.briralia.handshop.R.id.btnSearch))
        // Registers with EventBus only if not already registered, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabDataChange(state: UpdateState) {
        state.type
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stays null until updateTabItems installs a pager adapter; after that it casts the adapter's
     * current primary page.
     */
    val currnetFragment: MomentListFragment?
        get() = if (pagerAdapter == null) {
            null
        } else pagerAdapter!!.getmCurrentPrimaryItem() as MomentListFragment

    /**
     * With no page yet, the refresh is finished at once so the parent's indicator stops; otherwise
     * the current tab reloads from page 1.
     */
    override fun onRefresh() {
        val fragment = currnetFragment
        if (fragment == null) {
            onRefreshComplete()
            return
        }
        fragment.loadData(1)
    }

    /**
     * Does nothing unless the parent fragment implements RefreshParent.
     */
    override fun onRefreshComplete() {
        if (parentFragment is RefreshParent) {
            (parentFragment as RefreshParent).refreshLayout!!.finishRefresh()
        }
    }

    /**
     * Clicks are ignored until a current page exists. The filter drawer edits that page's request
     * data and reloads page 1 each time the helper emits, bound to this fragment's lifecycle.
     */
    val onClickListener: View.OnClickListener = View.OnClickListener { v: View? ->
            val fragment = currnetFragment ?: return@OnClickListener
            val reqData = fragment.reqData
            when (v!!.id) {
                R.id.btnFilter -> {
                    MomentFilterHelper.openMomentFilterView(requireContext(), drawerLayout, rightMenuLayout, reqData, fragment, false)
                            .lifecycleNor(lifecycle).subscribe { fragment.loadData(1) }
                }
                R.id.btnSearch -> SearchMomentActivity.start(activity, reqData, false)
            }
        }

    /**
     * Builds three fixed tabs of types 6, 1 and 8, appending a count only when it is positive; the
     * first count adds video and image. For example, arguments (2, 3, 0) give "视频5", "图片3" and
     * "文章".
     */
    fun createDefauntCategoryItems(shareVedioNum: Int, shareImgNum: Int, shareLiveNum: Int): List<SortItem> {
        val items: MutableList<SortItem> = ArrayList()
        val videoNum = shareVedioNum + shareImgNum
        items.add(SortItem("视频" + if (videoNum > 0) videoNum.toString() else "", 6))
        items.add(SortItem("图片" + if (shareImgNum > 0) shareImgNum.toString() else "", 1))
        items.add(SortItem("文章" + if (shareLiveNum > 0) shareLiveNum.toString() else "", 8))
        return items
    }

    private fun updateTabItems(items: List<SortItem>) {
        val recyclerView: RecyclerView = requireView().findViewById(com.briralia.handshop.R.id.rvItemType)
        val adapter = recyclerView.adapter as AllMomentsFragment.ItemSelectAdapter?
        var selectPosition = 0
        if (!DataUtil.listIsNull(adapter!!.data)) {
            for (i in 0 until adapter.data.size) {
                val info = adapter.data[i]
                if (info.isSelected) {
                    selectPosition = i
                }
            }
        }
        // Falls back to the first tab when the new list is shorter than the old selection index.
        // An empty list selects nothing.
        if (items.isNotEmpty()) {
            items[if (items.size > selectPosition) selectPosition else 0].setSelect(true)
        }
        adapter.setNewData(items)
        // Pages are created on demand. Each gets fresh request data with source 3 for self and 2
        // otherwise, filtered by the tab's type when isSelf is true or the tab has no id, and by
        // materialTypeId otherwise.
        pagerAdapter = object : QMUIFragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return items.size
            }

            override fun createFragment(position: Int): Fragment {
                val reqData = AllMomentReqData()
                val info = items[position]
                reqData.informationSource = if (this@HomeMomentFragment.isSelf) 3 else 2
                if (this@HomeMomentFragment.isSelf || info._id == null) {
                    reqData.informationType = items[position].type
                } else {
                    reqData.materialTypeId = items[position]._id
                }
                return ContentListFragment.newInstance(reqData, false);
            }
        }
        // Page changes re-mark exactly one tab as selected, so tab taps and swipes end in the same
        // state.
        requireView().findViewById<QMUIViewPager>(com.briralia.handshop.R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // keep the tab selection in step with the visible page
            override fun onPageSelected(position: Int) {
                for (i in 0 until adapter.data.size) {
                    adapter.data[i].setSelect(i == position)
                }
                adapter.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Setting the offscreen limit to the tab count keeps every created page alive while
        // swiping, so each list keeps its loaded data.
        requireView().findViewById<QMUIViewPager>(com.briralia.handshop.R.id.viewPager).offscreenPageLimit = items.size
        // The adapter is attached after the listener and page limit are set, and it replaces any
        // earlier pager adapter, so currnetFragment then reads from the new pages.
        requireView().findViewById<QMUIViewPager>(com.briralia.handshop.R.id.viewPager).adapter = pagerAdapter
    }

    fun updateDefaultCategoryItems() {
        // The tag marks this view's strip as built, so onResume builds it only once. It is set
        // before the network call, so a resume during the request does not start a second one.
        requireView().findViewById<RecyclerView>(com.briralia.handshop.R.id.rvItemType).setTag(Any())
        val itemAdapter = AllMomentsFragment.ItemSelectAdapter(com.briralia.handshop.R.layout.item_monent_type, null)
        // A tab tap only moves the pager; onPageSelected then updates the tab selection.
        itemAdapter.setMItemClickListener { _, _, position: Int ->
            requireView().findViewById<QMUIViewPager>(com.briralia.handshop.R.id.viewPager).currentItem = position
        }
        requireView().findViewById<RecyclerView>(com.briralia.handshop.R.id.rvItemType).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(com.briralia.handshop.R.id.rvItemType).adapter = itemAdapter
        if (isSelf) {
            // When isSelf is true, the parent must be a PersonalMomentsFragment, otherwise this
            // cast throws.
            val parent = requireParentFragment() as PersonalMomentsFragment
            updateTabItems(createDefauntCategoryItems(parent.shareVedioNum, parent.shareImgNum, parent.shareLiveNum))
        } else {
            // The request is tied to the lifecycle. On success, each material type becomes a tab
            // carrying its name and materialTypeId, so its page filters by id.
            HttpApiService.api.listParentMaterialType().lifecycleRequest(lifecycle).subscribe(object : RequestObserver<List<MomentTypeInfo>>() {
                override fun onSucceed(data: List<MomentTypeInfo>) {
                    val items: MutableList<SortItem> = ArrayList()
                    for (info in data) {
                        val item = SortItem()
                        item.typeName = info.name
                        item._id = info.materialTypeId
                        items.add(item)
                    }
                    updateTabItems(items)
                }

                override fun onError(code: Int, msg: String?) {
                    // On failure, the three default tabs are shown with no counts, since all
                    // counts are 0.
                    updateTabItems(createDefauntCategoryItems(0, 0, 0))
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // A null tag means the strip has not yet been built for the current view.
        if (requireView().findViewById<RecyclerView>(com.briralia.handshop.R.id.rvItemType).getTag() == null) {
            updateDefaultCategoryItems()
        }
    }

}
