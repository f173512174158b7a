package com.briralia.handshop.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.briralia.handshop.ext.toIntDefValue
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.req.CouponModel

/** A coupon row of the coupon list: the coupon it shows. */
class CouponManagerItemVM : ViewModel() {
    val data = MutableLiveData<CouponModel>()

    /** What the row shows of [data]: its name, its amount (cents) in yuan, e.g. 10元, and its valid dates. */
    val name = data.map { it.name }
    val amountDes = data.map { "${it.amount.toIntDefValue().formatPrice()}元" }
    val timeDes = data.map { formatDateTime(it.beginTime, "yyyy.MM.dd") + " - " + formatDateTime(it.endTime, "yyyy.MM.dd") }
}
