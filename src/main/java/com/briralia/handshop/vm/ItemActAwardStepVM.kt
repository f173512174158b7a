package com.briralia.handshop.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.modle.ActAwardStep

/** One award step's row: the step, its place in the list and the step before it (none for the first). */
class ItemActAwardStepVM : ViewModel() {
    val data = MutableLiveData<ActAwardStep>()
    val index = MutableLiveData<Int>()
    val forwardData = MutableLiveData<ActAwardStep>()
}
