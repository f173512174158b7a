/*
 * Builds the template plaza screen in Compose on top of TemplatePlazaVM. setContentView reads the
 * isShowPlans argument into the view model and starts its observerUiState once. It then draws a
 * right-to-left section from the collected uiState. ListViewContent turns the view model's integer
 * refreshState into header and footer flags for SmartSwipeRefresh, and hands refresh and load-more
 * gestures back to the view model. tabRow keeps the chosen sort type and direction in two
 * fragment-level states and copies them into a plan request and a capture request before
 * refreshing. It also offers search and filter icons, and topTips copies the shop URL on tap.
 */
package com.briralia.handshop.template_plaza

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.compose.runtime.livedata.observeAsState
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.composelib.component.VerticalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.douyin_followed.entity.CaptureListReq
import com.briralia.handshop.douyin_followed.entity.PlanListReq
import com.briralia.handshop.douyin_followed.ui.template.initTabMinWidthHacking
import com.briralia.handshop.template_plaza.dialog.DouYinShootDialog
import com.briralia.handshop.template_plaza.vm.TemplatePlazaVM
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TemplatePlazaFra : BaseComposeFragment() {

    /**
     * Selected sort type, held on the fragment instead of being remembered in composition. It is
     * passed back into sortTab as the default and starts at SortType.ALL.type.
     */
    private val marketingTypeState = SortType.ALL.type.mutableStateOf()
    /**
     * Sort direction paired with marketingTypeState. It starts at SortWay.NO and changes only
     * through the sortTab callback in tabRow.
     */
    private val sortWayState = SortWay.NO.mutableStateOf()


    companion object {
        // Opens this fragment through startCommon with a bundle that holds only isShowPlans. The
        // title goes to startCommon as a separate argument, not into the bundle.
        fun start(
            context: FragmentActivity,
            title: String? = null,
            isShowPlans: Boolean = true,
        ) {
            val bundle = bundleOf()
            bundle.putBoolean("isShowPlans", isShowPlans)
            TemplatePlazaFra::class.java.startCommon(context, bundle, title)
        }

        // Creates an instance whose arguments hold isShowPlans and the title under
        // "activity_title". An empty title is stored as is.
        fun newInstance(isShowPlans: Boolean = true, title: String = ""): TemplatePlazaFra {
            val fra = TemplatePlazaFra()
            val bundle = bundleOf()
            bundle.putBoolean("isShowPlans", isShowPlans)
            bundle.putString("activity_title", title)
            fra.arguments = bundle
            return fra
        }
    }


    /**
     * Single view model instance, obtained through the viewModel extension with this fragment.
     * Every composable below reads from it and sends requests to it.
     */
    val templatePlazaVM = TemplatePlazaVM::class.java.viewModel(this)
    @Composable
    override fun setContentView() {
        val tabRowPagerState = rememberPagerState()
        val tabRowPagerScope = rememberCoroutineScope()
        val scaffoldState = rememberScaffoldState()
        val coroutineScope = rememberCoroutineScope()
        val uiState =
            templatePlazaVM.uiState.collectAsState()
        // True for any host activity other than YCMainActivity. It is computed on each composition
        // and passed into setContentViewSection.
        val isNotTabMode =  requireActivity() !is YCMainActivity
        // Runs on every composition. showPlans falls back to true when the bundle has no
        // isShowPlans key.
        arguments?.let {
            templatePlazaVM.showPlans = requireArguments().getBoolean("isShowPlans", true)
        }
        // With the Unit key, observerUiState starts once when this composable enters composition
        // and is not restarted on recomposition.
        LaunchedEffect(key1 = Unit, block = {
            templatePlazaVM.observerUiState()
        })

        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(R.color.back_ground.composeColor()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Everything drawn by setContentViewSection sees a right-to-left layout direction, so
            // its rows start at the right edge.
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Rtl
            ) {
                setContentViewSection(
                    isNotTabMode = isNotTabMode,
                    uiState = uiState.value,
                    scaffoldState = scaffoldState,
                    coroutineScope = coroutineScope,
                    tabRowPagerState = tabRowPagerState,
                    tabRowPagerScope = tabRowPagerScope
                )
            }

            // The 10dp white strip below the section is added only when the host is
            // YCMainActivity, the opposite case of isNotTabMode.
            if (requireActivity() is YCMainActivity) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp)
                        .background(Color.White)
                )
            }
        }

        // Called from the composition body, not from an effect, so it runs on every recomposition
        // of setContentView as well as the first.
        DouYinShootDialog.start(requireActivity())
    }

    @Composable
    fun topTips() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFFFF9F0))
                .height(50.dp)
                .noRippleClick {
                    // A null or empty shop URL makes the tap do nothing. Otherwise the URL is
                    // copied and a toast confirms the copy.
                    if (AppChannelConfig.shopUrl().isNullOrEmpty()) return@noRippleClick
                    ViewUtils.copyData(AppChannelConfig.shopUrl(), context)
                    ViewUtils.showToast("已复制登录地址")
                }
        ) {
            // Fixed prompt text, then the URL in a blue 12sp span, then a tap hint. The parts
            // outside the span take the Text color 0xFFB37D2C.
            val string = buildAnnotatedString {
                append("请前往【商户后台PC端-抖音跟拍】进行模板创建\n登录地址: ")
                withStyle(SpanStyle(color = Color(0xFF435FA1), fontSize = 12.sp)) {
                    append(AppChannelConfig.shopUrl())
                }
                append("(点击复制)")
            }
            Text(
                text = string,
                modifier = Modifier.align(Alignment.Center),
                color = Color(0xFFB37D2C),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        }
    }

    @Composable
    fun ColumnScope.ListViewContent(
        pagerState: PagerState,
        coroutineScope: CoroutineScope,
    ) {
        val swipeRefreshState = rememberSmartSwipeRefreshState()
        val lazyListState = rememberLazyListState()
        // Integer refresh code from LiveData, read as 0 until the first emission. 0 sets both
        // flags to idle. 2 marks refresh success. 5 marks refresh error. 3 marks load-more
        // success. 6 marks load-more error. 4 marks refresh success with no more data.
        val refreshState = templatePlazaVM.refreshState.observeAsState(0)
        val firstPagerState = rememberPagerState()
        val headerPagerScope = rememberCoroutineScope()

        // Called on each composition of the list, before the refresh layout and its content are
        // built.
        initTabMinWidthHacking()

        // Codes 3, 5 and 6 set only one flag, so the other keeps the value left by an earlier
        // code. Unlisted codes change neither flag.
        when (refreshState.value) {
            0 -> {
                swipeRefreshState.refreshFlag = SmartSwipeStateFlag.IDLE
                swipeRefreshState.loadMoreFlag = SmartSwipeStateFlag.IDLE
            }

            2 -> {
                swipeRefreshState.refreshFlag = SmartSwipeStateFlag.SUCCESS
                swipeRefreshState.loadMoreFlag = SmartSwipeStateFlag.IDLE

                //滚动到列表第一位, 第一次不滚动
                if (templatePlazaVM.scrollTop) {
                    // The effect starts when this branch enters composition. It does not run again
                    // while the code stays 2.
                    LaunchedEffect(Unit) {
                        headerPagerScope.launch {
                            listviewContentScrollToFirst(
                                lazyListState = lazyListState
                            )
                        }
                    }
                } else {
                    templatePlazaVM.scrollTop = true
                }
            }

            5 -> {
                swipeRefreshState.refreshFlag = SmartSwipeStateFlag.ERROR
            }

            3 -> {
                swipeRefreshState.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
            }

            6 -> {
                swipeRefreshState.loadMoreFlag = SmartSwipeStateFlag.ERROR
            }

            4 -> {
                swipeRefreshState.refreshFlag = SmartSwipeStateFlag.SUCCESS
                swipeRefreshState.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
            }

            else -> {}
        }

        // weight(1f) lets the refresh area take the Column height left over by siblings. A
        // load-more gesture calls getCaptureList(true).
        SmartSwipeRefresh(
            modifier = Modifier.weight(1f),
            onRefresh = {
                templatePlazaVM.refresh()
                coroutineScope.launch {
                    // After the view model refresh is requested, the inner pager owned by this
                    // list is also scrolled back to its first page.
                    refreshListviewContentThirdTabScrollToFirst(firstPagerState)
                }
            },
            onLoadMore = {
                templatePlazaVM.getCaptureList(true)
            },
            state = swipeRefreshState,
            pullRefreshEnable = true,
            pullLoadMoreEnable = true,
            refreshHeader = {
                listHeader(swipeRefreshState)
            },
            refreshFooter = {
                listFooter(swipeRefreshState)
            },
            content = {
                listContent(
                    lazyListState,
                    this@TemplatePlazaFra,
                    pagerState,
                    coroutineScope,
                    firstPagerState)
            },
        )
    }

    @Composable
    fun tabRow(
        pagerState: PagerState,
        coroutineScope: CoroutineScope,
        onFilter: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp)
                .background(Color.White)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // On a sort change, loading is shown and the new type and way are stored. Each request
            // is then built with orderType 4 and one order field set to match the type. For
            // example, LIKE with way W sets likeOrder = W on both requests. ALL sets none of the
            // three fields.
            sortTab(
                defType = marketingTypeState.value,
                defSortWay = sortWayState.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )  { sortType, sortWay ->
                showLoading()
                marketingTypeState.value = sortType
                sortWayState.value = sortWay
                // The plan request and the capture request use the same type-to-field rule, so
                // both lists are ordered the same way.
                val req = PlanListReq(orderType = 4)
                if (sortType == SortType.LIKE.type) {
                    req.likeOrder = sortWay.way
                } else if (sortType == SortType.DOSAGE.type) {
                    req.usageOrder =sortWay.way
                } else if (sortType == SortType.PlAY.type) {
                    req.playOrder =sortWay.way
                }  
                val captureReq = CaptureListReq(orderType = 4)
                if (sortType == SortType.LIKE.type) {
                    captureReq.likeOrder = sortWay.way
                } else if (sortType == SortType.DOSAGE.type) {
                    captureReq.usageOrder =sortWay.way
                } else if (sortType == SortType.PlAY.type) {
                    captureReq.playOrder =sortWay.way
                }
                // Both requests go to the view model in one refresh. Its callback then resets the
                // tab-row pager through refreshTabRowPager.
                templatePlazaVM.refresh(req, captureReq) {
                    refreshTabRowPager(
                        coroutineScope, this@TemplatePlazaFra,
                        pagerState
                    )
                }
            }

            VerticalDivider(
                modifier = Modifier
                    .width(0.5.dp)
                    .height(15.dp)
            )

            // Search icon, 40dp wide and full row height, that opens TemplateSearchFra.
            Image(
                painter = R.drawable.ic_search3.composePaint(),
                contentDescription = "",
                modifier = Modifier
                    .width(40.dp)
                    .fillMaxHeight()
                    .noRippleClick {
                        TemplateSearchFra::class.java.startCommon(requireContext())
                    },
                contentScale = ContentScale.Inside,
            )

            // Filter icon that only calls the onFilter passed in by the caller.
            Image(
                painter = R.drawable.img_coupon_filter.composePaint(),
                contentDescription = "",
                modifier = Modifier
                    .width(40.dp)
                    .fillMaxHeight()
                    .noRippleClick {
                        onFilter()
                    },
                contentScale = ContentScale.Inside
            )
        }
    }

    @Composable
    fun sortTab(defType: Int = SortType.ALL.type, defSortWay: SortWay, modifier: Modifier, onValueChange: (Int, SortWay)->Unit) {
        // Every SortType value becomes a tab, in declaration order.
        val tabList = SortType.values().toList()
        LazyRow(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            sortTabItems( tabList, defType, defSortWay, onValueChange)
        }
    }

    /**
     * Reapplies the transparent status bar and light mode each time the fragment resumes, for
     * example after returning from the search screen.
     */
    override fun onResume() {
        super.onResume()
        StatusBarUtil.setTransparentForImageViewInFragment(requireActivity(), null)
        StatusBarUtil.setLightMode(requireActivity())
    }
}
