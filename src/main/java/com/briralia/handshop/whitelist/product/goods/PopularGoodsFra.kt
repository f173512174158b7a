package com.briralia.handshop.whitelist.product.goods

import android.view.View
import androidx.fragment.app.Fragment
import com.briralia.handshop.R

/**
 * The popular goods page of the white list, which holds a product category list; its callers use
 * only [hideSearch].
 */
open class PopularGoodsFra : Fragment() {

    /** Hides the page's search button (R.id.btnSearch). */
    fun hideSearch() {
        view?.findViewById<View>(R.id.btnSearch)?.visibility = View.GONE
    }
}
