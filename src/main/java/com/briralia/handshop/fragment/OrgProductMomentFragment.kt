/*
 * Shows an organisation's product posts as a paged set of list tabs and binds each post as a
 * product card. The outer fragment builds each tab's ContentListFragment from a bundle holding the
 * request data and an item style, and search opens the same list class with the same keys.
 * ContentListFragment.initView turns the style into an adapter and a layout manager through the
 * companion helpers, then installs both with reset. ItemsAdapter and WhiteGroupAdapter fill one
 * card per post in convert, picking the big or small layout branch from the layout resource they
 * were built with.
 */
package com.briralia.handshop.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseDiyItemAdapter
import com.briralia.handshop.ext.getDesc
import com.briralia.handshop.ext.getDistributionDesc
import com.briralia.handshop.ext.haveRelativeMoment
import com.briralia.handshop.ext.isNewRelease
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.setReleaseTag
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.ext.showDistribution
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.DiyListInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.MGridDividerItemDecoration
import com.briralia.handshop.utils.newInstance
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.FlowLikeView
import com.briralia.handshop.view.RadiusImageView
import com.briralia.handshop.view.RoundLinearLayout
import com.briralia.handshop.view.home.OrgClassificationView

/**
 * Tab content for an organisation's home page; the pager, request data and child list fragments
 * all come from the overrides below.
 */
class OrgProductMomentFragment : OrgClassificationView.ContentFragment(), DiyTab {


    /**
     * requireView throws if called before the view is created or after it is destroyed.
     */
    override fun getViewPager(): ViewPager {
        return requireView().findViewById<QMUIViewPager>(R.id.viewPager)
    }

    override fun getReqData(): AllMomentReqData {
        // Throws a NullPointerException when mReqData has not been set yet.
        return mReqData!!
    }

    /**
     * Every tab gets the same two arguments startSearch sends. The !! on getDiyDisplayInfo makes
     * tab creation throw when no display info is available.
     */
    override fun createChildFragment(reqData: AllMomentReqData): MomentListFragment {
        return ContentListFragment::class.java.newInstance {
            putSerializable("reqData", reqData)
            putInt("ITEM_STYLE", getDiyDisplayInfo()!!.layoutStyles)
        }
    }

    override fun layoutId(): Int {
        return R.layout.tab_org_home_moment
    }

    /**
     * Every action value is ignored.
     */
    override fun onCall(action: Int) {
    }

    /**
     * Opens search with ContentListFragment as the result page and the same reqData and ITEM_STYLE
     * arguments, so results are laid out like the tab.
     */
    override fun startSearch() {
        MSearchFragment.start(
            requireContext(),
            ContentListFragment::class.java,
            Bundle().apply {
                putSerializable("reqData", reqData)
                putInt("ITEM_STYLE", getDiyDisplayInfo()!!.layoutStyles)
            }
        )
    }

    /**
     * List page for one tab. initView swaps the parent's adapter and layout manager for ones
     * chosen by itemStyle.
     */
    class ContentListFragment : MomentListFragment(), DiyTab {

        /**
         * Null until initView runs. It holds the style code, item layout and layout manager chosen
         * for itemStyle.
         */
        var diyListInfo: DiyListInfo? = null
        override fun initView() {
            // Runs first, and everything after it replaces the list's adapter and layout manager
            // through reset.
            super.initView()

            val itemType: Int = itemStyle

            // getListInfo maps 5 to the big single-column layout and every other value to the
            // two-column grid. For style 7 the result is built but only its grid data is left
            // unused.
            diyListInfo = getListInfo(itemType, requireContext())


            // Style 7 shows GoodsListAdapter. Any other style uses ItemsAdapter with the layout
            // from diyListInfo, and isHomePage = true there hides btnContactMerchant in big cards.
            val baseAdapter: BaseDiyItemAdapter<AllMomentInfo, BaseViewHolder> = if (itemStyle == 7)  {
                GoodsListFragment.GoodsListAdapter(null)
            } else {
                ItemsAdapter(diyListInfo!!.layoutId, null).apply {
                    isHomePage = true
                }
            }

            // Style 7 keeps the parent's layout manager. Other styles go through
            // createLayoutManager, which also resets the RecyclerView's padding, divider and
            // background.
            val layoutManager: RecyclerView.LayoutManager = if (itemStyle == 7) {
                super.getLayoutManager()
            } else createLayoutManager(diyListInfo!!, recycleView)

            val globleDisplayInfo = AccountHelper.getGlobleDisplayInfo()

            // Installs the chosen adapter and layout manager together, after both have been built.
            reset(baseAdapter, layoutManager)


            // Only style 6, the grid, takes the square-layout button setting. Styles 5, 7 and any
            // other value take the list-layout setting.
            productListHelper.btnType = if (itemStyle == 6) {
                globleDisplayInfo.squareLayoutButtonEnableType
            } else {
                globleDisplayInfo.listLayoutButtonEnableType
            }

        }

