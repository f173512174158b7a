package com.briralia.handshop.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.helper.LiveHelper

/**
 * The live screen's shared state: the helper of the live it shows, for the dialogs and pages
 * opened over it.
 */
class LiveVM : ViewModel() {
    val liveHelper = MutableLiveData<LiveHelper>()
}
