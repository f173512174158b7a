/*
 * Extends MyClientActivity.MyFollowFragment to list followed shops, adding a statistics header and
 * an optional banner. Loading page 1 calls the base load, then refreshes the banner and fetches
 * the follow statistics; the banner is also refreshed on every resume. The banner chain runs the
 * downstream-merchant check, then loads the page setup detail, and shows the banner only when
 * myFollowBannerShow is true; tapping it invites a shop for the current user's org. When hosted by
 * a SearchFragment the app bar is hidden and the fragment does not ask for a reload on resume, and
 * the search field opens MSearchFragment, which embeds a fresh instance of this fragment.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf

import butterknife.OnClick

import com.fasterxml.jackson.databind.JsonNode
import com.google.android.material.appbar.AppBarLayout
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.MyClientActivity
import com.briralia.handshop.helper.PageDiyHelper
import com.briralia.handshop.helper.ShareShopHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.PageSetupDetail
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon

import org.json.JSONObject

class MyFollowShopFragment : MyClientActivity.MyFollowFragment() {

    /**
     * flatMap discards the value from ifEnableDownstreamMerchant and requests the setup detail, so
     * the detail is only fetched after that check emits.
     */
    private fun refreshBannerConfig() {
        PageDiyHelper.ifEnableDownstreamMerchant().flatMap {
            PageDiyHelper.getPageDiySetupDetail(false)
        }.lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<PageSetupDetail>() {
                override fun fire(value: PageSetupDetail?) {
                    super.fire(value)

                    // A null setup detail, or a banner flag that is not true, hides the whole
                    // banner flow.
                    if (value != null && value.myFollowBannerShow.isTrue()) {
                        requireView().findViewById<Flow>(R.id.flowBanner).visibility = View.VISIBLE
                        // The drawable loads asynchronously and is tied to the lifecycle; a load
                        // error is only printed, and the flow stays visible.
                        ImageProxy.loadDrawableOb(context, value.myFollowBannerUrl)
                            .lifecycleNor(lifecycle).subscribe({
                                requireView().findViewById<ImageView>(R.id.imgBanner).setImageDrawable(it)
                            }, {
                                it.printStackTrace()
                            })
                    } else {
                        requireView().findViewById<Flow>(R.id.flowBanner).visibility = View.GONE
                    }
                }


            })
    }

    companion object {
        /**
         * Stores haveTitle in the arguments bundle for the base fragment to read.
         */
        fun newInstance(haveTitle: Boolean): MyFollowShopFragment {
            val fragment = MyFollowShopFragment()
            val bundle = bundleOf(Pair("haveTitle", haveTitle))
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutId() = R.layout.fragment_my_follow_shop

    override fun initView() {
        super.initView()
        // Inside a search host, the host supplies its own search UI, so this app bar is hidden.
        if (parentFragment is SearchFragment) {
            requireView().findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.GONE
        }
        refreshLayout.setEnableRefresh(true)
        requireView().findViewById<EditText>(R.id.etSearch).setOnClickListener {
            MSearchFragment::class.java.startCommon(requireActivity())
        }
        // hideStatics defaults to false, and newInstance never sets it, so the statistics group
        // stays visible unless a caller passes it.
        if (arguments?.getBoolean("hideStatics", false) == true) {
            requireView().findViewById<Group>(R.id.groupStatics).visibility = View.GONE
        }
    }

    /**
     * Returns false when nested in a SearchFragment, where loading is driven by startSearch
     * instead.
     */
    override fun loadDataOnResume(): Boolean {
        return parentFragment !is SearchFragment
    }

    /**
     * Bound through ButterKnife to imgBanner.
     */
    @OnClick(R.id.imgBanner)
    fun onClick(v: View) {
        when (v.id) {
            R.id.imgBanner -> {
                ShareShopHelper.inviteShop(requireActivity(), AccountHelper.getUser().orgId)
            }

        }
    }

    /**
     * This runs in addition to the banner refresh that a page 1 load performs.
     */
    override fun onResume() {
        super.onResume()
        refreshBannerConfig()
    }

    private var searchKeyWord: String? = null
    /**
     * Returns the last keyword passed to startSearch, and null before any search.
     */
    override fun getSearchKey(): String? {
        return searchKeyWord
    }

    /**
     * The keyword is stored after the base call, then page 1 is reloaded.
     */
    override fun startSearch(keyWord: String?, imgFingerprints: String?) {
        super.startSearch(keyWord, imgFingerprints)
        searchKeyWord = keyWord
        loadData(1)
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Banner and statistics are refreshed only for the first page, not for later pages.
        if (1 == pageIndex) {
            refreshBannerConfig()
            HttpApiService.createLifecycleRequest(HttpApiService.api.getFollowStatistics(), lifecycle).subscribe(object :
                RequestObserver<JsonNode?>() {
                override fun onSucceed(data: JsonNode?) {
                    // A null response leaves the previous counts on screen.
                    data ?: return
                    // optString gives an empty string for any missing count key.
                    val statistics = JSONObject(data.toString());
                    requireView().findViewById<TextView>(R.id.tvShareGoodNum).text =
                        statistics.optString("productCount");
                    requireView().findViewById<TextView>(R.id.tvShareVideoNum).text =
                        statistics.optString("videoCount");
                    requireView().findViewById<TextView>(R.id.tvShareImageNum).text =
                        statistics.optString("momentCount");
                    requireView().findViewById<TextView>(R.id.tvShareArticleNum).text =
                        statistics.optString("articleCount");
                }
            })
        }
    }

    class MSearchFragment : SearchFragment() {
        override fun getfragment(): ListViewFragment<out Any, *> {
            // Class.newInstance uses the no-argument constructor, so the haveTitle=false argument
            // is set here by hand instead of through newInstance.
            val fragment = MyFollowShopFragment::class.java.newInstance()
            val bundle = bundleOf(Pair("haveTitle", false))
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Identifies this search screen by the name of the fragment it embeds.
         */
        override fun getSearchTag(): String {
            return "MyFollowShopFragment"
        }

    }

}
