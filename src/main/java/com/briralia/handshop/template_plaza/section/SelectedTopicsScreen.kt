/*
 * Builds a topic screen with Jetpack Compose: SelectedTopicsScreen wraps a Material Scaffold whose
 * top bar, drawer and body are all fed from one PlanPageVM, with the view model's req object used
 * as the filter state. FilterContent draws a filter form that only reads the PlanListReq it is
 * given and reports each tap through callbacks, so the caller decides how the request changes and
 * when results reload. topTips is a standalone banner that shows the shop login address and copies
 * it on tap.
 */
package com.briralia.handshop.template_plaza.section

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.douyin_followed.entity.PlanListReq
import com.briralia.handshop.douyin_followed.ui.plan.PlanPageVM
import com.briralia.handshop.douyin_followed.ui.record.FilterItem
import com.briralia.handshop.douyin_followed.ui.record.rememberSortComponentState
import com.briralia.handshop.utils.AppUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor

/**
 * 精选话题
 */
@Composable
fun SelectedTopicsScreen(
    vm: PlanPageVM = viewModel(),
    title: String,
    showBack: Boolean = true,
    isShowRecord: Boolean = false
) {
    // The view model's request object doubles as the UI state handed to the drawer.
    val uiState = vm.req
    val context = LocalContext.current
    // Built from the view model's sortMenuList and remembered across recompositions; only the body
    // receives it.
    val sortState = rememberSortComponentState(vm.sortMenuList)
    // The same scaffold state and coroutine scope go to both the drawer and the body, so both work
    // on one drawer state; opening or closing a Material drawer is a suspend call and needs such a
    // scope.
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()

    Column(
        Modifier
            .fillMaxSize(),
        Arrangement.Top,
        Alignment.Start
    ) {
        // Everything inside, the drawer included, is laid out right-to-left, so the Scaffold's
        // start edge, where the drawer slides in, is on the right; nested composables inherit this
        // direction unless they set their own.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Scaffold(
                scaffoldState = scaffoldState,
                topBar = {
                    selectedTopicsTopBar(title, showBack, context, vm)
                },
                drawerContent = {
                    selectedTopicsDrawer(uiState, scaffoldState, vm, context, coroutineScope)
                },
                content = { paddingValues ->
                    selectedTopicsBody(context, vm, sortState, coroutineScope, scaffoldState)
                },
            )
        }

    }

    vm.getListData(context)
}

@Composable
fun topTips(context: Context) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color(0xFFFFF9F0))
            .height(50.dp)
            .noRippleClick {
                // With a null or empty shop URL a tap does nothing, while the banner text below
                // still renders.
                if (AppChannelConfig.shopUrl().isNullOrEmpty()) {
                    return@noRippleClick
                }
                // The copy goes first and the toast only confirms it.
                ViewUtils.copyData(AppChannelConfig.shopUrl(), context)
                ViewUtils.showToast("已复制登录地址")
            },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = buildAnnotatedString {
                append("请前往【商户后台PC端-抖音跟拍】进行模板创建\n登录地址: ")
                // Only the URL span gets the blue colour; the text around it takes the Text's own
                // colour.
                withStyle(
                    style = SpanStyle(
                        color = Color(0xFF435FA1),
                        fontSize = 12.sp
                    )
                ) {
                    append(AppChannelConfig.shopUrl())
                }
                append("(点击复制)")
            },
            modifier = Modifier
                .align(Alignment.Center),
            color = Color(0xFFB37D2C),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp
        )
    }
}


