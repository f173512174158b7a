/*
 * A BaseObserver of the chosen share Type, built with the flags true and true, whose fire only
 * defers to the base implementation.
 */
package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.http.BaseObserver

class ShareTypeObserver(activity: FragmentActivity) :
    BaseObserver<ShareMoreHelper.Type>(activity, true, true) {
    override fun fire(value: ShareMoreHelper.Type) {
        super.fire(value)
    }
}