        /**
         * Returns null; the adapter in use is the one passed to reset in initView.
         */
        override fun getAdapter(): BaseQuickAdapter<*, *>? {
            return null
        }

        /**
         * Reports false for the fragment even though its ItemsAdapter is given isHomePage = true.
         */
        override fun isHomePage(): Boolean {
            return false
        }

        /**
         * javaClass is the runtime class, so a subclass opens search with itself. DIY_NAV_DATA is
         * only put in the bundle when diyNavData is not null.
         */
        override fun startSearch() {
            MSearchFragment.start(
                requireContext(),
                javaClass,
                Bundle().apply {
                    putSerializable("reqData", reqData)
                    putInt("ITEM_STYLE", itemStyle)
                    diyNavData?.let {
                        putSerializable("DIY_NAV_DATA", it)
                    }
                }
            )
        }
    }


    /**
     * Binds product posts. If layoutResId is item_org_home_product1 it fills a big card; any other
     * layout goes to the small-card branch.
     */
    class ItemsAdapter(val layoutResId: Int, data: List<AllMomentInfo>?) :
        BaseDiyItemAdapter<AllMomentInfo, BaseViewHolder>(data) {

        /**
         * Read only in the big-card branch, where true hides btnContactMerchant.
         */
        var isHomePage = false

        init {
            // Registers layoutResId under item type 2 in the multi-type adapter.
            addItemType(2, layoutResId)
        }


        override fun convert(helper: BaseViewHolder, item: AllMomentInfo) {

            // Marks the holder not recyclable, so RecyclerView does not reuse this view for
            // another item. The visibility changes made below therefore stay with this item.
            helper.setIsRecyclable(false)

            // Taps on these child ids reach the adapter's item-child click listener. The small
            // branch adds liveStatus later.
            helper.addOnClickListener(
                R.id.btnSync,
                R.id.itemLayout,
                R.id.btnContactMerchant,
                R.id.tvNickName,
                R.id.layoutOrgInfo
            )

            // This runs before the productInfo check, so even posts without product info get the
            // release tag on btnSync.
            if (isShowNewRelease()) {
                helper.itemView.findViewById<CustomBgButton>(R.id.btnSync).setReleaseTag()
            }

            // Posts without productInfo stop here and keep the views as they were inflated.
            val productInfo = item.productInfo ?: return
            AccountHelper.getGlobleDisplayInfo()
            val view = helper.itemView
            when (layoutResId) {
                //首页-大图
                R.layout.item_org_home_product1 -> {

                    // The image request size is 300 here and 167 in the small branch. The
                    // pictureIsVisible result is passed on as loadProductImage's last argument.
                    val isShowPrice = OnlineProductListHelper.pictureIsVisible(productInfo)

                    OnlineProductListHelper.loadProductImage(
                        view.findViewById<RadiusImageView>(R.id.ivCoverImage),
                        productInfo.getMainImageUrl(),
                        300,
                        isShowPrice
                    )

                    OnlineProductListHelper.setProductName(
                        productInfo,
                        view.findViewById<TextView>(R.id.tvProductName),
                        null
                    )

                    // The price text uses span sizes 13 and 17 here; the small branch uses
                    // getDesc's defaults.
                    view.findViewById<QMUISpanTouchFixTextView>(R.id.tvPrice).text =
                        productInfo.getDesc(
                            normalSize = 13,
                            smallSize = 17,
                            isS2BModel()
                        )
                    // Makes the clickable spans inside the price text respond to touches.
                    TextSpanHelper.enableSpanClick(view.findViewById<QMUISpanTouchFixTextView>(R.id.tvPrice))


                    // Empty unless the product has related moments.
                    val relativeMoment = if (productInfo.haveRelativeMoment()) getRelativeMomentDesc(
                        productInfo
                    ) else ""

                    val distribution = if (productInfo.showDistribution()) {
                        productInfo.getDistributionDesc()
                    } else {
                        ""
                    }
                    var bottom = distribution
                    // Joins the two parts with a bar only when both are present. For example "A"
                    // and "B" give "A | B", "A" alone gives "A", and two empty parts give "".
                    if (relativeMoment.isNotEmpty() && distribution.isNotEmpty()) {
                        bottom = "$relativeMoment | $distribution"
                    } else {
                        bottom = "$relativeMoment$distribution"
                    }

                    view.findViewById<TextView>(R.id.tvRelativeMoment).apply {
                        // The line is hidden when the joined text is empty or in S2B mode.
                        visible(!bottom.isNullOrEmpty() && !isS2BModel())
                        text = bottom
                    }

                    MomentButtonHelper.updateSyncBtn(
                        view.findViewById<CustomBgButton>(R.id.btnSync),
                        item,
                        isS2BModel = isS2BModel(),
                        diyNavData = getDiyNavData()
                    )

                    // True only when nav data exists and the group is not a white group. In that
                    // case the organisation views below stay hidden.
                    val diyNavDataNoNull = getDiyNavData() != null && !isWhiteGroup()

                    // The contact button needs org info shown, a non-home page, non-S2B mode and
                    // no blocking nav data. Under ContentListFragment isHomePage is true, so it
                    // stays hidden there.
                    view.findViewById<RoundLinearLayout>(R.id.btnContactMerchant)
                        .visible(isShowOrgInfo() && !isHomePage && !isS2BModel() && !diyNavDataNoNull)
                    view.findViewById<QMUIRoundLinearLayout>(R.id.layoutOrgInfo)
                        .visible(isShowOrgInfo() && !isS2BModel() && !diyNavDataNoNull)

                    view.findViewById<TextView>(R.id.tvNickName).apply {
                        text = productInfo.nickName
                    }.visible(!isS2BModel())

                    // Loads the avatar with 20 as the size argument; WhiteGroupAdapter's small
                    // card passes 24.
                    view.findViewById<RadiusImageView>(R.id.ivHeadIcon).loadImage(productInfo.avatarImg, null, 20)

                }

                //首页-小图
                else -> {

                    // Small card, reached for every layout other than item_org_home_product1, such
                    // as the grid's item_org_home_product2.
                    val isShowPrice = OnlineProductListHelper.pictureIsVisible(productInfo)
                    OnlineProductListHelper.loadProductImage(
                        view.findViewById<RadiusImageView>(R.id.ivCoverImage),
                        productInfo.getMainImageUrl(),
                        167,
                        isShowPrice
                    )

                    OnlineProductListHelper.setProductName(
                        productInfo,
                        view.findViewById<TextView>(R.id.tvProductName),
                        null
                    )

                    val labelNewTag = view.findViewById<CustomBgButton>(R.id.labelNew)
                    // The NEW label needs the product to be a new release and new releases to be
                    // shown. It can be overridden by the live check below.
                    labelNewTag.visible(productInfo.isNewRelease() && isShowNewRelease())

                    view.findViewById<QMUISpanTouchFixTextView>(R.id.tvPrice)
                        .setText(productInfo.getDesc(isS2BModel = isS2BModel()))
                    TextSpanHelper.enableSpanClick(view.findViewById<QMUISpanTouchFixTextView>(R.id.tvPrice))

                    val relativeMoment = if (productInfo.haveRelativeMoment()) getRelativeMomentDesc(
                        productInfo
                    ) else ""

                    val distribution = if (productInfo.showDistribution()) {
                        productInfo.getDistributionDesc()
                    } else {
                        ""
                    }
                    var bottom = distribution
                    if (relativeMoment.isNotEmpty() && distribution.isNotEmpty()) {
                        bottom = "$relativeMoment | $distribution"
                    } else {
                        bottom = "$relativeMoment$distribution"
                    }

                    view.findViewById<TextView>(R.id.tvRelativeMoment).apply {
                        visible(!bottom.isNullOrEmpty() && !isS2BModel())
                        text = bottom
                    }

                    // The live animation is loaded into ivLiveImage on every bind, whether or not
                    // the product is live.
                    Glide.with(mContext).load(R.drawable.living)
                        .into(helper.getView<ImageView>(R.id.ivLiveImage))

                    // The live badge shows only when liveStatus is yes and the group is a white
                    // group.
                    view.findViewById<LinearLayout>(R.id.liveStatus).setVisible(DataUtil.isYes(productInfo.liveStatus) && isWhiteGroup())
                    helper.addOnClickListener(R.id.liveStatus)

                    // This must run after the labelNew visibility is set, because a visible live
                    // badge hides the NEW label. The live badge wins when both apply.
                    if (view.findViewById<LinearLayout>(R.id.liveStatus).visibility == View.VISIBLE) {
                        view.findViewById<CustomBgButton>(R.id.labelNew).setVisible(false)
                    }

                    // Passes 6 positionally, the same code getListInfo gives the grid style.
                    MomentButtonHelper.updateSyncBtn(
                        view.findViewById<CustomBgButton>(R.id.btnSync),
                        item,
                        6,
                        isS2BModel(),
                        diyNavData = getDiyNavData(),
                    )

                    val diyNavDataNoNull = getDiyNavData() != null && !isWhiteGroup()
                    // The nickname follows the organisation-info visibility rule here; in the big
                    // card it is hidden only in S2B mode.
                    view.findViewById<TextView>(R.id.tvNickName)
                        .visible(isShowOrgInfo() && !isS2BModel() && !diyNavDataNoNull)
                    view.findViewById<TextView>(R.id.tvNickName).text = productInfo.nickName

                }
            }
        }

        /**
         * 获取素材帮卖tv
         */
        private fun getRelativeMomentTxt(textView: TextView, productInfo: OnlineProductInfo) {
            // Builds the same "related | distribution" text as convert, using a StringBuilder. The
            // view is shown when either part applies, even if the text ends up empty.
            val isUserRelativeMoment = productInfo.haveRelativeMoment()
            val isEnableDistribution = productInfo.showDistribution()
            textView.visible(isUserRelativeMoment || isEnableDistribution)
            val bottomTxt = StringBuilder()
            if (isUserRelativeMoment) {
                bottomTxt.append(getRelativeMomentDesc(productInfo))
            }
            if (isUserRelativeMoment && isEnableDistribution) {
                bottomTxt.append(" | ")
            }
            if (isEnableDistribution) {
                bottomTxt.append(productInfo.getDistributionDesc())
            }
            textView.text = bottomTxt.toString()

        }


    }


