/*
 * Observer that calls the view model's getData with the detail's context only when the observed
 * Boolean is exactly true; false and null are ignored.
 */
package com.briralia.handshop.douyin_followed.ui.plan

import android.content.Context

import com.briralia.handshop.http.BaseObserver

class PlanDetailBottomViewObserver(private val vm: PlanDetailVM, private val detail: PlanDetail, context: Context) :
    BaseObserver<Boolean>(context) {

    override fun fire(b: Boolean?) {
        if (b == true) {
            vm.getData(detail.requireContext())
        }
    }
}
