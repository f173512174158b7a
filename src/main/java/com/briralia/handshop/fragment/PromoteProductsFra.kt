/*
 * Shows a paged list of products for staff to promote, topped by a banner for the first matching
 * live stream, with keyword search and a filter drawer. initView binds the layout and copies any
 * task arguments into the shared reqData. It then starts the live banner request and wires up the
 * adapter clicks, the search box and the filter. Each loadData call completes reqData with the
 * page, the current search text and any activity arguments, and posts it to getStaffMomentsTwo.
 * The parsed list goes to refreshing, or refreshingFail runs on error. ProductItemAdapter renders
 * each row's price, commission, activity and live-status details.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.uber.autodispose.ObservableSubscribeProxy
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.databinding.ActivityPromoteProductsBinding
import com.briralia.handshop.databinding.ItemMyColloectionGoodsBinding
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.ext.appendRmb
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.desc
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getCommission
import com.briralia.handshop.ext.isGroupPurchase
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.productIsLiveNow
import com.briralia.handshop.ext.setTopLabel
import com.briralia.handshop.ext.toList
import com.briralia.handshop.ext.toLong
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.SearchHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.update
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.reFormat
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.live.StaffHomeLiveResp
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.task_target.model.TargetProductType
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.isCustomTargetContentIds
import com.briralia.handshop.task.task_target.model.isCustomTargetContentType
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.getIfNullValue
import com.briralia.handshop.utils.getTitle
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.filterview.MomentFilterView
import com.briralia.handshop.vm.getLinePriceDesc

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import kotlin.jvm.JvmStatic

/**
 *@Description: 分佣/佣金商品
 */
class PromoteProductsFra : ListViewFragment<AllMomentInfo, IPresenter<Any>>() {

    /**
     * One request object is reused for every page: initView sets its task fields, the filter
     * replaces it while keeping topOrgId and ids, and loadData sets paging and keyword before each
     * request.
     */
    var reqData = AllMomentReqData()
    /**
     * Created in initView and used only by the item child click listener, so it is non-null
     * whenever a row can be clicked.
     */
    var productListHelper: OnlineProductListHelper? = null
    /**
     * Created on the first filter tap and reused afterwards, so the same drawer view is opened
     * each time.
     */
    var filterView: MomentFilterView? = null
    /**
     * Stays null until initView assigns it, and loadData reads etSearch through it with !!, so
     * loadData must not run before initView has finished.
     */
    var binding: ActivityPromoteProductsBinding? = null

    override fun onResume() {
        super.onResume()
        // Re-applied on every resume, not only on first creation.
        StatusBarUtil.setTranslucentForImageViewInFragment(requireActivity(), 0, null)
        StatusBarUtil.setDarkMode(requireActivity())
    }