    /**
     * Product card adapter for white groups. item_white_group_product_big selects the big branch
     * and any other layout gets the small one; getLayout gives the matching resource for a style.
     */
    class WhiteGroupAdapter(val layoutResId: Int, data: List<AllMomentInfo>?) :
        BaseDiyItemAdapter<AllMomentInfo, BaseViewHolder>(data) {

        /**
         * Set by callers; convert in this adapter never reads it.
         */
        var isHomePage = false

        init {
            // Registers layoutResId under item type 2, as ItemsAdapter does.
            addItemType(2, layoutResId)
        }


        override fun convert(helper: BaseViewHolder, item: AllMomentInfo) {

            // Not recyclable, so the live animation and visibility set for this item are not shown
            // on another item.
            helper.setIsRecyclable(false)

            // Unlike ItemsAdapter, this listens to btnSelectMomentSpread and liveStatus and has no
            // contact-merchant button.
            helper.addOnClickListener(
                R.id.btnSync,
                R.id.itemLayout,
                R.id.tvNickName,
                R.id.layoutOrgInfo,
                R.id.btnSelectMomentSpread,
                R.id.liveStatus,
            )

            // Runs before the productInfo check, as in ItemsAdapter.
            if (isShowNewRelease()) {
                helper.itemView.findViewById<CustomBgButton>(R.id.btnSync).setReleaseTag()
            }

            // Posts without productInfo are left as inflated.
            val productInfo = item.productInfo ?: return

            AccountHelper.getGlobleDisplayInfo()

            val view = helper.itemView

            when (layoutResId) {
                //首页-大图
                R.layout.item_white_group_product_big -> {

                    // The big card uses a 300 image size; the small card below uses 167.
                    val isShowPrice = OnlineProductListHelper.pictureIsVisible(productInfo)

                    OnlineProductListHelper.loadProductImage(
                        view.findViewById<RadiusImageView>(R.id.ivCoverImage),
                        productInfo.getMainImageUrl(),
                        300,
                        isShowPrice
                    )

                    OnlineProductListHelper.setProductName(
                        productInfo,
                        view.findViewById<TextView>(R.id.tvProductName),
                        null
                    )

                    view.findViewById<QMUISpanTouchFixTextView>(R.id.tvPrice).text =
                        productInfo.getDesc(
                            normalSize = 13,
                            smallSize = 17,
                            isS2BModel()
                        ).let {
                            // drop a trailing line break
                            if (it.endsWith("\n")) {
                                // Drops one trailing line break so the price does not leave a
                                // blank last line. For example "¥10\n" becomes "¥10".
                                it.subSequence(0, it.length - 1)
                            } else {
                                it
                            }
                        }

                    TextSpanHelper.enableSpanClick(view.findViewById<QMUISpanTouchFixTextView>(R.id.tvPrice))


                    val relativeMoment = if (productInfo.haveRelativeMoment()) getRelativeMomentDesc(
                        productInfo
                    ) else ""

                    val distribution = if (productInfo.showDistribution()) {
                        // A distribution line needs distribution shown and a transfer count above
                        // zero; a null count counts as 0.
                        if ((productInfo.transferShopNum ?: 0) > 0) {
                            productInfo.getDistributionDesc()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                    var bottom = distribution

                    // Sales text appears only when the display info turns sales on and salesNum is
                    // above zero. For example 12 gives "销量12", while null or 0 gives "".
                    val saleNum = if (getDiyDisplayInfo()?.showSales.isTrue()) {
                        if ((productInfo.salesNum ?: 0) > 0) {
                            "销量${productInfo.salesNum ?: 0}"
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }

                    // Joins distribution and sales with a bar when both exist. For example "D" and
                    // "销量12" give "D | 销量12"; related moments are not part of this line.
                    bottom =
                        if (distribution.isNotEmpty() && saleNum.isNotEmpty()) {
                            "$distribution | $saleNum"
                        } else {
                            "$distribution$saleNum"
                        }

                    // Shows the related-moment count in the theme colour inside the label. For
                    // example 3 moments render as 选素材帮卖(3) with the 3 coloured, and a null list
                    // shows 0.
                    view.findViewById<CustomBgButton>(R.id.btnSelectMomentSpread)
                        .setText(
                            TextSpanHelper.newInstance()
                                .append("选素材帮卖(")
                                .append(
                                    (productInfo.relativeMoments?.size ?: 0).toString(),
                                    TextSpanHelper.createForegroundColorSpan(
                                        ColorUtil.getColor(
                                            R.color.theme_button_color
                                        )
                                    )
                                )
                                .append(")")
                                .build()
                        )

                    view.findViewById<TextView>(R.id.tvRelativeMoment).apply {
                        // Hidden when the joined text is empty or in S2B mode.
                        setVisible(!bottom.isNullOrEmpty() && !isS2BModel())
                        text = bottom
                    }

                    Glide.with(mContext).load(R.drawable.living)
                        .into(helper.getView<ImageView>(R.id.ivLiveImage))

                    // Unlike ItemsAdapter, the live badge here depends only on liveStatus, with no
                    // white-group check.
                    view.findViewById<LinearLayout>(R.id.liveStatus)
                        .setVisible(DataUtil.isYes(productInfo.liveStatus))
                    // With the 2.x BaseViewHolder, setGone shows flowLikeView when the flag is
                    // true and sets it GONE when false, so the floating likes appear only for live
                    // products.
                    helper.setGone(R.id.flowLikeView, DataUtil.isYes(productInfo.liveStatus))
                    if (DataUtil.isYes(productInfo.liveStatus)) {
                        // For live products, sets a 500 interval, speed 1.8 and image scale 0.3,
                        // then adds a like view on each bind.
                        view.findViewById<FlowLikeView>(R.id.flowLikeView)
                            .setAniIntervalTime(500).setSpeed(1.8f).setImgScale(0.3f).addLikeView()
                    }

                    MomentButtonHelper.updateSyncBtn(
                        view.findViewById<CustomBgButton>(R.id.btnSync),
                        item,
                        isS2BModel = isS2BModel(),
                        diyNavData = getDiyNavData()
                    )

                    // True only when nav data exists and the group is not a white group; it then
                    // hides layoutOrgInfo.
                    val diyNavDataNoNull = getDiyNavData() != null && !isWhiteGroup()

                    view.findViewById<QMUIRoundLinearLayout>(R.id.layoutOrgInfo)
                        .visible(isShowOrgInfo() && !isS2BModel() && !diyNavDataNoNull)

                    // The nickname is hidden only in S2B mode, whatever the org-info setting.
                    view.findViewById<TextView>(R.id.tvNickName).apply {
                        text = productInfo.nickName
                    }.visible(!isS2BModel())

                    // Loads the avatar with 20 as the size argument, as in the ItemsAdapter big
                    // card.
                    view.findViewById<RadiusImageView>(R.id.ivHeadIcon).loadImage(productInfo.avatarImg, null, 20)

                }

                //首页-小图
                else -> {

                    val isShowPrice = OnlineProductListHelper.pictureIsVisible(productInfo)
                    OnlineProductListHelper.loadProductImage(
                        view.findViewById<RadiusImageView>(R.id.ivCoverImage),
                        productInfo.getMainImageUrl(),
                        167,
                        isShowPrice
                    )

                    OnlineProductListHelper.setProductName(
                        productInfo,
                        view.findViewById<TextView>(R.id.tvProductName),
                        null
                    )

                    view.findViewById<QMUISpanTouchFixTextView>(R.id.tvPrice)
                        .setText(
                            productInfo.getDesc(
                                isS2BModel = isS2BModel()
                            ).let {
                                // drop a trailing line break
                                if (it.endsWith("\n")) {
                                    // Trims one trailing line break, as in the big card.
                                    it.subSequence(0, it.length - 1)
                                } else {
                                    it
                                }
                            }
                        )

                    TextSpanHelper.enableSpanClick(view.findViewById<QMUISpanTouchFixTextView>(R.id.tvPrice))

                    val distribution = if (productInfo.showDistribution()) {
                        if ((productInfo.transferShopNum ?: 0) > 0) {
                            // Uses the display info description, or the default 已帮卖 when it is
                            // missing or empty, then adds the count. For example an empty
                            // description and transferShopNum 5 give 已帮卖5次.
                            getDiyDisplayInfo()?.description.orEmpty().ifEmpty { "已帮卖" } + "${productInfo.transferShopNum ?: 0}次"
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                    var bottom = distribution

                    // Same sales rule as the big card: shown only when sales are turned on and the
                    // count is above zero.
                    val saleNum = if (getDiyDisplayInfo()?.showSales.isTrue()) {
                        if ((productInfo.salesNum ?: 0) > 0) {
                            "销量${productInfo.salesNum ?: 0}"
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }

                    // Joins distribution and sales with a bar only when both are present.
                    bottom = if (distribution.isNotEmpty() && saleNum.isNotEmpty()) {
                        "$distribution | $saleNum"
                    } else {
                        "$distribution$saleNum"
                    }

                    // Same coloured moment-count label as the big card.
                    view.findViewById<CustomBgButton>(R.id.btnSelectMomentSpread)
                        .setText(
                            TextSpanHelper.newInstance()
                                .append("选素材帮卖(")
                                .append(
                                    (productInfo.relativeMoments?.size ?: 0).toString(),
                                    TextSpanHelper.createForegroundColorSpan(
                                        ColorUtil.getColor(
                                            R.color.theme_button_color
                                        )
                                    )
                                )
                                .append(")")
                                .build()
                        )

                    view.findViewById<TextView>(R.id.tvRelativeMoment).apply {
                        // Hidden when the joined text is empty or in S2B mode.
                        setVisible(!bottom.isNullOrEmpty() && !isS2BModel())
                        text = bottom
                    }

                    Glide.with(mContext).load(R.drawable.living)
                        .into(helper.getView<ImageView>(R.id.ivLiveImage))

                    // Shown whenever liveStatus is yes. Unlike the big card, the floating-like
                    // view is not touched here.
                    view.findViewById<LinearLayout>(R.id.liveStatus)
                        .setVisible(DataUtil.isYes(productInfo.liveStatus))


                    // Passes 6 positionally, the same value ItemsAdapter's small card uses.
                    MomentButtonHelper.updateSyncBtn(
                        view.findViewById<CustomBgButton>(R.id.btnSync),
                        item,
                        6,
                        isS2BModel(),
                        diyNavData = getDiyNavData(),
                    )

                    val diyNavDataNoNull = getDiyNavData() != null && !isWhiteGroup()
                    // The nickname and avatar share the org-info visibility rule in this small
                    // card.
                    view.findViewById<TextView>(R.id.tvNickName)
                        .visible(isShowOrgInfo() && !isS2BModel() && !diyNavDataNoNull)
                    view.findViewById<RadiusImageView>(R.id.ivHeadIcon)
                        .visible(isShowOrgInfo() && !isS2BModel() && !diyNavDataNoNull)
                    view.findViewById<TextView>(R.id.tvNickName).text = productInfo.nickName

                    // Loads the avatar with 24 as the size argument, larger than the 20 used in
                    // the big cards.
                    view.findViewById<RadiusImageView>(R.id.ivHeadIcon).loadImage(productInfo.avatarImg, null, 24)


                }
            }
        }

        companion object {
            /**
             * Style 5 maps to the big white-group card; every other style maps to the list card.
             */
            fun getLayout(itemStyle: Int): Int {
                return if (itemStyle == 5) R.layout.item_white_group_product_big else R.layout.item_white_group_product_list
            }
        }


    }

    companion object {

        /**
         * Style 5 gives a single-column list with item_org_home_product1. Any other value, 7
         * included, becomes style 6: a two-column grid with item_org_home_product2. A new layout
         * manager is made on every call.
         */
        fun getListInfo(itemType: Int, context: Context): DiyListInfo {
            return if (itemType == 5) {
                DiyListInfo(5, R.layout.item_org_home_product1, LinearLayoutManager(context))
            } else {
                DiyListInfo(6, R.layout.item_org_home_product2, GridLayoutManager(context, 2))
            }
        }

        /**
         * Adjusts the RecyclerView for the chosen style, then returns the layout manager stored in
         * diyListInfo. Repeated calls can switch between the two looks.
         */
        fun createLayoutManager(
            diyListInfo: DiyListInfo,
            recycleView: RecyclerView
        ): RecyclerView.LayoutManager {
            if (diyListInfo.itemType == 5) {
                // The big list drops padding and gets the back_ground colour.
                recycleView.setPadding(0, 0, 0, 0)
                if (recycleView.itemDecorationCount > 0) {
                    // Removes only the decoration at index 0. This undoes the single grid divider
                    // the other branch adds.
                    recycleView.removeItemDecorationAt(0)
                }
                recycleView.setBackgroundColor(MApplication.getAppColor(R.color.back_ground))
            } else {
                val dpValue = DesityUtil.getDpValue(15F)
                // Replaces the RecyclerView's layout params with match-parent SmartRefreshLayout
                // params.
                recycleView.layoutParams = SmartRefreshLayout.LayoutParams(
                    SmartRefreshLayout.LayoutParams.MATCH_PARENT,
                    SmartRefreshLayout.LayoutParams.MATCH_PARENT
                )
                // Sets 15dp side padding, 10dp top padding and no bottom padding around the grid.
                recycleView.setPadding(dpValue.toInt(), DesityUtil.dip2px(10F), dpValue.toInt(), 0)
                // Adds the 10dp grid divider only when no decoration exists, so repeated calls do
                // not stack dividers.
                if (recycleView.itemDecorationCount == 0)
                    recycleView.addItemDecoration(
                        MGridDividerItemDecoration(
                            DesityUtil.getDpValue(10f).toInt(),
                            0,
                            true
                        )
                    )
                // The grid gets a white background, while the big list uses the back_ground
                // colour.
                recycleView.setBackgroundColor(MApplication.getAppColor(R.color.white))
            }

            // Throws when diyListInfo carries no layout manager; getListInfo always supplies one.
            return diyListInfo.layoutManager!!
        }
    }
}
