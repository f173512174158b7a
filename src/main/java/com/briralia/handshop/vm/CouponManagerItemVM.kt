package com.briralia.handshop.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.modle.req.CouponModel

/** A coupon row of the coupon list: the coupon it shows. */
class CouponManagerItemVM : ViewModel() {
    val data = MutableLiveData<CouponModel>()
}
