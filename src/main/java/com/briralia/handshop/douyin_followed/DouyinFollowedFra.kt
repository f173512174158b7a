/*
 * Renders a template follow-shoot screen as a Compose fragment with a title bar, an optional
 * headquarters hint, a scrollable tab row with one tab per name in the view model's pages list,
 * and a horizontal pager of selectable filter chips. A right-side drawer holds date, staff and
 * store filters, and its reset and confirm buttons call into DouyinFollowedVM to clear or apply
 * them and reload data. Selection state lives in the view model's LiveData fields, which the
 * composables both observe and write directly. One PagerState is shared by the tabs, the pager and
 * the drawer, so all three act on the same current page. Template data is requested once, when the
 * page first enters composition.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.ModalDrawer
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.fragment.app.FragmentActivity
import androidx.compose.runtime.livedata.observeAsState
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.entity.CaptureCategory
import com.briralia.handshop.douyin_followed.entity.CaptureStaff
import com.briralia.handshop.douyin_followed.entity.StageEntity
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM
import com.briralia.handshop.helper.TimeRangeSettingHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.SelectItem
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.utils.viewModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch

/**
 * Fragment hosting the whole screen; every composable below is a member so it can reach the
 * fragment's context, activity and the time picker helper.
 */
@OptIn(ExperimentalPagerApi::class)
class DouyinFollowedFra : BaseComposeFragment() {

    /**
     * Built on first use, so it needs the fragment to be attached by then, because requireContext
     * throws otherwise.
     */
    private val timeRangeSettingHelper: TimeRangeSettingHelper by lazy {
        TimeRangeSettingHelper(requireContext())
    }

    /**
     * Shows a date picker whose title depends on startTime, and passes each value the picker emits
     * to callBack; errors and completion are ignored, so a cancelled or failed pick leaves the
     * caller's state untouched.
     */
    fun selectTime(startTime: Boolean, callBack: (Long) -> Unit) {
        // lifeOnMain ties the subscription to this fragment, so no emission reaches callBack after
        // the fragment is gone.
        timeRangeSettingHelper.showTimePickerDialog(
            if (startTime) "请选择开始时间" else "请选择结束时间", startTime
        )
            .lifeOnMain(this)
            .subscribe(
                object : Observer<Long> {
                    // No handle is kept; the lifecycle binding above is what ends the
                    // subscription.
                    override fun onSubscribe(d: Disposable) {}

                    // Every emitted value is forwarded as is, with no check that an end time comes
                    // after a start time.
                    override fun onNext(t: Long) {
                        callBack(t)
                    }

                    // Failures are dropped without any message to the user.
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                }
            )
    }

    /**
     * Entry point and the fixed stage list used by the first pager page.
     */
    companion object {
        /**
         * Opens this fragment through startCommon, passing the optional title that setContentView
         * later reads.
         */
        fun start(context: FragmentActivity, title: String? = null) {
            DouyinFollowedFra::class.java.startCommon(context, title = title)
        }

        /**
         * Stage choices for the first page, in display order: value 2 is listed before value 1,
         * and neither is 0, so a multiStage of 0 leaves both chips unselected.
         */
        val STAGES: List<StageEntity> = arrayListOf(
            StageEntity(2, "已跟拍"),
            StageEntity(1, "未跟拍"),
        )

    }

    /**
     * Falls back to the default title when the activity supplies a null or empty one, then builds
     * the page.
     */
    @Composable
    override fun setContentView() {
        // takeIf keeps the title only when it has text; otherwise the elvis operator picks the
        // default.
        val title = activityTitle.takeIf { !it.isNullOrEmpty() } ?: "模板跟拍"
        // Both arguments after the title use the page's defaults, so the view model comes from
        // viewModel() scoped to this fragment.
        DouyinFollowedPage(title)
    }

