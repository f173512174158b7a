package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.briralia.handshop.R
import com.briralia.handshop.compose.IconText
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge

/**
 * Holds the composables for the proxy plan screen.
 */
class ProxyPlan {

    /**
     * Renders the account section header: a title row with the add and toggle actions, the
     * nickname/ID search box, and the column header for the account table.
     */
    @WhiteBGPreviews
    @Composable
    fun ProxyAccountTitle(
        vm: ProxyPlanVM = viewModel(),
    ) {

        // Both paging collectors read the same flow. `items` feeds the click, search and clear
        // handlers and the empty-list modifier. `items2` is used only to decide emptiness.
        val uiState = vm.uiState

        val state = uiState.proxyPlanFlow.collectAsState()

        val items = vm.accountListPageFlow.collectAsLazyPagingItems()

        val items2 = vm.accountListPageFlow.collectAsLazyPagingItems()

        // itemSnapshotList holds only pages loaded so far, so this is also true before the first
        // page arrives. While it is true, the table header is hidden and the toggle is disabled.
        val allAccountIsEmpty = items2.itemSnapshotList.isEmpty()

        val scope = rememberCoroutineScope()

        val focusRequester = remember { FocusRequester() }

        // Keyed on Unit, so the effect runs once when this enters composition and is not restarted
        // on recomposition.
        LaunchedEffect(key1 = Unit, block = { proxyAccountTitleEffect(vm) })

        // The empty-list modifier is appended only when `items` has no loaded items. It goes after
        // the paddings, so it cannot drop them.
        Column(
            Modifier
                .background(color = composeColor(R.color.white))
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .padding(top = 17.dp)
                .ifRun(items.itemCount <= 0, emptyAccountListModifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 选择账号
            Row(
                verticalAlignment = Alignment.Top
            ) {

                // 标题
                Text(
                    modifier = Modifier.weight(1f),
                    text = "选择账号代发",
                    color = composeColor(R.color.black_222222),
                    fontSize = 14.sp
                )

                // Adding accounts is allowed in release mode, or in detail mode while the plan has
                // not ended.
                if (
                    vm.isReleaseMode() || (vm.isDetailMode() && !state.value.planEnded())
                ) {

                    // 添加账号
                    IconText(
                        modifier = Modifier.noRippleClick(onClick = openAccountPicker(vm, scope, items)),
                        color = "#435FA1".composeColor(),
                        fontSize = 13.sp,
                        icon = listOf(R.drawable.img_proxy_plan_add_plus, " 添加账号")
                    )
                }

                // 全部开启 或者全部关闭
                if (!state.value.planEnded()) {

                    // The toggle is shown only while the plan has not ended. It keeps its place
                    // but ignores taps while no account is loaded. Its label follows
                    // uiState.isOpenAll().
                    Text(
                        modifier = Modifier
                            .ifRun(condition = allAccountIsEmpty || state.value.planEnded(), disabledToggleModifier)
                            .noRippleClick(
                                onClick = proxyAccountTitleToggle(
                                    enabled = !allAccountIsEmpty && !state.value.planEnded(),
                                    vm = vm,
                                    uiState = uiState,
                                    items = items
                                )
                            )
                            .padding(start = 10.dp),
                        text = uiState.isOpenAll().judge("全部关闭", "全部开启"),
                        color = "#435FA1".composeColor(),
                        fontSize = 13.sp
                    )
                }

            }


            Spacer(modifier = Modifier.height(16.dp))

            // 搜索框
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp)
                    .background(
                        color = composeColor(R.color.grey_f4f4f4),
                        shape = RoundedCornerShape(15.dp)
                    )
                    .padding(start = 11.5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // 搜索小图标
                Image(
                    painter = R.drawable.icon_souuo1.composePaint(),
                    contentDescription = "",
                    modifier = Modifier.wrapContentSize(),
                    contentScale = ContentScale.Inside
                )

                // 输入框
                MTextFieldObject.MTextField(
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .fillMaxSize()
                        .weight(1f)
                        .focusRequester(focusRequester = focusRequester),
                    value = vm.keywordState.value,
                    hint = "搜索抖音昵称/ID".span(
                        SpanStyle(color = composeColor(R.color.grey_a4a4a4), fontSize = 14.sp)
                    ).toAnnotatedString(),
                    alignment = Alignment.CenterStart,
                    hintAlignment = Alignment.CenterStart,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = keywordSubmit(vm = vm, accounts = items)),
                    singleLine = true,
                    maxLines = 1,
                    textStyle = TextStyle(
                        color = composeColor(R.color.black_222222),
                        fontSize = 14.sp
                    ),
                    onValueChange = keywordChanged(vm = vm, accounts = items)
                )

                // 清除关键字的小眉毛
                if (vm.keywordState.value.isNotEmpty()) {

                    // The clear icon exists only while the keyword is non-empty, so it disappears
                    // as soon as the keyword is cleared.
                    Image(
                        painter = R.drawable.close_icon.composePaint(),
                        contentDescription = "",
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                            .noRippleClick(onClick = clearKeyword(vm = vm, accounts = items)),
                        contentScale = ContentScale.Inside
                    )
                }
            }

            // Together with the header row's 20dp top padding, this leaves 40dp between the search
            // box and the column titles.
            Spacer(modifier = Modifier.height(20.dp))

            // 表头显示判断 --> 有无添加账号
            if (!allAccountIsEmpty) {

                // Weights 2 and 1 split the width left after the unweighted last title. For
                // example, 300dp of leftover space gives 200dp and 100dp.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 17.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // 抖音账号
                    Text(
                        modifier = Modifier.weight(2f),
                        text = "抖音账号",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 13.sp
                    )

                    // 所属员工
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "所属员工",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 13.sp
                    )

                    // This title has no weight, so it is measured at its own text width before the
                    // weighted titles share the rest.
                    Text(
                        text = "开启代发",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 13.sp
                    )
                }

            }
        }
    }
}
