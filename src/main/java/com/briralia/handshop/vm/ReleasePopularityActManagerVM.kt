package com.briralia.handshop.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.modle.PopularityActInfoLiveData

/** A popularity activity being released, or only shown (its steps can no longer change). */
class ReleasePopularityActManagerVM : ViewModel() {
    val actInfoLiveData = MutableLiveData(PopularityActInfoLiveData())
    private val onlyShow = MutableLiveData(false)

    fun isOnlyShow(): MutableLiveData<Boolean> = onlyShow
}
