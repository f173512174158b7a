package com.briralia.handshop.helper

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.link.QMUILinkTouchMovementMethod
import com.briralia.beautiful.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.ImageProxy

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

    var isFromStaff = false
        private set

    var taskModel: TaskCenterContentModel? = null

    var isTask = false
        private set

    fun setIsFromStaff(fromStaff: Boolean) {
        isFromStaff = fromStaff
    }

    fun setTask(task: Boolean) {
        isTask = task
    }

    /**
     * A row's button was tapped: the row opens the product's page, the visit count its visitors.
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
        }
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
         * The product's picture, [sizeDp] wide; a product whose picture the shop hides ([isVisible]
         * false) shows a plain grey square instead.
         */
        @JvmStatic
        fun loadProductImage(view: ImageView?, url: String?, sizeDp: Int, isVisible: Boolean) {
            view ?: return
            if (isVisible) ImageProxy.loadOssTumbnail(url, view, sizeDp)
            else view.setImageDrawable(ColorDrawable(Color.LTGRAY))
        }

        /** Lets the touchable spans of a price text (e.g. a hidden price's link) take taps. */
        @JvmStatic
        fun enableSpanClick(textView: TextView?) {
            textView?.movementMethod = QMUILinkTouchMovementMethod.getInstance()
        }
    }
}
