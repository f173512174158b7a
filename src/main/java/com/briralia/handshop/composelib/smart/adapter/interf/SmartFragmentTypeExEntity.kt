package com.briralia.handshop.composelib.smart.adapter.interf

/** An item shown as one page of a SmartViewPager2Adapter; its type picks the page's fragment. */
interface SmartFragmentTypeExEntity {
    fun getFragmentType(): Int = 1
}