    /**
     * Requests only the first live record (page 1, size 1) with status LIVING, LIVE_PAUSE or
     * TO_LIVE. The response's allRecord still gives the total, which the live-center button shows.
     */
    fun loadBossLiveData() {
        // Task screens never show the live banner, so no request is made when TASK_INFO is
        // present.
        if (arguments != null && arguments?.containsKey("TASK_INFO") == true) {
            return
        }
        val data = AllMomentReqData().apply {
            informationSource = 4
            informationType = 7
            liveStatus = arrayListOf(
                LiveHelper.LiveStatus.LIVING.ordinal,
                LiveHelper.LiveStatus.LIVE_PAUSE.ordinal,
                LiveHelper.LiveStatus.TO_LIVE.ordinal
            )
            pageIndex = 1
            pageSize = 1
        }
        HttpApiService.api.getAllDynamicData(data)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    val resp = JacksonUtil.readValue(data.toString(), StaffHomeLiveResp::class.java)
                    // Both a positive total and a non-empty data list are needed, so a count
                    // without records still hides the banner.
                    val showLive = resp.allRecord > 0 && !DataUtil.listIsNull(resp.data)
                    binding?.run {
                        layoutLive.visible(showLive)
                        topBg.visible(showLive)
                        // Because run is inline, this return leaves onSucceed after the banner and
                        // background have already been hidden.
                        if (!showLive) return
                        // Reset and start only when the animation is idle, so a repeated load does
                        // not restart a running animation.
                        if (!flowLikeView.isRunning) {
                            flowLikeView.reset()
                            flowLikeView.start()
                        }
                        resp.data?.get(0)?.dynamicInfo?.let {
                            ImageProxy.loadImage(ivMoreLiving, R.drawable.living)

                            layoutLiving.visible(it.liveInfo.isLiveNow()) {
                                labelLive.visible(false)
                            }

                            labelLive.visible(it.liveInfo.liveWillStart())
                            ivLiveCoverImage.loadImage(it.liveInfo.img, null, 75)

                            // With sharing enabled, the top label is shown and the title's first
                            // line is indented by 35dp while following lines keep no indent;
                            // otherwise the label is hidden and the plain name is used.
                            if (it.liveInfo.enableLiveShare.isTrue()) {
                                requireView().findViewById<CustomBgButton>(R.id.view_top_label).visibility =
                                    true.getVisible()
                                tvLiveTitle.text =
                                    TextSpanHelper.newInstance()
                                        .append(
                                            it.liveInfo.name,
                                            LeadingMarginSpan.Standard((35.dp).toInt(), 0)
                                        )
                                        .build()
                            } else {
                                requireView().findViewById<CustomBgButton>(R.id.view_top_label).visibility =
                                    false.getVisible()
                                tvLiveTitle.text = it.liveInfo.name
                            }
                            tvAudience.text = "${it.livePeopleCount.getIfNullValue()}观看"

                            // The label uses the total count, so allRecord 3 gives 直播中心(3) even
                            // though only one record was fetched.
                            btnMoreLive.text = """直播中心(${resp.allRecord})"""
                            btnRelativeMoment.text = "选素材推广(${it.liveRelationMonmentCount})"
                            tvDesc.text = it.liveInfo.getCommission(15)

                            // Tapping the banner opens the live via LiveHelper.toLive, with the
                            // subscription tied to the fragment lifecycle.
                            liveLayout.onClick { _ ->
                                LiveHelper.toLive(
                                    requireActivity(),
                                    it.liveInfo.id,
                                    it.liveInfo.orgId
                                ).lifecycleNor(lifecycle)
                                    .subscribe(object : BaseObserver<FragmentActivity?>(
                                        requireContext(),
                                        true, true
                                    ) {
                                        override fun fire(value: FragmentActivity?) {
                                            super.fire(value)
                                        }
                                    })

                            }

                            btnShare.onClick { _ ->
                                it.liveInfo.startLiveShare(
                                    requireActivity(),
                                    lifecycle,
                                    it.livePeopleCount ?: 0, it.liveRelationMonmentCount
                                )
                            }

                            btnRelativeMoment.onClick { _ ->
                                requireActivity().startActivity(
                                    LiveRelativeMomentFra.createIntent(
                                        requireContext(), it,
                                        "选素材推广"
                                    )
                                )
                            }

                            // Inside this lambda, it is the clicked view passed by onClick, not
                            // the dynamic info captured by the outer let.
                            btnMoreLive.onClick {
                                MainActivityHelper.liveCommission(
                                    requireActivity(), binding?.btnMoreLive, it
                                )
                            }

                        }
                    }
                }

