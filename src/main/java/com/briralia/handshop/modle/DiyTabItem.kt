package com.briralia.handshop.modle

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.AllMomentReqData

/**
 * One tab of a tab bar: its title (or [name]), the page it opens ([fragmentProvider] or the
 * [args]/[reqData] the page is made from) and the category it shows.
 */
open class DiyTabItem(
    var title: String? = null,
    var name: String? = null,
    var args: Bundle? = null,
    var reqData: AllMomentReqData? = null,
    var requestBody: AllMomentReqData? = null,
    var categoryItem: CategoryItem? = null,
    var fragmentProvider: (() -> Fragment)? = null,
) {
    var status: Int = 0
    var materialTypeId: Long? = null
}
