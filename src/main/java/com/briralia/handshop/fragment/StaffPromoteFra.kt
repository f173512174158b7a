/*
 * Builds the staff promotion screen by mixing a view-based layout with two embedded Compose views.
 * initView wires up the menu list, pull-to-refresh and both Compose contents. onResume and
 * pull-to-refresh both call initData, which starts two independent requests: one for the promotion
 * menu and one for the blast-store entry. The menu response becomes MenuItem rows in the list
 * adapter, while the blast-store response is written into uiState, whose Compose state makes
 * BlastStoreItem recompose. isRefreshFlow is shared by initData, the living-promote view's refresh
 * callback and DouyinProxyPlan, which combines its non-refreshing values with the trustee count
 * stream.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.SpreadShopActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.model.StaffBlastStoreModel
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.databinding.FraStaffPromoteBinding
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.StaffPromoteResp
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.template_plaza.TemplatePlazaFra
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import io.reactivex.Observable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlin.jvm.JvmStatic

class StaffPromoteFra : BaseDBFragment<FraStaffPromoteBinding>() {

    /**
     * Becomes true after the first successful menu load. initData passes its negation to
     * RequestObserver, so that flag is true only for requests made before any success.
     */
    var isInited = false

    /**
     * The same instance is passed into BlastStoreItem, so assigning staffPublishData from the
     * network callback triggers recomposition of that card.
     */
    private var uiState = UiState(mutableStateOf(null))

    /**
     * Set to true when initData starts. It goes back to false only through the living-promote
     * view's refresh-finished callback, and DouyinProxyPlan filters out the true values.
     */
    private var isRefreshFlow = MutableStateFlow(false)

    /**
     * Created on first access, so the list setup, the click listener and initData's setNewData all
     * work on the same adapter instance.
     */
    val adapter: BaseQuickAdapter<MenuItem, MViewHoder> by lazy {
        CardWarp.getInstance().staffPromoteCenterAdapter()
    }

    companion object {
        /**
         * Opens the fragment through startCommon with the given title. When arguments is non-null
         * its entries are copied into the launch intent's extras; when null, nothing is added.
         */
        @JvmStatic
        fun start(
            fragmentActivity: FragmentActivity,
            title: String = "分佣商品",
            arguments: Bundle? = null
        ) {
            StaffPromoteFra::class.java.startCommon(fragmentActivity, title = title) { intent ->
                arguments?.let { intent.putExtras(it) }
            }
        }
    }

    override fun initView() {
        super.initView()
        binding.titleLayout.txtTitle.text = "我要推广"
        binding.titleLayout.btnBack.setOnClickListener { requireActivity().onBackPressed() }
        //如果嵌套在主tab内
        if (requireActivity() is YCMainActivity) {
            // As a main tab, the status-bar placeholder is shown and sized to the measured status
            // bar height, and the back button is hidden because there is no page to return to.
            binding.statusBar.setVisible(true)
            binding.statusBar.layoutParams.height =
                StatusBarUtil.getStatusBarHeight(requireContext().applicationContext)
            binding.titleLayout.btnBack.setVisible(false)
        }

        binding.rvMenu.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMenu.isNestedScrollingEnabled = false
        binding.rvMenu.adapter = adapter

        // Dispatches by the item's display name, so each branch string must equal a MenuItem name
        // exactly, and an unmatched name opens nothing. modifyNotifyReadStatus runs after the
        // branch for every tapped item, including unmatched ones and the marketing row tapped by a
        // non-staff account.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            when (item.name) {
                "IP口播智造" -> WebActivity.start(
                    activity,
                    WebUrlHelper.ipTextPromote(),
                    true
                )

                "精选图文" -> WebActivity.start(
                    activity,
                    WebUrlHelper.aiImageTxt(1, ""),
                    true
                )

                "模板跟拍" -> {
                    TemplatePlazaFra::class.java.startCommon(requireActivity())
                }

                "营销活动" -> {
                    // The marketing page opens only for staff accounts. Other accounts get no
                    // navigation, but still reach modifyNotifyReadStatus below.
                    if (AccountHelper.isFromStaff()) {
                        WebActivity.start(
                            activity,
                            WebUrlHelper.getStaffMarketingActivity(),
                            true
                        )
                    }
                }

                "商品中心" -> {
                    PromoteProductsFra.start(requireActivity())
                }

                "素材中心" -> {
                    DynamicCenterTabFra.startWithAutoConfigDiyInfo(requireActivity())
                }

            }

            modifyNotifyReadStatus(item, position)
        }

        // Ending the living-promote view's refresh sets isRefreshFlow to false, the only value
        // DouyinProxyPlan's filter lets through.
        binding.staffLivingPromoteView.setOnRefreshFinish {
            isRefreshFlow.value = false
        }
        // Pull-to-refresh reloads both requests and the living-promote view. The refresh indicator
        // is closed by initData's menu callbacks, on success and on error.
        binding.refreshLayout.setOnRefreshListener {
            initData()
            binding.staffLivingPromoteView.refresh()
        }
        // These Compose contents read this fragment's isRefreshFlow and binding directly rather
        // than through parameters; only BlastStoreItem receives its state, uiState, as an
        // argument.
        binding.proxyPlanComposeView.setContent {
            Column(modifier = Modifier.fillMaxSize()) {
                DouyinProxyPlan()
            }
        }
        // The scan callback opens DoShopCodeAnother with the spread-shop scan origin, and the
        // publish callback opens the staff blast-store web page.
        binding.composeView.setContent {
            BlastStoreItem(
                uiState,
                onScan = {
                    DoShopCodeAnother.start(
                        requireActivity(),
                        origin = DoShopCodeAnother.Companion.Origin.SPREAD_SHOP_SCAN_CODE
                    )
                },
                onSpreadPublish = {
                    WebActivity.start(requireActivity(), WebUrlHelper.staffBlastStore(), true)
                }
            )
        }
    }

    /**
     * Renders the column of top entry cards: a Douyin trustee card in one of two forms, the
     * always-present mini-program share card, and the AI-live, IP voice and image-text cards, each
     * shown only when the user's flag or count allows it. Trustee values live in remembered state
     * fed by a lifecycle-bound flow, while the other cards read AccountHelper.getUser() on each
     * composition.
     */
    @Composable
    fun DouyinProxyPlan() {
        var isTrusteeVisible by remember { false.mutableStateOf() }
        var trusteeCount by remember { 0.mutableStateOf() }
        val lifecycleOwner = LocalLifecycleOwner.current
        val isRefresh by isRefreshFlow.collectAsState()
        // Keyed on Unit, the flow chain is built once and lives until this composable leaves
        // composition. isRefresh is read through snapshotFlow so later collectAsState updates
        // still reach the running chain.
        LaunchedEffect(Unit) {
            // combine emits only after both sources have emitted at least once, then again
            // whenever either emits. Because true values are filtered out, a trustee count
            // arriving mid-refresh pairs with the last false value. flowWithLifecycle stops
            // collection below RESUMED and restarts it on resume, and collectLatest drops an
            // unfinished update when a newer value arrives.
            snapshotFlow { isRefresh }
                .filter { !it }
                .combine(IntEventHelper.douyinTrusteeCount) { _, value -> value }
                .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Values are stored only for accounts with mallTrusteeship set, so for others
                    // both states keep their defaults of false and 0 and no trustee card is drawn.
                    // Example: a count of 3 sets trusteeCount 3 and visibility true, while 0
                    // leaves visibility false.
                    if (AccountHelper.getUser().mallTrusteeship.isTrue()) {
                        trusteeCount = it
                        isTrusteeVisible = it > 0
                    }
                }
        }
        // For trustee accounts this condition and the next one are complementary, so exactly one
        // of the two trustee cards is composed.
        if (AccountHelper.getUser().mallTrusteeship.isTrue() && !(isTrusteeVisible || trusteeCount > 0)) {
            topItemView(
                painter = R.drawable.img_staff_proxy_plan_promote.composePaint(),
                title = "抖音托管",
                subTitle = AnnotatedString("支持多个抖音号统一托管变现"),
                btnText = "托管管理",
                onClick = {}
            )
        }

        if (isTrusteeVisible || trusteeCount > 0) {
            // Sets llContent visible as a side effect each time this branch composes.
            // BlastStoreItem and initData's callbacks also change the same view.
            binding.llContent.setVisible(true)
            topItemView(
                painter = R.drawable.img_staff_proxy_plan_promote.composePaint(),
                title = "抖音托管",
                subTitle = (trusteeCount > 0).judge(
                    "当前已托管".span()
                        .withStyle(
                            trusteeCount.toString(),
                            SpanStyle(color = AppTheme.colorPrimary.color)
                        )
                        .withStyle("个抖音号", SpanStyle())
                        .toAnnotatedString(),
                    AnnotatedString("授权门店代发抖音视频，协助提升业绩")
                ),
                btnText = "托管管理",
                onClick = {}
            )
        }


        // Drawn unconditionally, so the column is never empty.
        topItemView(
            painter = R.drawable.my_shop_app.composePaint(),
            title = "我的商城小程序",
            subTitle = AnnotatedString("打开小程序，分享推广，帮卖赚钱"),
            btnText = "去分享",
            onClick = {
                SpreadShopActivity.startPromoteShop(requireActivity())
            }
        )
        // Drawn only when the user's enableAiLive flag passes isTrue.
        if (AccountHelper.getUser().enableAiLive.isTrue()) {
            topItemView(
                painter = R.drawable.ai_live.composePaint(),
                title = "AI直播带货",
                subTitle = AnnotatedString("一站式智能模板化直播，循环带货"),
                btnText = "去开播",
                onClick = {
                    WebActivity.start(activity, WebUrlHelper.aiLive(), true)

                }
            )
        }
        // Inside run, title and subTitle resolve to the ipTextPromote object's members. A null
        // object or a count of 0 or less omits the card, and a positive count becomes the badge
        // text, e.g. 5 becomes "5".
        AccountHelper.getUser().ipTextPromote?.run {
            if (ipProductCount > 0)
                topItemView(
                    painter = R.drawable.ip_koubo.composePaint(),
                    title = title,
                    subTitle = AnnotatedString(subTitle),
                    btnText = "去口播",
                    count = ipProductCount.toString(),
                    onClick = {
                        WebActivity.start(
                            activity,
                            WebUrlHelper.ipTextPromote(),
                            true
                        )
                    }
                )
        }

        // Same pattern for image-text: the card appears only when imageTextPromote is non-null and
        // imageTextCount is positive, and title and subTitle come from that object.
        AccountHelper.getUser().imageTextPromote?.run {
            if (imageTextCount > 0)
                topItemView(
                    painter = R.drawable.jingxuan_image.composePaint(),
                    title = title,
                    subTitle = AnnotatedString(subTitle),
                    btnText = "去发布",
                    count = imageTextCount.toString(),
                    onClick = {
                        WebActivity.start(
                            activity,
                            WebUrlHelper.aiImageTxt(1, ""),
                            true
                        )
                    }
                )
        }
    }

    /**
     * Draws one white rounded card row: a 32dp icon, a title with an optional red count, a
     * subtitle, and a fixed-width outlined button that calls onClick.
     */
    @Composable
    fun topItemView(
        painter: Painter,
        title: String,
        subTitle: AnnotatedString,
        btnText: String,
        count: String? = "",
        onClick: () -> Unit,
    ) {
        // The first padding comes before background, so it acts as a 10dp outer margin on the
        // start, top and end. The second padding, applied after background, spaces the content
        // inside the white card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 10.dp, top = 10.dp, end = 10.dp)
                .background(
                    Color.White,
                    RoundedCornerShape(6.dp)
                )
                .padding(horizontal = 15.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .size(32.dp)
            )
            // weight(1f) gives the text column all the width left after the icon and the 70dp
            // button, so long titles cannot push the button off the row.
            Column(
                modifier = Modifier
                    .padding(start = 5.dp)
                    .weight(1f),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = title,
                        fontSize = 15.sp,
                        color = R.color.black_333333.composeColor()
                    )
                    // A null count or the default empty string hides the badge. Only callers
                    // passing a count show it.
                    if (!count.isNullOrEmpty()) {
                        Text(
                            text = count,
                            fontSize = 14.sp,
                            color = Color(0xFFF0142D)
                        )
                    }
                }
                Text(
                    text = subTitle,
                    fontSize = 13.sp,
                    color = R.color.grey_888888.composeColor(),
                    modifier = Modifier.padding(top = 1.dp)
                )
            }


            // The click modifier comes before border and padding in the chain, so it wraps the
            // whole padded button area, and the border is drawn around the padded text.
            Text(
                text = btnText,
                modifier = Modifier
                    .width(70.dp)
                    .noRippleClick {
                        onClick()
                    }
                    .border(
                        width = 0.5.dp,
                        color = "#EF3A3F".composeColor(),
                        shape = RoundedCornerShape(13.5.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                fontSize = 12.sp,
                color = Color(0xFFEF3A3F),
                textAlign = TextAlign.Center,
            )
        }
    }


    /**
     * Wraps a MutableState so staffPublishData can be read and assigned like a plain property
     * while Compose still tracks reads of it.
     */
    class UiState(val staffPublishDataState: MutableState<StaffBlastStoreModel?>) {
        var staffPublishData by staffPublishDataState
    }

    /**
     * Draws the blast-store entrance card only when data is present and its enabled flag passes
     * isTrue; otherwise it emits nothing and the ComposeView stays empty. The icon is centred
     * vertically at the start, the title sits beside it, the description goes under the title, and
     * a bottom row holds the promote button and an optional count.
     */
    @Composable
    fun BlastStoreItem(
        uiState: UiState,
        onScan: () -> Unit,
        onSpreadPublish: () -> Unit,
    ) {
        // Reading staffPublishData here subscribes this composable to the MutableState, so the
        // assignment in initData's callback recomposes it. The later non-null assertions depend on
        // this check within the same composition.
        if (uiState.staffPublishData != null && uiState.staffPublishData!!.enabled.isTrue()) {
            binding.llContent.setVisible(true)
            val data = uiState.staffPublishData!!
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 10.dp, top = 10.dp, end = 10.dp)
                    .background(
                        Color.White,
                        RoundedCornerShape(6.dp)
                    )
            ) {
                // These three references come from the destructured createRefs. The bottom row and
                // the count text create their own anonymous references with createRef.
                val (title, desc, leftIcon) = createRefs()
                Image(
                    painter = R.drawable.blast_store_staff_entrance.composePaint(),
                    contentDescription = "",
                    modifier = Modifier
                        .size(height = 32.dp, width = 32.dp)
                        .constrainAs(leftIcon) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                        }
                )
                // A null title renders as an empty single line.
                Text(
                    text = data.title ?: "",
                    fontSize = 15.sp,
                    maxLines = 1,
                    modifier = Modifier
                        .constrainAs(title) {
                            top.linkTo(parent.top, 1.dp)
                            start.linkTo(leftIcon.end, 5.dp)
                        },
                    color = Black333333
                )
                // Example: subTitle "A" with highlightWord "B" gives "A，B", with B in
                // ColorPrimary. A null or empty highlightWord leaves only the subtitle, and a null
                // subtitle adds nothing.
                Text(
                    text = buildAnnotatedString {
                        append(data.subTitle ?: "")
                        if (!data.highlightWord.isNullOrEmpty()) {
                            append("，")
                            span(
                                data.highlightWord!!,
                                style = SpanStyle(
                                    color = ColorPrimary,
                                )
                            )
                        }
                    },
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = Grey888888,
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .constrainAs(desc) {
                            top.linkTo(title.bottom)
                            start.linkTo(title.start)
                            end.linkTo(parent.end)
                            // fillToConstraints bounds the width between the title's start and the
                            // parent's end, which is what lets the ellipsis cut the single line at
                            // the card edge.
                            width = Dimension.fillToConstraints
                        }
                )
                // The row spans the full parent width under the description. weight(1f) lets the
                // promote button take whatever width the count text leaves.
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .wrapContentHeight()
                        .constrainAs(createRef()) {
                            width = Dimension.fillToConstraints
                            top.linkTo(desc.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                ) {
                    Text(
                        text = "我要推广",
                        textAlign = TextAlign.Center,
                        fontSize = 14.sp,
                        color = AppTheme.color.color_0d7,
                        modifier = Modifier
                            .weight(1f)
                            .noRippleClick {
                                // Tapping the button runs the onSpreadPublish callback supplied by
                                // initView.
                                onSpreadPublish()
                            }
                            .background(
                                color = "#FFFAFA".composeColor(),
                                RoundedCornerShape(15.dp)
                            )
                            .border(
                                width = 1.dp,
                                color = ColorPrimary,
                                RoundedCornerShape(15.dp)
                            )
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                    )
                    // Shown only when left is non-empty. heightlightWord is a separate field from
                    // highlightWord and falls back to "0". Example: left "X" with a null
                    // heightlightWord renders X, then 0 in ColorPrimary, then 个.
                    if (!data.left.isNullOrEmpty()) {
                        Text(
                            text = buildAnnotatedString {
                                span(data.left ?: "")
                                val heightlightWord = data.heightlightWord ?: "0"
                                span(heightlightWord, style = SpanStyle(ColorPrimary))
                                append("个")
                            },
                            maxLines = 1,
                            modifier = Modifier.constrainAs(createRef()) {
                                top.linkTo(title.top, 2.dp)
                                end.linkTo(parent.end)
                            },
                            fontSize = 13.sp,
                            color = Grey999999
                        )
                    }
                }
            }
        }

    }

    /**
     * Every resume restarts the living-promote refresh and both requests, so coming back from any
     * opened page reloads the counts. refresh() is called before initData sets isRefreshFlow to
     * true.
     */
    override fun onResume() {
        super.onResume()
        binding.staffLivingPromoteView.refresh()
        initData()
    }

    /**
     * Passes whether value1 is positive to judge, along with value1 and value2, and returns what
     * judge yields.
     */
    fun getCount(value1: Long, value2: Long): Long {
        return (value1 > 0L).judge(value1, value2)
    }

    private fun initData() {
        // Marks a refresh as running. DouyinProxyPlan's filtered flow takes nothing new from this
        // flag until it turns false again.
        isRefreshFlow.value = true
        // getStaffPromote is called with 2. lifeOnMain binds the subscription to this fragment's
        // lifecycle and delivers callbacks on the main thread.
        HttpApiService.createRequest(HttpApiService.api.getStaffPromote(2))
            .lifeOnMain(this)
            .subscribe(object : RequestObserver<StaffPromoteResp>(requireContext(),
                !isInited
            ) {
                override fun onSucceed(data: StaffPromoteResp?) {
                    // isInited is set before the null check, so even an empty body counts as the
                    // first load. finishRefresh closes the pull indicator in every success case.
                    isInited = true

                    binding.refreshLayout.finishRefresh()
                    data ?: return

                    // Rows are added in a fixed order, each only when its show flag passes isTrue.
                    // Each row copies a count into data, a total into money and a type into
                    // itemType, which modifyNotifyReadStatus reads later.
                    val list = mutableListOf<MenuItem>()

                    if (data.isShowTiktok.isTrue()) {
                        list.add(
                            MenuItem(
                                "模板跟拍",
                                "高效引流 带来精准客户",
                                R.mipmap.ic_tiktok
                            ).also {
                                it.rightText = "去跟拍"
                                it.data = data.tiktokCount
                                it.money = data.tiktokTotal
                                it.itemType = data.tiktokType
                            }
                        )
                    }
                    if (data.isShowMarketing.isTrue()) {
                        list.add(MenuItem(
                            "营销活动",
                            "刺激消费 提高客单赚佣金",
                            R.drawable.ic_promote_activity
                        ).also {
                            it.rightText = "去推广"
                            it.data = data.marketingCount
                            it.money = data.marketingTotal
                            it.itemType = data.marketingType
                        })
                    }
                    if (data.isShowProduct.isTrue()) {
                        list.add(MenuItem(
                            "商品中心",
                            "日常营销 帮卖赚钱",
                            R.mipmap.ic_product_center_blue
                        ).also {
                            it.rightText = "去推广"
                            it.data = data.productCount
                            it.money = data.productTotal
                            it.itemType = data.productType
                        })
                    }
                    if (data.isShowMaterial.isTrue()) {
                        list.add(MenuItem(
                            "素材中心",
                            "日常营销 每日朋友圈必发",
                            R.mipmap.ic_material_center
                        ).also {
                            it.rightText = "去推广"
                            it.data = data.materialCount
                            it.money = data.materialTotal
                            it.itemType = data.materialType
                        })
                    }
                    // After the data is replaced, the list is hidden when empty. The empty view
                    // appears only when the list is empty and the living-promote view is also not
                    // visible. Example: no show flags and a hidden living view give a hidden
                    // rvMenu and a visible llEmpty, while llContent is still set visible.
                    adapter.setNewData(list)
                    binding.llContent.setVisible(true)
                    binding.rvMenu.setVisible(adapter.data.isNullOrEmpty().not())
                    binding.llEmpty.setVisible(
                        binding.staffLivingPromoteView.isVisible.not() && adapter.data.isNullOrEmpty()
                    )
                }

                // Earlier content is kept on failure. The content area is swapped for the empty
                // view only when neither the living-promote view nor the adapter has anything to
                // show.
                override fun onError(code: Int, message: String?) {
                    super.onError(code, message)
                    binding.refreshLayout.finishRefresh()
                    if (binding.staffLivingPromoteView.isVisible.not() && adapter.data.isNullOrEmpty()) {
                        binding.llContent.setVisible(false)
                        binding.llEmpty.setVisible(true)
                    } else {
                        binding.llContent.setVisible(true)
                        binding.llEmpty.setVisible(false)
                    }
                }
            })

        // The blast-store request runs independently of the menu request. Its successful result
        // replaces uiState's value, and a null body makes BlastStoreItem draw nothing.
        HttpApiService.api.shopCodeStaffPublish(null)
            .composeData()
            .lifecycleNor(lifecycle)
            .subscribe(object : RequestObserver<StaffBlastStoreModel>() {
                override fun onSucceed(data: StaffBlastStoreModel?) {
                    uiState.staffPublishData = data
                }
            })
    }

    /**
     * Clears the badge count of a tapped row once the server accepts the access-time update.
     */
    private fun modifyNotifyReadStatus(item: MenuItem, position: Int) {
        // data is untyped, so only a Long counts. Null or any other type becomes 0 and sends
        // nothing, and itemType -1 also skips the request.
        val numberData = item.data as? Long ?: 0L
        if (numberData == 0L) return
        val itemType = item.itemType
        if (itemType == -1) return
        // The request carries the server time from Config, a null argument, the user's orgId and
        // the row's itemType.
        val observable: Observable<*> =
            HttpApiService.api.updateAccessStaffWorkbenchTime(
                Config.serverTime(),
                null,
                AccountHelper.getUser().orgId,
                itemType
            )
        // On success, the local count is set to 0 and only that row is rebound. Example: data = 3L
        // with itemType = 2 sends one request. Afterwards data is the Int 0, so a second tap fails
        // the Long cast, yields 0 and sends nothing.
        observable.lifecycleRequest(this@StaffPromoteFra.lifecycle)
            .subscribe {
                item.data = 0
                adapter.notifyItemChanged(position)
            }
    }

    override fun layoutId(): Int = R.layout.fra_staff_promote
}
