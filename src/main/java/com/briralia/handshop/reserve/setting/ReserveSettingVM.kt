package com.briralia.handshop.reserve.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.reserve.impl.ReserveSettingImpl

/** The appointment settings being edited, shared by the settings page and its dialogs. */
class ReserveSettingVM : ViewModel() {
    val data = MutableLiveData<ReserveSettingImpl>()
}
