/*
 * Renders a confirmation screen where the user reviews categories of works chosen from a paged
 * list and confirms them. The list rows are drawn from the view model's paging flow, and each row
 * is checked when its id appears in the state's selected list. The same selected list feeds the
 * footer summary counts and decides whether the confirm button responds. The category mode and the
 * state's address flag together choose what confirming does: navigating to address entry,
 * uploading through the view model, or starting the works-done activity.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import androidx.paging.compose.collectAsLazyPagingItems
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.CommonNavTitle
import com.briralia.handshop.compose_component.refresh.Refresh
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.composelib.ext.annotatedString.append
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor

@Composable
internal fun AddWorksConfirmScreen(
    mode: StoreSettingUiState.CategoryMode,
    controller: NavHostController,
    works: AddWorks,
    vm: BSCSettingVM,
    state: StoreSettingUiState,
    activity: FragmentActivity
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(R.color.grey_f4f4f4.composeColor())
    ) {
        // Title reads 添加作品 for DEFAULT and PROXY_PLAN and 关联作品集 for every other mode; the right
        // slot is intentionally empty.
        CommonNavTitle(
            text = if (mode == StoreSettingUiState.CategoryMode.DEFAULT ||
                mode == StoreSettingUiState.CategoryMode.PROXY_PLAN
            ) "添加作品" else "关联作品集",
            rightContent = {},
            controller = controller
        )
        // The header works item is shown only in DEFAULT mode, so other modes start the list right
        // under the title.
        if (mode == StoreSettingUiState.CategoryMode.DEFAULT) works.HeaderWorksItem(vm)
        // weight(1f) lets the list take all height left between the header and the footer row,
        // keeping the address tip and confirm bar pinned at the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // Collecting inside composition ties the paging items to this screen's lifecycle, so
            // the same flow is reused across recompositions.
            val dataLazyItems =
                vm.categoryFlowData.collectAsLazyPagingItems()
            // On a load error the empty-state view offers a button that launches work creation
            // from the hosting activity.
            Refresh(
                dataLazyItems,
                onError = {
                    ErrorView(
                        text = "您还没有作品，快点去发布作品吧",
                        btText = "去添加"
                    ) { ComponentJump.createWork().startActivity(activity) }
                })
            {
                // A row counts as checked when any selected entry shares its id; this is a linear
                // scan of the selection for each visible row.
                CheckBoxWorks(
                    state.selCategoryList.firstOrNull { items -> items.id == it.id } != null,
                    it, works, state
                )
            }
        }
        // The address tip is shown whenever poiExist is not true.
        if (!state.poiExist.isTrue()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 20.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Plain text is followed by an inline slot 4em wide and 1.5em tall; tapping it
                // opens address entry with costCalculationTag set to true.
                SpannableText(
                    text = listOf(
                        // add address tip
                        "当前还未添加门店地址，完善地址有助于引流客户到店，",
                        MInlineTextContent(
                            width = 4.em,
                            height = 1.5.em
                        ) {
                            ComponentJump.addAddress(
                                costCalculationTag = true
                            ).startActivity(activity)
                        }
                    ),
                    fontSize = 13.sp,
                    color = R.color.grey_888888.composeColor()
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(83.dp)
                .background(R.color.white.composeColor()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier.weight(1f),
            ) {
                // For example, two selected categories with scriptNum 3 and 5 and usableNum 1 and
                // 2 produce 已选择2个分类，包含8个脚本，3个未发布作品, with the 3 drawn in the primary colour.
                if (state.selCategoryList.isNotEmpty()) {
                    val scriptCount =
                        state.selCategoryList.sumOf { items -> items.scriptNum }
                    val usableNum =
                        state.selCategoryList.sumOf { items -> items.usableNum }
                    Text(
                        text = "已选择${state.selCategoryList.size}个分类，包含${scriptCount}个脚本，".span()
                            .append(usableNum.toString().span(SpanStyle(color = AppTheme.colorPrimary.color)))
                            .append("个未发布作品".span())
                            .toAnnotatedString(),
                        modifier = Modifier.padding(start = 15.dp, end = 10.dp, top = 26.dp),
                        color = R.color.black_222222.composeColor(),
                        fontSize = 12.sp
                    )
                }
            }
            // The alpha modifier comes before background, so the gradient and the label are both
            // drawn at half opacity when nothing is selected.
            Box(
                modifier = Modifier
                    .padding(end = 15.5.dp, top = 15.dp)
                    .size(100.dp, 40.dp)
                    .ifRun(state.selCategoryList.isEmpty()) {
                        alpha(0.5f)
                    }
                    .background(
                        brush = Brush.horizontalGradient(AppTheme.colorPrimary.gradient),
                        shape = RoundedCornerShape(20.dp)
                    )
                    .noRippleClick {
                        // Branch order matters. An empty selection does nothing. In PROXY_PLAN
                        // mode without an address, the user is routed to address entry before any
                        // upload. Otherwise PROXY_PLAN uploads through the view model, and every
                        // other mode passes the selected list to the works-done activity.
                        when {
                            state.selCategoryList.isEmpty() -> Unit
                            mode == StoreSettingUiState.CategoryMode.PROXY_PLAN && !state.poiExist.isTrue() -> {
                                //校验地址信息
                                controller.navigate(Routers.A_ADD_ADDRESS)
                            }

                            mode == StoreSettingUiState.CategoryMode.PROXY_PLAN -> vm.uploadData()
                            else -> ComponentJump.setWorksDone(state.selCategoryList)
                                .startActivity(activity)
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "确认",
                    color = R.color.white.composeColor(),
                    fontSize = 14.sp
                )
            }
        }
    }
}
