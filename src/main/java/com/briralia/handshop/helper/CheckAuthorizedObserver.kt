/*
 * A BaseObserver of Boolean, built with the fixed flags false and true, that overrides nothing.
 */
package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.http.BaseObserver

class CheckAuthorizedObserver(activity: FragmentActivity) :
    BaseObserver<Boolean>(activity, false, true)
