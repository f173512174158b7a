package com.briralia.handshop.helper

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.link.QMUILinkTouchMovementMethod
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.briralia.beautiful.R
import com.briralia.handshop.activity.ChatAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.ProductRecommendDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Conversation
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable

/**
 * What the product lists do with a row: the taps on a row's buttons ([onItemChildClick]) and
 * the product picture ([loadProductImage]). [isFromStaff]: the list is a staff member's (the
 * visitors page shows the staff member's own visitors); [taskModel]: the task the list was opened
 * for, if any; [isTask]: the rows are tasks rather than products.
 */
open class OnlineProductListHelper(
    val adapter: BaseQuickAdapter<*, *>?,
    val activity: FragmentActivity?
) {

    /** For a list in [refreshLayout] (the rows' taps here change nothing that needs a reload). */
    constructor(refreshLayout: RefreshLayout?, adapter: BaseQuickAdapter<*, *>?, activity: FragmentActivity?) : this(adapter, activity)

    var isFromStaff = false
        private set

    var taskModel: TaskCenterContentModel? = null

    var isTask = false
        private set

    /** The kind of button the rows show, as the shop's display settings give it for the layout. */
    var btnType: Int? = null

    fun setIsFromStaff(fromStaff: Boolean) {
        isFromStaff = fromStaff
    }

    fun setTask(task: Boolean) {
        isTask = task
    }

    /**
     * A row's button was tapped: the row opens the product's page, the visit count its visitors,
     * 更多 the product's 推荐 switch (the row's recommended mark follows it).
     * A row without a product, or a screen already gone, does nothing.
     */
    open fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
        productInfo: OnlineProductInfo?
    ) {
        val act = activity ?: return
        val product = productInfo ?: return
        when (view?.id) {
            R.id.itemLayout -> openProductDetails(act, product.id)
            R.id.tvVisitorCount, R.id.tvVisitCount, R.id.layoutVisitorInfo ->
                WebActivity.start(act, WebUrlHelper.getVisitorsUrl(SOURCE_TYPE_PRODUCT, product.id, isFromStaff), "访客")
            R.id.btnMore -> ProductRecommendDialog().show(act, product.id, product.isRecommendProduct).lifecycleNor(act.lifecycle)
                .subscribe { product.setRecommendProduct(it); adapter?.run { notifyItemChanged(position + headerLayoutCount) } }
        }
    }

    /** The product's page from this list's screen (see the companion's [openProductDetails]). */
    fun openProductDetails(productId: Long?, sourceType: Int, liveId: Long?, isStaff: Boolean) {
        openProductDetails(activity, productId, sourceType, liveId, isStaff)
    }

    companion object {
        /** The visitors page's source type of a product. */
        const val SOURCE_TYPE_PRODUCT = 2

        /** The product's page (the shop's product page, in the web container). */
        @JvmStatic
        fun openProductDetails(activity: FragmentActivity?, productId: Long?) {
            WebActivity.start(
                activity,
                WebUrlHelper.obtainUrl("product/product.html#/productDetail", mapOf("productId" to productId)),
                "商品详情"
            )
        }

        /**
         * The product's page as opened from a live ([sourceType] 2, with its [liveId]): the page
         * takes the order for that live; [isStaff]: a staff member sells it rather than buys it.
         */
        @JvmStatic
        fun openProductDetails(activity: FragmentActivity?, productId: Long?, sourceType: Int, liveId: Long?, isStaff: Boolean) {
            WebActivity.start(
                activity,
                WebUrlHelper.obtainUrl(
                    "product/product.html#/productDetail",
                    mapOf("productId" to productId, "sourceType" to sourceType, "liveId" to liveId, "isClerk" to isStaff)
                ),
                "商品详情"
            )
        }

        /**
         * A private talk with the merchant of shop [orgId], e.g. to ask a hidden price ([type] 4,
         * about the product or moment [busId]; the messaging stand-in sends no card for it).
         */
        @JvmStatic
        @JvmOverloads
        fun contactMerchant(activity: FragmentActivity?, orgId: Long?, type: Int? = null, busId: Long? = null) {
            ChatAct.startFromConver(activity, Conversation().setBossOrgId(orgId))
        }

        /** The price this viewer pays: a staff member's selling price, else the buying price; "" when hidden. */
        @JvmStatic
        fun getPrice(item: OnlineProductInfo, isStaff: Boolean): String = item.getBuyingPrice(isStaff)

        /**
         * The product's pictures show: the shop's own product, or one whose shop shows them to
         * others (enablePictureShow 2, as a staff member's rows pass it); no product shows none.
         */
        @JvmStatic
        fun pictureIsVisible(product: OnlineProductInfo?): Boolean =
            product != null && (product.isSelf || pictureIsVisible(product.goodsSupply))

        /** Another shop's product pictures show when that shop shows them (enablePictureShow 2). */
        @JvmStatic
        fun pictureIsVisible(goodsSupply: OnlineProductInfo.GoodsSupply?): Boolean =
            goodsSupply?.enablePictureShow == 2

        /** The product's details, as the backend keeps them. */
        @JvmStatic
        fun queryDetails(productId: Long?): Observable<OnlineProductInfo> =
            HttpApiService.createRequest(HttpApiService.api.productDetail(productId)).map { it.data }

        /**
         * The product's picture, [sizeDp] wide; a product whose picture the shop hides ([isVisible]
         * false) shows a plain grey square instead.
         */
        @JvmStatic
        fun loadProductImage(view: ImageView?, url: String?, sizeDp: Int, isVisible: Boolean) =
            loadProductImage(view, url, sizeDp, 0, isVisible)

        /** As above, with corners rounded by [radiusDp]. */
        @JvmStatic
        fun loadProductImage(view: ImageView?, url: String?, sizeDp: Int, radiusDp: Int, isVisible: Boolean) {
            view ?: return
            if (isVisible) ImageProxy.loadOssTumbnail(url, view, sizeDp, radiusDp.toFloat())
            else view.setImageDrawable(ColorDrawable(Color.LTGRAY))
        }

        /** The product's name in [textView], after [prefix] (a tag before the name) when there is one. */
        @JvmStatic
        fun setProductName(product: OnlineProductInfo, textView: TextView?, prefix: CharSequence?) {
            textView ?: return
            textView.text = if (prefix.isNullOrEmpty()) product.name ?: "" else TextUtils.concat(prefix, product.name ?: "")
        }

        /** Lets the touchable spans of a price text (e.g. a hidden price's link) take taps. */
        @JvmStatic
        fun enableSpanClick(textView: TextView?) {
            textView?.movementMethod = QMUILinkTouchMovementMethod.getInstance()
        }
    }
}
