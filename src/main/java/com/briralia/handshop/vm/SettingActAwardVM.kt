package com.briralia.handshop.vm

import androidx.lifecycle.ViewModel
import com.briralia.handshop.modle.ActAwardStep

/** The award steps of a popularity activity, in rank order. */
class SettingActAwardVM : ViewModel() {
    val data = ArrayList<ActAwardStep>()
}
