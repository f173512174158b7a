package com.briralia.handshop.composelib.smart.adapter.interf

/** A page fragment of a SmartViewPager2Adapter: it gets its item before it is shown. */
interface SmartFragmentImpl {
    fun initSmartFragmentData(bean: SmartFragmentTypeExEntity)
}
