/*
 * Dispatches the choice made in a product's more-options menu: fire gets the index of the picked
 * entry, looks up its key in selectlist and runs the matching action against the fragment. Some
 * actions call a fragment method directly. Others chain a dialog or screen with a network request
 * in an Observable tied to the fragment's lifecycle, and hand the outcome to a dedicated observer
 * such as ShowMoreRemoveGoodObserver or SecKillDetailObserver. A key with no matching branch does
 * nothing.
 */
package com.briralia.handshop.fragment

import com.briralia.handshop.activity.NewGoodsReleaseAct
import com.briralia.handshop.dialog.LiveSeckillStockDialog
import com.briralia.handshop.dialog.ReleaseSecondShotGoodsDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.startWebActForResult
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ShowMoreDialogObserver(
    private val selectlist: ArrayList<KeyValue>,
    private val fragment: LiveAddGoodsFragment,
    private val item: OnlineProductInfo,
    private val isSecondShot: Boolean,
    private val goodId: Long,
    private val pos: Int
) :
    BaseObserver<Int>() {
    /**
     * position indexes selectlist, so it must fall within the list the menu was built from.
     */
    override fun fire(position: Int) {
        val value = selectlist[position]
        when (value.key) {
            LiveAddGoodsFragment.OPERATION_SET_PRICE -> {//设置进货
                fragment.setBuyingPrice(item)
            }
            LiveAddGoodsFragment.OPERATION_EDIT_GOOD_INFO -> {
                if (isSecondShot) {
                    Observable.just(fragment.liveId)
                        .flatMap {
                            // The edit dialog opens only for the anchor with a non-zero liveId;
                            // otherwise the stream completes empty and the observer gets no value.
                            if (fragment.type == LiveHelper.Type.ANCHOR && !DataUtil.isZero(fragment.liveId)) {
                                ReleaseSecondShotGoodsDialog(fragment.liveId, item).rxShow(fragment.activity)
                            } else {
                                Observable.empty()
                            }
                        }
                        .`as`(HttpApiService.autoDisposable(fragment.lifecycle))
                        .subscribe(ShowMoreSecondShotObserver(fragment))
                } else {
                    NewGoodsReleaseAct.synOrEditGoods(fragment.activity, item)
                        .subscribe(ShowMoreSynOrEditObserver(fragment))
                }
            }
            // The lookup uses goodId plus the fragment's liveId; on success SecKillDetailObserver
            // opens the detail screen.
            LiveAddGoodsFragment.OPERATION_SEE_SEC_KILL_DETAIL -> {
                HttpApiService.createLifecycleRequest(
                    HttpApiService.api.getSecKillActivityDetailByProductId(
                        goodId, fragment.liveId
                    ), fragment.lifecycle
                ).subscribe(SecKillDetailObserver(fragment, fragment.activity))
            }
            // Both keys share one confirm-then-delete flow; the title comes from comparing the key
            // to OPERATION_STOP_SALE ignoring case, so the other key gets the cancel-link title.
            LiveAddGoodsFragment.OPERATION_STOP_SALE, LiveAddGoodsFragment.OPERATION_CANCEL_COLLECTION -> {
                SimpleDialog.buildConfirmDialog(
                    if (LiveAddGoodsFragment.OPERATION_STOP_SALE.equals(value.key, true)) "确定停止售卖？" else "确定取消关联？",
                    "",
                    "确定",
                    "取消",
                    fragment.activity
                )
                    .rxShow(fragment.activity)
                    .observeOn(Schedulers.io())
                    .flatMap {
                        if (it) {
                            HashMap<String, Any>().let {
                                it["productIds"] = listOf(goodId)
                                it["liveId"] = fragment.liveId
                                // With an invalid liveId no request is sent and true is emitted,
                                // so the row is still removed locally; otherwise the server reply
                                // is mapped to true.
                                if (fragment.isInValidLiveId()) Observable.just(true)
                                else HttpApiService.api.liveDelProducts(it).map { true }
                            }
                        } else {
                            // Declining the dialog emits false, so the remove observer leaves the
                            // list untouched.
                            Observable.just(false)
                        }
                    }
                    .compose(HttpApiService.schedulersTransformer())
                    .`as`(HttpApiService.autoDisposable(fragment.lifecycle))
                    .subscribe(ShowMoreRemoveGoodObserver(goodId, fragment, pos, fragment.activity))
            }
            LiveAddGoodsFragment.OPERATION_SALE_SETTING -> {//部分售卖设置
                fragment.partSellSetting(goodId)
            }
            LiveAddGoodsFragment.OPERATION_GROUP_PURCHASE_DETAIL -> {//查看拼团详情
                // activityId is converted to Long to build the group-purchase detail address; the
                // opened page's result is subscribed to but ignored.
                fragment.requireActivity().startWebActForResult(WebUrlHelper.getGroupPurchasingDetailUrl(item.activityId.toLong())).subscribe()
            }
            LiveAddGoodsFragment.OPERATION_SALE_STUTUS_CONFIG -> fragment.configSaleStatus(pos, item)
            LiveAddGoodsFragment.OPERATION_ADD_STOCK -> {
                // Stock is added through a dialog on the child fragment manager; its emission
                // drives the toast and refresh in ShowMoreAddStockObserver.
                LiveSeckillStockDialog.rxShow(fragment.childFragmentManager, fragment.liveId, item.activityId.toLong())
                    .lifecycleNor(fragment.lifecycle)
                    .baseSub(ShowMoreAddStockObserver(fragment, fragment.context))
            }
        }
    }
}
