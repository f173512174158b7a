/*
 * Composes the editable fields of one group-purchase item inside a column: the group price, a
 * deposit switch, a deposit price shown only while the switch is on, a fixed hint, the group size
 * input, an optional block of further settings, a divider and the expand button. Each displayed
 * value is read from one of the constructor's MutableState fields, so Compose recomposes this
 * content when that state changes. Every change callback is an action object built from the shared
 * groupPurchaseModel and its matching state, so edits reach both through those actions.
 * isAllowEdit is passed to every input and to both price click actions, so all of them follow one
 * edit mode.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.release_marketing.model.item.GroupPurchaseItemModel
import com.briralia.handshop.utils.composeColor

/**
 * 商品内容
 *
 */
internal class GroupPurchaseItemColumnContent(
    private val isAllowEdit: Boolean,
    private val groupPurchaseContent: GroupPurchaseContent,
    private val groupPurchaseModel: GroupPurchaseItemModel,
    private val groupPurchasePrice: MutableState<String>,
    private val enableDeposit: MutableState<Int>,
    private val depositPrice: MutableState<String>,
    private val groupLimit: MutableState<Int>,
    private val isExpand: MutableState<Boolean>
) {

    /**
     * 商品内容
     *
     */
    @Composable
    operator fun invoke(itemGoodsColumn: ColumnScope) {

        // 设置拼团价
        PriceSetting(
            price = groupPurchasePrice.value,
            title = "拼团价",
            isEdit = isAllowEdit,
            modifier = Modifier.noRippleClick(
                action = PriceClickAction(
                    isAllowEdit,
                    groupPurchaseContent
                )
            ),
            callBack = PriceChangeAction(
                data = groupPurchaseModel,
                group = groupPurchasePrice
            )
        )
        // 开启定金支付
        SwitchButtonView(
            switchChecked = enableDeposit.value.isTrue(),
            isEdit = isAllowEdit,
            text = "开启定金支付",
            onclick = DepositSwitchAction(groupPurchaseModel, enableDeposit)
        )
        // 有定金时才显示
        if (enableDeposit.value.isTrue()) {
            // 设置定金
            PriceSetting(
                price = depositPrice.value,
                title = "定金",
                isEdit = isAllowEdit,
                modifier = Modifier.noRippleClick(
                    action = DepositClickAction(
                        isAllowEdit,
                        groupPurchaseContent
                    )
                ),
                callBack = DepositChangeAction(groupPurchaseModel, depositPrice)
            )
        }
        // 定金描述
        Text(
            "开启后，用户在下单时只需要先支付定金金额，即可锁定当前商品的拼团价。",
            color = composeColor(id = R.color.gray_888888),
            fontSize = 12.sp
        )
        // 成团人数
        InputNumber(
            value = groupLimit.value,
            title = "成团人数",
            placeholder = "请输入单个团人数",
            digit = true,
            isEdit = isAllowEdit,
            callBack = GroupLimitChangeAction(groupPurchaseModel, groupLimit)
        )
        // 更多设置
        if (isExpand.value) {
            // This block renders only while isExpand is true. Reading isExpand.value during
            // composition subscribes this content to that state. When MoreSettingAction, which is
            // given the same isExpand state below, changes it, the block appears or disappears on
            // the next recomposition.
            groupPurchaseContent.moreSetting(groupPurchaseModel = groupPurchaseModel)
        }
        // 分割线
        HorizontalDivider()

        // 更多设置按钮
        groupPurchaseContent.moreSettingBtn(
            isExpand = isExpand.value,
            onValueChange = MoreSettingAction(
                groupPurchaseModel,
                isExpand
            )
        )

    }

}
