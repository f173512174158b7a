/*
 * Renders the activity's goods list for the release-marketing screen and the button that adds to
 * it. marketingGoods adds one row per entry of uiState.currentActivityProduct() to a lazy list,
 * choosing the row composable by the current marketing type. Moving, removing and adding rows all
 * change that same list. The add button either appends an empty coupon or opens a product picker
 * whose observer writes its results back into the list. The boost, group-purchase and coupon
 * helpers are built lazily, on first use.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.fragment.SelectRelationContentFragment
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.release_marketing.model.item.ActivityItemModel
import com.briralia.handshop.release_marketing.model.item.BoostActiviyItemModel
import com.briralia.handshop.release_marketing.model.item.CouponItemModel
import com.briralia.handshop.release_marketing.model.item.GroupPurchaseItemModel
import com.briralia.handshop.release_marketing.model.item.SeckillActivityItemModel
import com.briralia.handshop.release_marketing.state.UnityUiState
import com.briralia.handshop.release_marketing.vm.MarketingType
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.lifecycleNor
import java.util.Collections

/**
 * The activity hosts the picker fragment and supplies the lifecycle its subscription is bound to;
 * uiState holds the product list and the type, edit and switch flags read here.
 */
class MarketingGoodsPage(val activity: FragmentActivity, val uiState: UnityUiState) {

    /**
     * Opens the product picker for the given list; SelectRelationProductObserver receives both the
     * list and this page, so picked goods are applied outside this method.
     */
    private fun selectRelationProduct(
        productListState: SnapshotStateList<ActivityItemModel>
    ) {
        SelectRelationContentFragment.selectActivityGoods(
            activity, productListState, 1
        ).lifecycleNor(activity.lifecycle).subscribe(
            SelectRelationProductObserver(
                productListState, this@MarketingGoodsPage
            )
        )
    }

    /**
     * Lazy, so a helper is only built the first time a row of its marketing type is drawn.
     */
    internal val boostProductContent: BoostProductContent by lazy {
        BoostProductContent(uiState)
    }
    internal val groupPurchaseContent: GroupPurchaseContent by lazy {
        GroupPurchaseContent(activity, uiState)
    }
    val couponContent by lazy {
        CouponContent(activity, uiState, uiState.getCouponUiState())
    }


    /**
     * Reads the product list once and makes three lambdas over that instance; every row gets the
     * same move and remove actions, so a row edits the shared list directly.
     */
    fun marketingGoods(lazyListScope: LazyListScope) {
        val marketingGoodsList = uiState.currentActivityProduct()
        // For example, moving up the row at index 2 swaps positions 2 and 1, while onDownMove on
        // index 2 swaps positions 2 and 3.
        val onUpMove = { item: Int ->
            Collections.swap(marketingGoodsList, item, item - 1)
        }
        val onDownMove = { item: Int ->
            Collections.swap(marketingGoodsList, item, item + 1)
        }
        val onRemoveItem = RemoveItemAction(marketingGoodsList)

        lazyListScope.itemsIndexed(marketingGoodsList) { index, model ->
            if (index > 0) {
                Spacer(modifier = Modifier.height(10.dp))
            }
            // The type is read again for each row and each model is cast to the class of that
            // type, so the list must hold only items of the current type. A type with no branch
            // draws only the spacer.
            when (uiState.marketingTypeState.value.toInt()) {
                MarketingType.SECKILL.type -> {
                    SeckillGoodsItemColumn(
                        index = index,
                        itemCount = marketingGoodsList.size,
                        seckillActivityModel = model as SeckillActivityItemModel,
                        onUpMove = onUpMove,
                        onDownMove = onDownMove,
                        onRemoveItem = onRemoveItem
                    )
                }

                MarketingType.BOOST.type -> {
                    boostProductContent.boosGoodsItemColumn(
                        index = index,
                        listSize = marketingGoodsList.size,
                        item = model as BoostActiviyItemModel,
                        onUpMove = onUpMove,
                        onDownMove = onDownMove,
                        onRemoveItem = onRemoveItem
                    )

                }

                MarketingType.GroupPurchase.type -> {
                    groupPurchaseContent.groupPurchaseItemColumn(
                        index = index,
                        itemCount = marketingGoodsList.size,
                        groupPurchaseModel = model as GroupPurchaseItemModel,
                        onUpMove = onUpMove,
                        onDownMove = onDownMove,
                        onRemoveItem = onRemoveItem
                    )
                }

                MarketingType.Coupon.type -> {
                    val item = model as CouponItemModel
                    // While editing an activity whose start time is still later than the server
                    // time, the coupon's isActivity flag is cleared before the row is drawn, on
                    // every recomposition.
                    if (uiState.isEdit() && uiState.activityStartTime > Config.serverTime()) {
                        item.isActivity = false
                    }
                    couponContent.CouponItemColumn(
                        index = index,
                        listSize = marketingGoodsList.size,
                        item = item,
                        onUpMove = onUpMove,
                        onDownMove = onDownMove,
                        onRemoveItem = onRemoveItem
                    )
                }
            }
        }

    }


    @Composable
    private fun addItemButn(maxSize: Int, btnName: String, onClick: () -> Unit) {
        val list = uiState.currentActivityProduct()
        if (list.isNotEmpty()) {
            Spacer(modifier = Modifier.height(10.dp))
        }
        if (list.size < maxSize) {
            Box(modifier = Modifier.fillMaxWidth().height(55.dp)) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(composeColor(R.color.white))
                        .fillMaxHeight()
                        .noRippleClick { onClick() }
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_add_goods), contentDescription = ""
                    )
                    Text(
                        text = btnName, color = composeColor(R.color.red_f0142d), fontSize = 14.sp
                    )
                }

                // Overlay that blocks adding while the shared assist count is enabled during editing
                if (uiState.helpShareSwitchState.value.isTrue() && uiState.isEdit()) {
                    // Declared after the Row in the same Box, so it sits on top and its click
                    // shows the toast in place of the Row's add action.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background("#59ffffff".composeColor())
                            .fillMaxHeight()
                            .noRippleClick(onClick = ShareAssistToastAction)
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
    }

    @Composable
    fun addItemButn() {
        // Coupons are added at once as an empty CouponItemModel with isActivity false, while every
        // other type goes through the picker. Both share the limit of 20.
        if (uiState.marketingTypeState.value.toInt() == MarketingType.Coupon.type) {
            addItemButn(maxSize = 20, btnName = "添加优惠券", onClick = {
                uiState.currentActivityProduct().add(CouponItemModel().apply { isActivity = false })
            })
        } else {
            addItemButn(20, "添加商品") {
                selectRelationProduct(productListState = uiState.currentActivityProduct())
            }
        }
    }

}