                // Errors are ignored, so the banner keeps whatever visibility it had before.
                override fun onError(code: Int, msg: String?) {

                }
            })
    }

    override fun initView() {
        super.initView()
        // The binding field is only assigned after this apply block returns, so code inside it
        // uses the receiver's views directly.
        binding = content.getBinder<ActivityPromoteProductsBinding>()?.apply {
            arguments?.let {
                // Task filtering applies only when TASK_TARGET is present, and TASK_INFO supplies
                // the org ids for it.
                it.getParcelable<TaskTarget>("TASK_TARGET")?.let { target ->
                    val parcelable = it.getParcelable<TaskCenterContentModel>("TASK_INFO")
                    reqData.topOrgId = parcelable?.task?.orgId
                    reqData.bossOrgId = parcelable?.bossOrgId
                    reqData.taskSearchStatus = 2
                    when {
                        // A custom content type hides search and sets isHelpProduct or isSeckill
                        // to 2 when buzIdList equals that type's string. Any other buzIdList sets
                        // neither.
                        target.isCustomTargetContentType() -> {
                            layoutSearch.visible(false)
                            when (target.buzIdList) {
                                TargetProductType.TYPE_HELP_PRODUCT.type.toString() -> reqData.isHelpProduct =
                                    2

                                TargetProductType.TYPE_SECKILL_PRODUCT.type.toString() -> reqData.isSeckill =
                                    2
                            }
                        }

                        // Custom ids hide search and limit the request to the listed ids, so a
                        // buzIdList of "12,34" gives ids [12, 34].
                        target.isCustomTargetContentIds() -> {
                            layoutSearch.visible(false)
                            reqData.ids = target.buzIdList.toList(",")?.map { it -> it.toLong() }
                        }

                        else -> {
                            this@PromoteProductsFra.reqData.taskSearchStatus = null
                            this@PromoteProductsFra.reqData.topOrgId =
                                this@PromoteProductsFra.reqData.bossOrgId
                        }
                    }
                }
            }
            // The banner callback reads the binding field later, after the request completes, not
            // inside this block.
            loadBossLiveData()
            // When hosted in YCMainActivity the screen has no back button.
            if (requireActivity() is YCMainActivity) {
                titleBar.setBackBtnVisibility(View.GONE)
            }
            ViewUtils.initDrawerLayout(drawerLayout)
            val itemDecoration = GridSpaceItemDecoration(DesityUtil.dip2px(8f), false)
                .setNoShowSpace(0, 0)
            recycleView.addItemDecoration(itemDecoration)

            // These two fields are set after the task block, so every list request carries them
            // regardless of the task target.
            reqData.informationType = 2

            reqData.informationSource = 2
            titleBar.setTitle(arguments.getTitle("分佣商品"))
            productListHelper = OnlineProductListHelper(adapter, requireActivity()).apply {
                setIsFromStaff(true)
            }

            adapter.setOnItemChildClickListener { adapter, view, position ->
                productListHelper!!.taskModel = arguments?.getParcelable("TASK_INFO")
                productListHelper!!.onItemChildClick(
                    adapter,
                    view,
                    position,
                    (adapter.getItem(position) as AllMomentInfo).productInfo
                )
            }

            // Only keyword search reloads the list from page 1; the image search and upload
            // callbacks do nothing here.
            object : SearchHelper() {
                override fun startSearch(keyWord: String) {
                    super.startSearch(keyWord)
                    loadData(1)
                }

                override fun startImageSearch(imgFingerprints: List<String>) {

                }

                override fun startUploadImage() {

                }

                override fun uploadImageError() {

                }
            }.init(etSearch, null, null, btnClear, requireActivity())

            btnFilter.onClick {
                if (filterView == null) {
                    filterView = MomentFilterView(requireContext())
                }
                // The drawer edits a copy-style result from the current reqData and emits the new
                // request when the user confirms.
                filterView!!.open(
                    drawerLayout,
                    rightMenuLayout as ViewGroup, reqData, true
                )
                    .`as`<ObservableSubscribeProxy<AllMomentReqData>>(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(object : BaseObserver<AllMomentReqData>() {
                        // The new filter replaces reqData but carries over topOrgId and ids, so
                        // task and activity scoping survives a filter change, and the list then
                        // reloads from page 1.
                        override fun fire(value: AllMomentReqData) {
                            value.topOrgId = this@PromoteProductsFra.reqData.topOrgId
                            value.ids = this@PromoteProductsFra.reqData.ids
                            this@PromoteProductsFra.reqData = value
                            loadData(1)
                        }
                    })
            }
        }
    }

    override fun getAdapter(): BaseQuickAdapter<AllMomentInfo, BaseViewHolder> {
        // The adapter gets the fragment arguments so each row can check for TASK_TARGET.
        return ProductItemAdapter(null, arguments)
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Set on every load because the filter may have swapped in a new request object.
        reqData.promoteFlag = 1
        reqData.pageIndex = pageIndex
        // An empty search box sends a null keyword instead of an empty string.
        reqData.keyword =
            if (TextUtils.isEmpty(binding?.etSearch!!.text)) null else binding?.etSearch!!.text.toString()

        // When activityId is present, it overrides the marketing activity list and topOrgId on
        // every load. Bundle.getLong returns 0 if orgId is absent.
        if (requireArguments().containsKey("activityId")) {
            reqData.carryMarketingActivityIds = arrayListOf(requireArguments().getLong("activityId"))
            reqData.topOrgId = requireArguments().getLong("orgId")
        }

        HttpApiService.createLifecycleRequest(HttpApiService.api.getStaffMomentsTwo(reqData), lifecycle)
            .subscribe(object : RequestObserver<JsonNode?>(context, false, true) {
                override fun onError(code: Int, msg: String) {
                    refreshingFail()
                }

                override fun onSucceed(data: JsonNode?) {
                    // The response node is re-serialized, and its data field is read as a list of
                    // AllMomentInfo. optString gives an empty string when the field is missing.
                    val jsonObject = JSONObject(data.toString())
                    val json = jsonObject.optString("data")
                    val list =
                        JacksonUtil.readCollectionValue<List<AllMomentInfo>>(
                            json,
                            ArrayList::class.java, AllMomentInfo::class.java
                        )
                    refreshing(list)
                }
            })
    }

    override fun layoutId(): Int = R.layout.activity_promote_products

    /**
     * Loading is left to the base class's other triggers, not to onResume.
     */
    override fun loadDataOnResume(): Boolean = false


    companion object {

        @JvmStatic
        fun start(
            fragmentActivity: FragmentActivity,
            title: String = "分佣商品",
            arguments: Bundle? = null
        ) {
            // Opens the fragment with the given title and copies any extra bundle into the launch
            // intent.
            PromoteProductsFra::class.java.startCommon(fragmentActivity, title = title) {
                arguments?.let { bundle -> it.putExtras(bundle) }
            }
        }

        @JvmStatic
        fun obtain(title: String = "分佣商品"): PromoteProductsFra {
            // Arguments hold only the title, so this instance skips the task branch in initView
            // and still loads the boss live banner.
            return PromoteProductsFra().apply {
                arguments = bundleOf("activity_title" to title)
            }
        }

    }

    /**
     * Renders one product row into the item binding; arguments decide whether the material button
     * is shown.
     */
    class ProductItemAdapter(data: List<AllMomentInfo>?, var arguments: Bundle? = null) :
        BaseQuickAdapter<AllMomentInfo, BaseViewHolder>(
            R.layout.item_my_colloection_goods, data
        ) {

        override fun convert(helper: BaseViewHolder, item: AllMomentInfo) {
            helper.itemView.getBinder<ItemMyColloectionGoodsBinding>()?.run {
                // Rows without product info are left unbound.
                val productInfo = item.productInfo ?: return
                // The divider above a row is hidden only for the first position.
                viewTopLine.visible(helper.adapterPosition != 0)

                val primaryTextColor = ColorHelper.getPrimaryTextColor()
                val tvPrice = tvPrice
                val span = TextSpanHelper.newInstance()
                // The price shown follows a priority: a running seckill price, plus a deposit when
                // enabled; else the group purchase description; else the selling price.
                if (productInfo.isSeckillNow()) {
                    span.append(("秒杀价" + productInfo.seckillPrice.getRmbPrice()).reFormat(12, 14))
                    if (productInfo.seckillActivityInfo.isEnableDeposit()) {
                        span.append("  ")
                            .append(
                                ("定金" + productInfo.seckillActivityInfo.deposit.getRmbPrice()).reFormat(
                                    12,
                                    14
                                )
                            )
                    }
                } else if (productInfo.isGroupPurchase()) {
                    span.append(
                        productInfo.groupPurchaseInfo.desc(
                            textColor = primaryTextColor,
                            midTextColor = primaryTextColor
                        )
                    )
                } else {
                    span.append(productInfo.sellingPrice?.reFormat(12, 14))
                }
                // The line price has its ¥ stripped and re-added by appendRmb, and is drawn grey
                // at size 14 with the center-line span. It is appended only when the built text is
                // non-empty.
                TextSpanHelper.newInstance()
                    .append(
                        productInfo.getLinePriceDesc().replace("¥", "")
                            .appendRmb()
                            .toString()
                            .createSpanText(14, "#888888".color()),
                        TextSpanHelper.createTextCenterLine()
                    )
                    .build()
                    .let {
                        if (!it.isNullOrEmpty()) {
                            span.append("  ")
                                .append(it)
                        }
                    }
                //  设置佣金
                if (productInfo.haveCommissionScale()) {
                    span.append("\n")
                        .append("佣金".createSpanText(12, ColorHelper.getPrimaryColor()))
                        .append(
                            productInfo.getCommission(true).toString().replace(" ", "").replace("¥", "").createSpanText(
                                15,
                                ColorHelper.getPrimaryColor()
                            )
                        )
                        .append("元".createSpanText(12, ColorHelper.getPrimaryColor()))
                }

                // When the product carries marketing activities, the title of the first one, read
                // from a HashMap entry, is shown under a coupon label.
                layoutActivityInfo.root.visible(!productInfo.carryMarketingActivities.isNullOrEmpty()) {
                    layoutActivityInfo.apply {
                        tvSettingDesc.text =
                            (productInfo.carryMarketingActivities[0] as HashMap<*, *>)["title"] as String
                        tvRight.visible(false)
                        tvHelpTarget.visible(false)
                        tvRight.visible(false)
                        tvSettingLabel.text = "优惠券"
                        tvSettingLabel.update(
                            Color.parseColor("#FB641C"),
                            null,
                            null,
                            Color.parseColor("#FB641C")
                        )
                    }
                }
                // The price text is set only after the price, line price and commission spans are
                // all appended.
                tvPrice.text = span.build()
                ViewUtils.setVisible(layoutLiveStatus, productInfo.productIsLiveNow())
                ViewUtils.setVisible(ivLiving, productInfo.productIsLiveNow())
                // The living icon image is loaded only when the product is live, matching the
                // visibility set just above.
                if (productInfo.productIsLiveNow()) ImageProxy.loadResImage(ivLiving, R.drawable.living)
                //标签
                productInfo.setTopLabel(labelNew)

                ivHeadIcon.glideLoadOss(productInfo.avatarImg, 20)

                ivCoverImage.glideLoadOss(productInfo.mainImageUrl, 85)

                // The material button is hidden on task screens and shows the related material
                // count, or 0 when the list is null.
                btnSelectMomentSpread.visible(arguments?.containsKey("TASK_TARGET") != true)
                btnSelectMomentSpread.text =
                    TextSpanHelper.newInstance()
                        .append("选素材推广")
                        .append(
                            "(${productInfo.relativeMoments?.size ?: 0})".createSpanText(
                                color = ColorHelper.getPrimaryColor()
                            )
                        )
                        .build()
                btnSelectMomentSpread.tag = "选素材推广"
                // The new-material label depends on the button's visibility set above, so it never
                // shows on task screens.
                labelNewMaterial.visible(btnSelectMomentSpread.visibility == View.VISIBLE && productInfo.isRed.isTrue())
                helper.setText(R.id.tvProductName, productInfo.name)
                    .setText(R.id.tvVisitorCount, "访问人数" + productInfo.viewCount)
                    .setText(R.id.tvHelpBuyCount, "已帮卖" + (productInfo.helpSalesNum ?: 0) + "次 | ")
                    .setText(R.id.tvOrgName, productInfo.nickName)
                    .addOnClickListener(
                        R.id.itemLayout,
                        R.id.btnSelectMomentSpread,
                        R.id.btnShare,
                        R.id.tvVisitorCount,
                        R.id.btnBuy
                    )
            }
        }
    }
}