@Composable
fun FilterContent(
    uiState: PlanListReq,
    onPlanStatusChanged: (Int?) -> Unit,
    onSourceChanged: (Int?) -> Unit,
    onReset: () -> Unit,
    onFilterChanged: (PlanListReq) -> Unit
) {
    // Fixed top and bottom padding frame the form; the inner column takes weight 1f, so it fills
    // the remaining height and scrolls, which keeps the divider and buttons pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 86.dp, bottom = 36.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(
                    rememberScrollState()
                ),
            Arrangement.Top,
            Alignment.Start
        ) {
            //是否跟拍
            Text(
                modifier = Modifier
                    .padding(start = 15.dp),
                fontSize = 14.sp,
                color = composeColor(com.briralia.handshop.R.color.black_222222),
                text = "是否跟拍",
            )

            //状态选项
            Row(
                Modifier
                    .padding(start = 15.dp, end = 15.dp, top = 15.dp)
                    .fillMaxWidth(),
                Arrangement.Start,
                Alignment.Top
            ) {
                // Selected only while isFollowCapture is null; tapping reports null and leaves
                // clearing the filter to the caller.
                FilterItem(
                    Modifier.weight(1f),
                    "全部",
                    uiState.isFollowCapture == null
                ) {
                    onPlanStatusChanged.invoke(null)
                }

                // isFollowCapture is a collection: this item is selected when every element is 2,
                // e.g. [2] or [2, 2], but not for null or [1, 2]. An empty collection passes
                // all(), so it would mark this item and the next one together.
                FilterItem(
                    Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    "已跟拍",
                    uiState.isFollowCapture?.all { it == 2 } ?: false
                ) {
                    onPlanStatusChanged.invoke(2)
                }
                FilterItem(
                    Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    "未跟拍",
                    uiState.isFollowCapture?.all { it == 1 } ?: false
                ) {
                    // Reports the single status code 1; turning it into the request's collection
                    // is up to the callback.
                    onPlanStatusChanged.invoke(1)
                }
            }

            //来源
            Text(
                modifier = Modifier
                    .padding(start = 15.dp, top = 30.dp),
                fontSize = 14.sp,
                color = composeColor(com.briralia.handshop.R.color.black_222222),
                text = "来源",
            )

            //来源选项
            Row(
                Modifier
                    .padding(start = 15.dp, end = 15.dp, top = 15.dp)
                    .fillMaxWidth(),
                Arrangement.Start,
                Alignment.Top
            ) {
                // A null source means no source filter, which is what this item shows and reports.
                FilterItem(
                    Modifier.weight(1f),
                    "全部",
                    uiState.source == null
                ) {
                    onSourceChanged.invoke(null)
                }

                // 0 is the fixed code for this item, independent of the app's channel.
                FilterItem(
                    Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    "总部",
                    uiState.source == 0
                ) {
                    onSourceChanged.invoke(0)
                }
                // The label joins the app name with a suffix, and the code is the channel config
                // string parsed to an Int: with "3", this item is selected when source == 3 and a
                // tap reports 3. A non-numeric value makes parseInt throw NumberFormatException
                // during composition.
                FilterItem(
                    Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    AppUtil.getAppName(LocalContext.current) + "平台",
                    uiState.source == Integer.parseInt(AppChannelConfig.getSource())
                ) {
                    onSourceChanged.invoke(Integer.parseInt(AppChannelConfig.getSource()))
                }
            }
        }

        // Separates the scrolling options from the fixed button row.
        HorizontalDivider()

        // 按钮
        Row(
            Modifier
                .padding(start = 15.dp, end = 15.dp, top = 13.dp)
                .fillMaxWidth(),
            Arrangement.Start,
            Alignment.Top
        ) {
            // Reset is passed straight through; the form never changes uiState itself, so the
            // caller must reset it.
            OutlinedButton(
                onClick = onReset,
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp),
                border = BorderStroke(
                    0.7.dp,
                    composeColor(com.briralia.handshop.R.color.gray_cccccc)
                ),
                shape = RoundedCornerShape(20.dp),
            ) {
                Text(
                    text = "重置",
                    style = TextStyle(
                        color = composeColor(R.color.gray_cccccc),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W700
                    )
                )
            }
            GradientButton(
                text = "确定",
                modifier = Modifier
                    .padding(start = 15.dp)
                    .weight(1f)
                    .height(40.dp),
                textColor = Color.White,
                gradientColor = arrayListOf(
                    "#F23F44".composeColor(),
                    "#FC6B3F".composeColor(),
                ),
                shape = RoundedCornerShape(20.dp)
            ) {
                // Hands back the same uiState instance the form received, so what gets applied is
                // whatever state the callbacks have left in that object or given to the caller.
                onFilterChanged.invoke(uiState)
            }
        }
    }
}