    /**
     *
     * 模板跟拍 整个页面
     * @param title String 标题
     * @param viewModel DouyinFollowedVM ViewModel
     */
    @WhiteBGPreviews
    @Composable
    fun DouyinFollowedPage(
        title: String = "标题",
        viewModel: DouyinFollowedVM = viewModel(DouyinFollowedVM::class.java, this)
    ) {
        // Context is captured here because the DisposableEffect body below is not itself a
        // composable scope.
        val context = LocalContext.current
        // Drawer starts closed; the filter icon in Content and the drawer share this one state.
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        // Pager state shared by Content and DrawerContent so the drawer can tell whether the first
        // page or a template page is showing.
        val state = rememberPagerState()
        // Right-to-left layout makes ModalDrawer attach its drawer to the right edge;
        // DrawerContent switches back to left-to-right for its own children.
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Rtl
        ) {
            //右侧栏筛选
            ModalDrawer(
                drawerState = drawerState,
                drawerContent = {
                    DrawerContent(state, drawerState, viewModel)
                },
                content = {
                    Content(state, drawerState, title, viewModel)
                }
            )
        }
        // Keyed on Unit, so the template list request runs once when the page enters composition,
        // not on each recomposition.
        DisposableEffect(Unit) {
            // The request result is expected to arrive through the view model's LiveData fields
            // that Content and DrawerContent observe.
            viewModel.dyMultiStageTemplateList(context) // 初始化 模板数据
            // Nothing to release; the effect exists only for its one-time start.
            onDispose { }
        }
    }

    /**
     * 主视图
     * @param pagerState PagerState pager的状态
     * @param drawerState DrawerState   侧边栏的状态
     * @param title String  标题
     * @param vm DouyinFollowedVM   ViewModel
     */
    @Composable
    fun Content(
        pagerState: PagerState,
        drawerState: DrawerState,
        title: String, vm: DouyinFollowedVM
    ) {
        //过滤器 控制器
        val scope = rememberCoroutineScope()
        // Pages opened inside YCMainActivity get no back arrow; every other host activity shows
        // one.
        val showBack = requireActivity() !is YCMainActivity
        // Status bar height comes in pixels and is converted so it can be used as a dp spacer when
        // the back arrow is hidden.
        val px2dp = DesityUtil.px2dp(
            context,
            StatusBarUtil.getStatusBarHeight(requireContext().applicationContext)
        )
        //模板名称列表
        val names = vm.pages.observeAsState(arrayListOf())
        // Separate scope for tab clicks, so tab scrolling and drawer toggling use independent
        // coroutine scopes.
        val tabScope = rememberCoroutineScope()
        // Keyed on the pager state, so the pager is reset to the first page once when that state
        // first enters composition.
        LaunchedEffect(pagerState) {
            pagerState.scrollToPage(0)
        }

        // Column stacks, top to bottom, the optional status bar spacer, the title bar, the
        // headquarters hint, the tab row and the pager.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(color = Color.White),
        ) {
            // Without a back arrow the page is treated as drawing under the status bar, so a
            // spacer of its height pushes the title down.
            if (!showBack) {
                Spacer(modifier = Modifier.height(px2dp.dp))
            }
            //标题
            Box(
                modifier = Modifier
                    .height(45.dp)
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 15.dp)
            ) {
                // Back arrow hands the press to the host activity.
                if (showBack) {
                    Image(painter = painterResource(id = R.drawable.ic_back_black_9dp),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .noRippleClick { requireActivity().onBackPressed() })
                }
                // The title is centred in the 45dp bar regardless of whether the arrow or the
                // right-hand link are present.
                Text(
                    text = title, modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF222222), fontSize = 18.sp
                )
                // The account hosting link shows only when one tab name is exactly "跟拍计划"; it is
                // re-checked on every change to the names list.
                if (names.value.contains("跟拍计划")) {
                    Text(
                        text = "账号托管",
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .noRippleClick {
                                // Opens the hosting page in the in-app web activity; the URL comes
                                // from WebUrlHelper with a null argument.
                                WebActivity.start(
                                    requireActivity(),
                                    WebUrlHelper.getAccountHostingUrl(null), "抖音账号托管"
                                )
                            },
                        color = Color(0xFF555555),
                        fontSize = 16.sp
                    )
                }

            }
            // Hint shows only for a first-headquarters user who is not logged in as staff.
            if (AccountHelper.getUser().isFirstHeadquarters() && !AccountHelper.isFromStaff()) {
                //总部账号（非员工登录）才显示 PC端模板创建提示
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFFFF9F0))
                        .height(50.dp)
                        .noRippleClick {
                            // With no shop URL a tap does nothing, so the clipboard never receives
                            // an empty value.
                            if (AppChannelConfig.shopUrl().isNullOrEmpty()) {
                                //没有则不处理
                                return@noRippleClick
                            }
                            // Copies the same URL that is rendered inside the hint, then confirms
                            // with a toast.
                            ViewUtils.copyData(AppChannelConfig.shopUrl(), context)
                            ViewUtils.showToast("已复制登录地址")
                        }) {
                    // Text is built as one annotated string so only the URL part gets the blue,
                    // smaller style.
                    Text(
                        text = buildAnnotatedString {
                            // The embedded newline splits the hint over two lines, which the 18sp
                            // line height and 50dp box are sized for.
                            append("请前往【商户后台PC端-抖音跟拍】进行模板创建\n登录地址: ")
                            withStyle(
                                style = SpanStyle(
                                    color = Color(0xFF435FA1), fontSize = 12.sp
                                )
                            ) {
                                // shopUrl is read again here on every composition, so the shown
                                // URL follows AppChannelConfig.
                                append(AppChannelConfig.shopUrl())
                            }
                            // Suffix tells the user the banner is tappable.
                            append("(点击复制)")
                        },
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(0xFFB37D2C),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center, lineHeight = 18.sp
                    )
                }
            }

            //模板tab
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(10f)
                    .height(45.dp)
                    .background(color = Color.White)
                    .padding(end = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Runs on every composition of this row, before ScrollableTabRow reads the tab
                // width and padding values it changes; failures are swallowed inside.
                initTabMinWidthHacking()
                // Selected index follows the pager, so swiping pages moves the highlight and the
                // indicator.
                ScrollableTabRow(
                    selectedTabIndex = pagerState.currentPage,
                    modifier = Modifier
                        .zIndex(10f)
                        .weight(1f)
                        .height(45.dp),
                    backgroundColor = Color.White,
                    edgePadding = 5.dp,
                    indicator = { tabPositions ->
                        tabPositions.getOrNull(pagerState.currentPage)?.let {
                            // getOrNull means no indicator is drawn when the current page has no
                            // tab position, for example before any names have loaded.
                            TabRowDefaults.Indicator(Modifier.tabIndicatorOffset(it))
                        }
                    },
                    divider = {},
                ) {
                    // One tab per name, indexed in the same order as the pager pages, so tab i
                    // always scrolls to page i.
                    names.value.forEachIndexed { index, s ->
                        Tab(text = {
                            Text(
                                text = s,
                                fontSize = 14.sp,
                                fontFamily = FontFamily(Font(R.font.app_font_medium)),
                            )
                        },
                            selected = pagerState.currentPage == index,
                            modifier = Modifier.fillMaxHeight(),
                            onClick = {
                                tabScope.launch {
                                    // Jumps straight to the page without animation.
                                    pagerState.scrollToPage(index)
                                }
                            },
                            selectedContentColor = Color(0xff281E22),
                            unselectedContentColor = Color(0xff281E22),
                        )
                    }
                }
                // Filter icon toggles the drawer, so a second tap closes it.
                Image(
                    painter = painterResource(id = R.drawable.ic_top_filter),
                    contentDescription = "",
                    modifier = Modifier.noRippleClick {
                        // open and close are suspending animations, so they run in the coroutine
                        // scope.
                        scope.launch {
                            // Checks the state at tap time; a tap during an animation acts on
                            // whatever state isOpen reports then.
                            if (drawerState.isOpen) {
                                drawerState.close()
                            } else {
                                drawerState.open()
                            }
                        }
                    })
            }

            //内容
            HorizontalPager(count = names.value.size,
                state = pagerState,
                itemSpacing = 1.dp,
            ) { page ->
                if (page == 0) {
                    // The pager has as many pages as tab names; page 0 shows the fixed stage
                    // chips, every later page shows the view model's template stage list, or none
                    // if it is null.
                    FilterStageView(STAGES, vm)
                } else {
                    // value is read without observeAsState, so this page picks up new stage lists
                    // only when something else makes it recompose.
                    FilterStatusView(vm.multiStageTemplateStageList.value ?: arrayListOf(), vm)
                }
            }
        }

    }

    /**
     * Full-size text on a solid background, used as a simple placeholder page.
     */
    @Composable
    fun page(str: String, color: Color) {
        // Fully qualified Text, which is the same Material Text imported above.
        androidx.compose.material.Text(text = str, modifier = Modifier
            .fillMaxSize()
            .background(color = color))
    }

    /**
     * 通过反射去掉 ScrollableTabRow 的 tab 最小宽度和文字水平边距
     */
    fun initTabMinWidthHacking() = runCatching {
        // Each reflective write is tried in order; if the first throws, runCatching catches it and
        // the second is not attempted.
        hackTabMinWidth()
        // Result of runCatching is discarded, so a failure here leaves the tab row with its own
        // values and no error reaches the caller.
        hackTabTextPadding()
    }

    /**
     * Writes zero into the static minimum tab width that ScrollableTabRow uses, so tabs can be as
     * narrow as their text.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    private fun hackTabMinWidth() {
        // Top-level declarations of TabRow.kt live in this class, which Class.forName finds by
        // name at run time.
        val tabRowKtClazz = Class.forName("androidx.compose.material.TabRowKt")
        // Looks the field up by its exact name; a name change in the Material library makes this
        // throw NoSuchFieldException.
        val field = tabRowKtClazz.getDeclaredField("ScrollableTabRowMinimumTabWidth")
        // The field is private, so access checks are switched off before writing.
        field.isAccessible = true
        // Static field, so the receiver is null; Dp is an inline value class over Float, so zero
        // is written as a raw float.
        field.set(null, 0f)
    }

    //反射修改水平item边距
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    private fun hackTabTextPadding() {
        // Same approach for Tab.kt, where the horizontal text padding of each tab is declared.
        val tabKtClazz = Class.forName("androidx.compose.material.TabKt")
        // Zero padding together with zero minimum width lets tabs sit tight against each other,
        // spaced only by edgePadding.
        val field = tabKtClazz.getDeclaredField("HorizontalTextPadding")
        field.isAccessible = true
        // Static write with a null receiver, as in hackTabMinWidth; exceptions go up to
        // initTabMinWidthHacking.
        field.set(null, 0f)
    }


    /**
     * 右侧栏
     * @param pagerState PagerState 内容视图的 pager 状态
     * @param drawerState DrawerState 抽屉的状态
     * @param viewModel DouyinFollowedVM 视图对象
     */
    @Composable
    fun DrawerContent(
        pagerState: PagerState,
        drawerState: DrawerState,
        viewModel: DouyinFollowedVM
    ) {
        // Context is fetched but the drawer's actions use the view model only.
        val context = LocalContext.current
        // Restores left-to-right so the drawer's text and rows read normally inside the
        // right-to-left ModalDrawer.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Fixed 375dp width; the weighted inner column takes the remaining height above the
            // button row, which keeps the buttons at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(375.dp)
                    .background(Color.White)
            ) {
                //右侧栏 可滑动的内容
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // Filter sections depend on the shared pager's current page, so the drawer
                    // changes when the user swipes while it is closed.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp, start = 15.dp, end = 15.dp)
                    ) {
                        // Page 0 offers date, staff and store filters; every other page offers
                        // only date and store.
                        if (pagerState.currentPage == 0) {
                            //第一页
                            //时间范围
                            Text(
                                text = "日期",
                                color = Color(0xFF281E22),
                                fontSize = 16.sp
                            )
                            // Date range writes into the view model's temporary start and end
                            // fields.
                            FilterTimeView(viewModel)
                            //负责人
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                text = "负责人",
                                color = Color(0xFF281E22),
                                fontSize = 16.sp
                            )
                            // Staff chips are read from multiOptionList without observing it, so a
                            // null list shows no chips.
                            FilterStaffView(
                                viewModel.multiOptionList.value ?: arrayListOf(),
                                viewModel
                            )
                            //门店
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                text = "门店",
                                color = Color(0xFF281E22),
                                fontSize = 16.sp
                            )
                            // Store chips toggle isSelected directly on each category item.
                            FilterMultiView(
                                viewModel.multiCaptureCategoryList.value ?: arrayListOf(),
                                viewModel
                            )
                        } else {
                            //其他 节点 页
                            Text(
                                text = "日期",
                                color = Color(0xFF281E22),
                                fontSize = 16.sp
                            )
                            // Same date filter as page 0, backed by the same temporary fields, so
                            // a date chosen on one page carries over.
                            FilterTimeView(viewModel)
                            // Store filter follows the date range with the same 12dp gap as on
                            // page 0.
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                text = "门店",
                                color = Color(0xFF281E22),
                                fontSize = 16.sp
                            )
                            // Same store list as page 0, so store selections are shared across
                            // pages too.
                            FilterMultiView(
                                viewModel.multiCaptureCategoryList.value ?: arrayListOf(),
                                viewModel
                            )

                        }
                    }

                }
                //重置 / 确定
                Row(
                    modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Reset: page 0 clears the temporary filters then reloads stage data; other
                    // pages re-query that page's template.
                    Text(text = "重置",
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp)
                            .clip(RoundedCornerShape(44.dp))
                            .background(Color(0xFFF0F0F0))
                            .wrapContentHeight()
                            .padding(horizontal = 15.dp)
                            .noRippleClick {
                                // The page check is made at tap time, so reset acts on whichever
                                // page is current when tapped.
                                if (pagerState.currentPage == 0) {
                                    // clearTemp runs before refreshModeStage so the reload sees
                                    // the cleared values.
                                    viewModel.clearTemp()
                                    viewModel.refreshModeStage()
                                } else {
                                    // get is called directly on the current index, so the template
                                    // list must have an entry there; a null template, view DTO or
                                    // chief id skips the query.
                                    viewModel.multiStageTemplateList.value?.get(pagerState.currentPage)?.chiefTemplateCaseViewDTO?.chiefTemplateId?.let {
                                        // refresh = true re-queries the page identified by its
                                        // index and chief template id.
                                        viewModel.queryMultiStageTemplateCapture(
                                            pagerState.currentPage, it, refresh = true
                                        )
                                    }
                                }
                            },
                        textAlign = TextAlign.Center, color = Color(0xFF281E22), fontSize = 14.sp)
                    // Gap between the two equal-width buttons.
                    Spacer(modifier = Modifier.width(15.dp))
                    // Confirm: page 0 applies the temporary filters then reloads; other pages run
                    // the same query that reset does.
                    Text(text = "确定",
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp)
                            .clip(RoundedCornerShape(44.dp))
                            .background(
                                color = Color(0xFF7B68EE)
                            )
                            .wrapContentHeight()
                            .padding(horizontal = 15.dp)
                            .noRippleClick {
                                // filterStatus runs before refreshModeStage so the reload uses the
                                // applied filters.
                                if (pagerState.currentPage == 0) {
                                    // Applies the drawer's temporary choices inside the view
                                    // model.
                                    viewModel.filterStatus()
                                    viewModel.refreshModeStage()
                                } else {
                                    // Same lookup and preconditions as the reset branch: an entry
                                    // must exist at the current index, and a missing id means
                                    // nothing is queried.
                                    viewModel.multiStageTemplateList.value?.get(pagerState.currentPage)?.chiefTemplateCaseViewDTO?.chiefTemplateId?.let {
                                        viewModel.queryMultiStageTemplateCapture(
                                            pagerState.currentPage, it, refresh = true
                                        )
                                    }
                                }
                            },
                        textAlign = TextAlign.Center, color = Color(0xFFFFFFFF), fontSize = 14.sp)
                }
            }
        }
    }

    /**
     * 多选 的筛选内容
     * @param tempCategory List<CaptureCategory> 跟拍遴选 分类列表
     * @param viewModel DouyinFollowedVM
     */
    @Composable
    fun FilterMultiView(
        tempCategory: List<CaptureCategory>,
        viewModel: DouyinFollowedVM
    ) {
        // Adaptive grid: as many columns of at least 95dp as fit, so the 345dp inner width of the
        // drawer gives three columns.
        LazyVerticalGrid(columns = GridCells.Adaptive(minSize = 95.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Toggling writes straight into the item; the chip re-reads isSelected each time it
            // recomposes, and the view model is not notified.
            items(tempCategory) { t ->
                CheckedButton(t, t.briefDesc ?: "请检查网络") { item, checked ->
                    item.isSelected = checked
                }
            }
        }
    }


    /**
     * 负责人列表
     * @param staffCategory List<CaptureStaff> 人员列表对象
     * @param viewModel DouyinFollowedVM
     */
    @Composable
    fun FilterStaffView(
        staffCategory: List<CaptureStaff>,
        viewModel: DouyinFollowedVM
    ) {
        // Same adaptive grid as the store filter.
        LazyVerticalGrid(columns = GridCells.Adaptive(minSize = 95.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each chip observes the selected staff id separately, so one change redraws every
            // chip's selected state.
            items(staffCategory) { t ->
                val selected = viewModel.captureStaffIdUser.observeAsState().value == t.userId.toInt()
                // Selection is single-choice: only the chip whose user id matches the stored id is
                // highlighted.
                SingleButton(
                    text = t.name,
                    selected = selected,
                    modifier = Modifier.noRippleClick {
                        // Selecting a new person stores their id and reloads stage data at once.
                        if (!selected) {
                            // userId is converted to Int to match the LiveData's type; the same
                            // conversion is used in the comparison above.
                            viewModel.captureStaffIdUser.value = t.userId.toInt()
                            viewModel.refreshModeStage()
                        } else {
                            // Tapping the selected person stores 0, which matches no chip, but
                            // does not reload.
                            viewModel.captureStaffIdUser.value = 0
                        }
                    }
                )
            }
        }
    }

    /**
     * Single-choice chips for follow-shoot stage, shown as the first pager page.
     */
    @Composable
    fun FilterStageView(
        stages: List<StageEntity>,
        viewModel: DouyinFollowedVM
    ) {
        // Same adaptive grid layout as the drawer filters.
        LazyVerticalGrid(columns = GridCells.Adaptive(minSize = 95.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Example: with multiStage at 0, tapping "已跟拍" stores 2; tapping it again stores 0,
            // leaving both chips unselected.
            items(stages) { t ->
                val selected = viewModel.multiStage.observeAsState().value == t.value
                SingleButton(
                    text = t.name ?: "请检查网络",
                    selected = selected,
                    modifier = Modifier.noRippleClick {
                        // Unlike the staff filter, both selecting and clearing reload data.
                        if (!selected) {
                            viewModel.multiStage.value = t.value
                        } else {
                            viewModel.multiStage.value = 0
                        }
                        // Reload happens after the new value is stored so the request sees it.
                        viewModel.refreshModeStage()
                    }
                )
            }
        }

    }

    /**
     * 时间对象
     * @param viewModel DouyinFollowedVM
     */
    @Composable
    fun FilterTimeView(
        viewModel: DouyinFollowedVM
    ) {
        // -1 is the initial value meaning no date chosen, which TimePickerView shows as a hint.
        val startTime by viewModel.startTimeTemp.observeAsState(-1L)
        // End date uses the same -1 convention.
        val endTime by viewModel.endTimeTemp.observeAsState(-1L)
        // Two equal-width pickers separated by a fixed 40dp dash.
        Row(
            modifier = Modifier, verticalAlignment = Alignment.CenterVertically
        ) {
            // Picking a start date first sets timeScreeningDropDownId to -100, then stores the
            // date in the temporary start field.
            TimePickerView(startTime = true, modifier = Modifier.weight(1f),
                initTime = startTime,
                hintText = "开始时间",
                onCallBack = {
                    viewModel.timeScreeningDropDownId.value = -100
                    viewModel.startTimeTemp.value = it
                })
            // Dash between the two date fields.
            Text(
                text = "-",
                modifier = Modifier.width(40.dp),
                color = Color(0xFF222222),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            // End date goes through the same steps, writing the temporary end field.
            TimePickerView(startTime = false, modifier = Modifier.weight(1f),
                initTime = endTime,
                hintText = "结束时间",
                onCallBack = {
                    viewModel.timeScreeningDropDownId.value = -100
                    viewModel.endTimeTemp.value = it
                })

        }

    }


    /**
     * Date field showing either a hint or the chosen date, opening the fragment's picker on tap.
     */
    @Composable
    fun TimePickerView(
        startTime: Boolean,
        modifier: Modifier = Modifier,
        initTime: Long = -1,
        hintText: String = "选择时间",
        onCallBack: (Long) -> Unit
    ) {
        // Local copy lets the field show a newly picked date straight away inside the callback.
        var time by remember {
            mutableStateOf(initTime)
        }
        // Overwritten from initTime on every recomposition, so the caller's value always wins over
        // the local copy.
        time = initTime
        // Example: -1 shows the hint in grey; any other value is formatted as yyyy.MM.dd in dark
        // text.
        Text(
            text = if (time == -1L) hintText else time.timeFormat("yyyy.MM.dd"),
            modifier = modifier
                .size(135.dp, 32.dp)
                .clip(
                    RoundedCornerShape(50)
                )
                .background(Color(0xFFF4F6F9))
                .wrapContentHeight()
                .noRippleClick {
                    // The startTime flag picks the picker title and mode; each emitted value
                    // updates the field and then the caller.
                    selectTime(startTime) {
                        // Local update first, so the text changes even before the caller's
                        // LiveData write recomposes this view.
                        time = it
                        // Caller receives the raw value from the picker.
                        onCallBack(it)
                    }
                },
            color = if (time == -1L) Color(0xFFAAAAAA) else Color(0xFF222222),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }

    /**
     * 跟拍状态框
     * @param stages List<StageEntity> 状态列表
     * @param vm DouyinFollowedVM   ViewModel
     */
    @Composable
    fun FilterStatusView(
        stages: List<StageEntity>,
        vm: DouyinFollowedVM
    ) {
        // Single-choice chips for the template stage list shown on pages after the first.
        LazyVerticalGrid(columns = GridCells.Adaptive(minSize = 95.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each chip observes followId and compares it to its own stage value.
            items(stages) { t ->
                val selected = vm.followId.observeAsState().value == t.value
                // Null names show a fallback text instead of nothing.
                SingleButton(
                    text = t.name ?: "请检查网络",
                    selected = selected,
                    modifier = Modifier.noRippleClick {
                        // Tapping an unselected chip stores its value; tapping the selected one
                        // stores 0. Neither triggers a reload here.
                        if (!selected) {
                            vm.followId.value = t.value
                        } else {
                            vm.followId.value = 0
                        }
                    }
                )
            }
        }
    }

    /**
     * Multi-select chip whose look comes from item.isSelected and whose taps report the flipped
     * value.
     */
    @Composable
    fun CheckedButton(item: SelectItem, text: String, onCheckedChange: (SelectItem, Boolean) -> Unit) {
        // remember keeps one state object across recompositions, and also writes item.isSelected
        // into it each time, so it never drifts from the item.
        val isChecked = remember {
            mutableStateOf(item.isSelected)
        }.also {
            it.value = item.isSelected
        }
        // Checked chips get a thin red border, pale red fill and red text; unchecked ones a grey
        // fill and dark text.
        Text(text = text,
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .clip(
                    RoundedCornerShape(50)
                )
                .border(
                    width = if (isChecked.value) 0.5.dp else 0.dp,
                    color = if (isChecked.value) Color(0xFFF0142D) else Color.Transparent,
                    shape = RoundedCornerShape(50)
                )
                .background(Color(if (isChecked.value) 0xFFFFF5F5 else 0xFFF4F6F9))
                .wrapContentHeight()
                .noRippleClick { onCheckedChange(item, !isChecked.value) },
            color = Color(if (isChecked.value) 0xFFF0142D else 0xFF222222),
            fontSize = 12.sp,
            textAlign = TextAlign.Center)

    }

    /**
     * 单选实体
     * @param text String
     * @param selected Boolean
     * @param modifier Modifier
     */
    @Composable
    fun SingleButton(text: String, selected: Boolean, modifier: Modifier = Modifier) {
        // Purely visual: the caller's modifier comes first in the chain, so its click handler
        // covers the whole chip, and the styling matches CheckedButton.
        Text(text = text,
            modifier = modifier
                .fillMaxWidth()
                .height(32.dp)
                .clip(
                    RoundedCornerShape(50)
                )
                .border(
                    width = if (selected) 0.5.dp else 0.dp,
                    color = if (selected) Color(0xFFF0142D) else Color.Transparent,
                    shape = RoundedCornerShape(50)
                )
                .background(Color(if (selected) 0xFFFFF5F5 else 0xFFF4F6F9))
                .wrapContentHeight(),
            color = Color(if (selected) 0xFFF0142D else 0xFF222222),
            fontSize = 12.sp,
            textAlign = TextAlign.Center)

    }
}
