/*
 * Hosts two audience lists in a ViewPager with a tab strip: type 1 titled as online and type 2
 * titled as left. The title bar's operation text, set with an empty click handler, is toggled so
 * it shows on the first page and hides on the second. Tapping the search area opens
 * LiveAudienceListFragment.MSearchFragment.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.ViewPagerAct
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.startCommon
import kotlinx.android.synthetic.main.fragment_live_audience.*

class LiveAudienceTabFragment : BaseFragment<IPresenter<*>>() {
    // The fragments and titles lists are matched by index, so each page's title sits at that
    // page's index in titles; adding to one list means adding to the other in the same order.
    private var fragments: MutableList<Fragment> = mutableListOf()
    private var titles: MutableList<String> = mutableListOf()

    override fun layoutId(): Int = R.layout.fragment_live_audience

    override fun initView() {
        titleBar.setTvOperation(
            getString(R.string.str_at_online_user),
            Color.parseColor("#435FA1")
        ) {

        }
        titleBar.setAppBarElevationEnable(false)

        fragments.add(LiveAudienceListFragment.newInstance(1))
        fragments.add(LiveAudienceListFragment.newInstance(2))
        titles.add("在线")
        titles.add("已离开")

        // childFragmentManager is used because the pages are nested inside this fragment.
        val adapter = ViewPagerAct.ContentPagerAdapter(childFragmentManager, fragments, titles)
        viewPager.setAdapter(adapter)
        // The tab strip is bound after the pager has its adapter, so it can read the page count
        // and titles.
        tabLayout.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Position 0 (online) shows the operation text and every other page hides it;
                // ViewPager does not call onPageSelected for the page shown at start, so this runs
                // only on later page changes.
                titleBar.setTvOperationVisibility(if (position == 0) View.VISIBLE else View.GONE)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


    @OnClick(R.id.layoutSearch)
    fun onClick(v: View) {
        if (v.id == R.id.layoutSearch) {
            // startCommon is called on the search fragment's class with the host activity.
            LiveAudienceListFragment.MSearchFragment::class.java.startCommon(requireActivity())
        }
    }

}
