/*
 * Supplies the product and coupon rows of the marketing release page, and the handlers that change
 * its row list. A picked product reaches SelectRelationProductObserver, which builds an item model
 * of the kind named by the page's current marketing type and appends it to the shared snapshot
 * list. RemoveItemAction drops rows from that same list by index, and the rows recompose from it.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.modle.toLongCentPrice
import com.briralia.handshop.release_marketing.model.item.ActivityItemModel
import com.briralia.handshop.release_marketing.model.item.BoostActiviyItemModel
import com.briralia.handshop.release_marketing.model.item.CouponItemModel
import com.briralia.handshop.release_marketing.model.item.GroupPurchaseItemModel
import com.briralia.handshop.release_marketing.model.item.SeckillActivityItemModel
import com.briralia.handshop.release_marketing.state.CouponUiState
import com.briralia.handshop.release_marketing.state.UnityUiState
import com.briralia.handshop.release_marketing.vm.MarketingType
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The rows of a help (boost) activity: the product with its title, which has no settings of its own. */
internal class BoostProductContent(val uiState: UnityUiState) {
    /**
     * Passes an empty content lambda to ItemGoodsColumn, so a boost row adds nothing beneath the
     * product. The move and remove callbacks default to null.
     */
    @Composable
    fun boosGoodsItemColumn(
        index: Int,
        listSize: Int,
        item: BoostActiviyItemModel,
        onUpMove: ((Int) -> Unit)? = null,
        onDownMove: ((Int) -> Unit)? = null,
        onRemoveItem: ((Int) -> Unit)? = null,
    ) = ItemGoodsColumn(index, listSize, activityModel = item, onUpMove = onUpMove, onDownMove = onDownMove, onRemoveItem = onRemoveItem) {}
}

/** The coupon rows of a coupon activity, numbered 优惠券1, 优惠券2, ... */
class CouponContent(val activity: FragmentActivity, val uiState: UnityUiState, val couponUiState: CouponUiState) {
    /**
     * Hands the label 优惠券 to ItemColumn together with the index. The coupon row adds no content of
     * its own.
     */
    @Composable
    fun CouponItemColumn(
        index: Int,
        listSize: Int,
        item: CouponItemModel,
        onUpMove: ((Int) -> Unit)? = null,
        onDownMove: ((Int) -> Unit)? = null,
        onRemoveItem: ((Int) -> Unit)? = null,
    ) = ItemColumn(index, listSize, "优惠券", activityModel = item, onUpMove = onUpMove, onDownMove = onDownMove, onRemoveItem = onRemoveItem) {}
}

/** Removes the row at the index it is handed. */
internal class RemoveItemAction(private val list: SnapshotStateList<ActivityItemModel>) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // The index must lie within the list, because removeAt throws otherwise.
        list.removeAt(index)
    }
}

/** A product picked for the activity becomes a row of the page's current kind. */
internal class SelectRelationProductObserver(
    private val productListState: SnapshotStateList<ActivityItemModel>,
    private val page: MarketingGoodsPage
) : Observer<OnlineProductInfo> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(product: OnlineProductInfo) {
        // Boost and group-purchase types each get their own model. Every other type value falls
        // through to a SeckillActivityItemModel.
        val item = when (page.uiState.marketingTypeState.value) {
            MarketingType.BOOST.type -> BoostActiviyItemModel()
            MarketingType.GroupPurchase.type -> GroupPurchaseItemModel()
            else -> SeckillActivityItemModel()
        }
        item.itemId = product.id
        item.itemTitle = product.name ?: ""
        // Both titles start as the product name, or as an empty string when the product has none.
        item.itemTitleOld = product.name ?: ""
        // The cover uses coverImage and falls back to mainImageUrl when coverImage is null.
        item.coverImg = product.coverImage ?: product.mainImageUrl
        // retailPrice is converted to a long cent value, then formatted with two decimals for
        // display.
        item.retailPriceDesc = product.retailPrice.toLongCentPrice().formatPriceTwoDecimal()
        productListState.add(item)
    }

    /**
     * Errors and completion are ignored, so the list keeps whatever rows were added before.
     */
    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
