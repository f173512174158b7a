/*
 * Shows the paged ranking of one popularity activity with each participant's reward amount and
 * whether the reward was claimed. The ListViewFragment base calls initView, which reads the
 * activity id and sets up the title bar and spacing, then calls loadData per page with 20 rows
 * each. Successful pages go to refreshing and failures go to refreshingFail. The adapter draws
 * medals for the top three positions and plain numbers for the rest. It then formats the prize,
 * choosing the status text and color from hasPrize.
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
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.view.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The same ranking endpoint as the partake detail screen supplies these rows, and the adapter adds
 * reward and claim columns to them.
 */
class GetPopularityRewardDetailFragment :
    ListViewFragment<PopularityRewardInfo, IPresenter<*>>() {
    /**
     * The adapter is created lazily on the first getAdapter call and holds no data until the base
     * hands it a page.
     */
    private val mAdapter: BaseQuickAdapter<PopularityRewardInfo, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<PopularityRewardInfo, BaseViewHolder>(
            R.layout.item_get_popularity_reward_detail,
            null
        ) {
            override fun convert(helper: BaseViewHolder, item: PopularityRewardInfo?) {
                // A null item returns before any view is touched, so a recycled row keeps its
                // previous contents.
                if (item == null) return
                // The avatar is circle-cropped at 25 by 25, and the round default head drawable
                // stands in until it loads.
                ImageProxy.loadOssTumbnailAsCircleCrop(
                    item.img,
                    helper.itemView.findViewById(R.id.imgHead),
                    intArrayOf(25, 25),
                    R.drawable.def_head_icon_round
                )
                val textSpanHelper = TextSpanHelper.newInstance()
                // The shown rank is the layout position plus one, so the server's order decides
                // ranking: position 2 gives "3".
                val rankText = (helper.layoutPosition + 1).toString()
                // Each branch sets the visibility of both the medal and the number view, because
                // recycled rows keep the previous state. In BaseQuickAdapter, setGone(id, true)
                // shows the view and false sets it to GONE.
                when (helper.layoutPosition) {
                    0 -> {
                        // Position 0 shows the first-place medal and hides the number. A gradient
                        // span is still put on the rank text.
                        helper.setGone(R.id.imgRank, true)
                            .setGone(R.id.tvRankNum, false)
                            .setImageResource(R.id.imgRank, R.drawable.ic_popularity_rank_first)

                        textSpanHelper.append(
                            rankText,
                            TextSpanHelper.createLinearGradientFontSpan(
                                Color.parseColor("#eeb147"),
                                Color.parseColor("#e88418")
                            )
                        )

                    }
                    // Position 1 uses the second-place medal and its own pair of gradient colors.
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
                    // Position 2 uses the third-place medal and gradient.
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
                        // Positions 3 and higher hide the medal and show an unstyled number, for
                        // example "5" for position 4.
                        helper.setGone(R.id.imgRank, false)
                            .setGone(R.id.tvRankNum, true)
                        textSpanHelper.append(rankText)
                    }
                }
                // prizeNum is formatted to two decimals and given the 元 (yuan) suffix. The
                // hasPrize block below may overwrite this amount.
                helper.setText(R.id.tvRankNum, textSpanHelper.build())
                    .setText(R.id.tvNickName, item.niceName)
                    .setText(R.id.tvMobileNum, item.phone)
                    .setText(R.id.tvPopularityNum, item.popularNum.toString())
                    .setText(R.id.tvRewardAmount, formatPriceTwoDecimal(item.prizeNum) + "元")
                // A non-null hasPrize goes through isTrue to choose between 已领取 (claimed) in
                // black_222222 and 待领取 (unclaimed) in the theme button color. Each text starts
                // with a full-width ideographic space.
                item.hasPrize?.let {
                    if (it.isTrue()) {
                        helper.setText(R.id.tvStatus, "\u3000已领取").setTextColor(R.id.tvStatus, ColorUtil.getColor(R.color.black_222222))
                    } else {
                        helper.setText(R.id.tvStatus, "\u3000待领取").setTextColor(R.id.tvStatus, ColorUtil.getColor(R.color.theme_button_color))
                    }
                } ?: kotlin.run {
                    // A null hasPrize replaces the formatted amount with "0.00元" and sets the
                    // status to "-". The status text color is left unchanged here, so a recycled
                    // row keeps its last color.
                    helper.setText(R.id.tvRewardAmount, "0.00元")
                        .setText(R.id.tvStatus, "-")
                }
            }
        }
    }
    /**
     * This stays 0 if the arguments are missing or lack the id key, and 0 is then passed to the
     * request.
     */
    private var activityId: Long = 0L

    override fun layoutId(): Int {
        return R.layout.fragment_get_popularity_reward_detail
    }

    override fun initView() {
        super.initView()
        // The `!!` requires the fragment's view to be created before initView runs. The title bar
        // operation opens the popularity agreement page in a WebActivity, using the entry's value
        // and key.
        view!!.findViewById<TitleBar>(R.id.titleBar)
            .setTvOperation("人气值说明")
            {
                WebActivity.start(
                    activity,
                    WebUrlHelper.AGREEMENT_POPULARITY_PROTOCOL.value,
                    WebUrlHelper.AGREEMENT_POPULARITY_PROTOCOL.key
                )
            }

        // The id is read with the key constant from GetPopularityPartakeDetailFragment, so both
        // screens must be started with the same key. Bundle.getLong gives 0 for an absent key.
        activityId = arguments?.getLong(GetPopularityPartakeDetailFragment.EXTRA_ACTIVITY_ID) ?: 0

        // The spacing decoration sets only its fourth argument, to the pixel size of dp_01.
        recycleView.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.dp_01)
            )
        )
    }

    override fun loadData(pageIndex: Int) {
        // The base loadData is called before the request starts. The request is tied to the
        // fragment's lifecycle through createLifecycleRequest.
        super.loadData(pageIndex)
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getPopularityRankList(
                pageIndex,
                20,
                activityId
            ),
            lifecycle
        ).subscribe(object : RequestObserver<List<PopularityRewardInfo>>() {
            // The list, which may be null, goes straight to refreshing, and the base fills or
            // appends the adapter from it.
            override fun onSucceed(data: List<PopularityRewardInfo>?) {
                refreshing(data)
            }

            override fun onError(code: Int, msg: String?) {
                // Default error handling runs first, then refreshingFail reports the failed page
                // to the base list.
                super.onError(code, msg)
                refreshingFail()
            }
        })
    }

    /**
     * The base list displays this lazily created adapter.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *>? {
        return mAdapter
    }

}
