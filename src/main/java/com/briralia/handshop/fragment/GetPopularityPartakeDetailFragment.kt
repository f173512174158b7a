/*
 * Shows a paged, ranked list of participants in one popularity activity, with avatar, nickname,
 * phone number and popularity count on each row. The ListViewFragment base calls initView, which
 * reads the activity id from the arguments, and then calls loadData for each page. loadData
 * fetches 20 rows per page for that id and passes the result to refreshing or refreshingFail. The
 * lazily built adapter binds each row, and its layout position decides how the rank is drawn. The
 * first three positions get a medal image and every later position gets a plain number.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.activityplan.PopularityRewardInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.view.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Pages, the request and the adapter are tied together here. Paging and refresh state belong to
 * ListViewFragment, which calls loadData and getAdapter.
 */
class GetPopularityPartakeDetailFragment :
    ListViewFragment<PopularityRewardInfo, IPresenter<*>>() {

    companion object {
        /**
         * This argument key is also read by GetPopularityRewardDetailFragment, so renaming it
         * affects both screens.
         */
        const val EXTRA_ACTIVITY_ID = "activityId"
    }

    /**
     * The adapter is built on the first access, normally through getAdapter, and starts with no
     * data until refreshing supplies a page.
     */
    private val mAdapter: BaseQuickAdapter<PopularityRewardInfo, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<PopularityRewardInfo, BaseViewHolder>(
            R.layout.item_get_popularity_partake_detail,
            null
        ) {
            override fun convert(helper: BaseViewHolder, item: PopularityRewardInfo?) {
                // A null item skips binding entirely, so a recycled row keeps whatever it showed
                // before.
                if (item == null) return
                // The avatar is loaded as a circle crop at size 25 by 25, with the round default
                // head drawable used as the placeholder.
                ImageProxy.loadOssTumbnailAsCircleCrop(
                    item.img,
                    helper.itemView.findViewById(R.id.imgHead),
                    intArrayOf(25, 25),
                    R.drawable.def_head_icon_round
                )
                val textSpanHelper = TextSpanHelper.newInstance()
                // The rank is one-based and taken from the position in the list, not from the
                // item: position 0 gives "1" and position 7 gives "8".
                val rankText = (helper.layoutPosition + 1).toString()
                // Rows are recycled, so every branch sets the visibility of both imgRank and
                // tvRankNum. In BaseQuickAdapter, setGone(id, true) makes the view visible and
                // false hides it with GONE.
                when (helper.layoutPosition) {
                    0 -> {
                        // Position 0 shows the first-place medal image and hides the number view.
                        helper.setGone(R.id.imgRank, true)
                            .setGone(R.id.tvRankNum, false)
                            .setImageResource(R.id.imgRank, R.drawable.ic_popularity_rank_first)

                        // The rank text still gets a two-color linear gradient span, although
                        // tvRankNum is hidden in this branch.
                        textSpanHelper.append(
                            rankText,
                            TextSpanHelper.createLinearGradientFontSpan(
                                Color.parseColor("#eeb147"),
                                Color.parseColor("#e88418")
                            )
                        )

                    }
                    // Position 1 follows the same pattern with the second-place drawable and its
                    // own gradient colors.
                    1 -> {
                        helper.setGone(R.id.imgRank, true)
                            .setGone(R.id.tvRankNum, false)
                            .setImageResource(R.id.imgRank, R.drawable.ic_popularity_rank_second)
                        textSpanHelper.append(
                            rankText,
                            TextSpanHelper.createLinearGradientFontSpan(
                                Color.parseColor("#afb3a9"),
                                Color.parseColor("#a7a2a4")
                            )
                        )
                    }
                    // Position 2 uses the third-place drawable and gradient.
                    2 -> {
                        helper.setGone(R.id.imgRank, true)
                            .setGone(R.id.tvRankNum, false)
                            .setImageResource(R.id.imgRank, R.drawable.ic_popularity_rank_third)
                        textSpanHelper.append(
                            rankText,
                            TextSpanHelper.createLinearGradientFontSpan(
                                Color.parseColor("#c0914d"),
                                Color.parseColor("#af6f2b")
                            )
                        )
                    }
                    else -> {
                        // From position 3 onward the medal is hidden and the number view is shown
                        // with unstyled text, for example "4".
                        helper.setGone(R.id.imgRank, false)
                            .setGone(R.id.tvRankNum, true)
                        textSpanHelper.append(rankText)
                    }
                }
                // The spanned rank text is built once, after the branch, and set along with the
                // item's name, phone and popularity count.
                helper.setText(R.id.tvRankNum, textSpanHelper.build())
                    .setText(R.id.tvNickName, item.niceName)
                    .setText(R.id.tvMobileNum, item.phone)
                    .setText(R.id.tvPopularityNum, item.popularNum.toString())
            }
        }
    }
    /**
     * This stays 0 when no arguments or no id were passed, and 0 is then sent to the API as the
     * activity id.
     */
    private var activityId: Long = 0L

    override fun layoutId(): Int {
        return R.layout.fragment_get_popularity_partake_detail
    }

    override fun initView() {
        super.initView()
        // Bundle.getLong also returns 0 for a missing key, so a null bundle and an absent key both
        // end as 0.
        activityId = arguments?.getLong(EXTRA_ACTIVITY_ID) ?: 0

        // The `!!` assumes the fragment's view already exists when initView runs; if it does not,
        // this throws.
        view!!.findViewById<TitleBar>(R.id.titleBar)
            .setTvOperation("人气值说明") {
                // Tapping the title bar operation opens a WebActivity with the value and key of
                // the popularity agreement entry.
                WebActivity.start(
                    activity,
                    WebUrlHelper.AGREEMENT_POPULARITY_PROTOCOL.value,
                    WebUrlHelper.AGREEMENT_POPULARITY_PROTOCOL.key
                )
            }

        // The spacing decoration is given a nonzero value only in its fourth argument, the dp_01
        // dimension in pixels.
        recycleView.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.dp_01)
            )
        )
    }

    /**
     * super.loadData runs first so the base can record the page index. The request is bound to
     * this fragment's lifecycle, and results are delivered through RequestObserver.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getPopularityRankList(
                pageIndex,
                20,
                activityId
            ),
            lifecycle
        ).subscribe(object : RequestObserver<List<PopularityRewardInfo>>() {
            // A possibly null list is passed to refreshing, which decides how to fill or append
            // the adapter.
            override fun onSucceed(data: List<PopularityRewardInfo>?) {
                refreshing(data)
            }

            override fun onError(code: Int, msg: String?) {
                // Default error handling runs first, then refreshingFail tells the base that this
                // page failed.
                super.onError(code, msg)
                refreshingFail()
            }
        })
    }

    /**
     * The base list uses this lazily created adapter for the RecyclerView.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *>? {
        return mAdapter
    }

}
