package com.briralia.handshop.vm

import androidx.lifecycle.ViewModel

/**
 * The coupon manager's filter, shared by its tabs: the statuses ticked in the drawer
 * (CouponListFragment.TYPE_PROCESSING, TYPE_UN_START, TYPE_EXPIRED). One ticked status is the query type the lists ask for;
 * none or several ask for every status (null).
 */
class CouponManagerVM : ViewModel() {

    val statusList: MutableList<Int> = mutableListOf()

    /** True while the drawer is open and its ticks may still be thrown away. */
    var needRestore: Boolean = false

    val queryType: Int?
        get() = statusList.distinct().singleOrNull()
}
