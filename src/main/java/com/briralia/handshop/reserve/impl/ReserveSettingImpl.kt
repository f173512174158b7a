package com.briralia.handshop.reserve.impl

import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The shop's appointment settings. [businessCycle]: the business days, ReserveIFace.ReserveCycle
 * values joined by commas ("1,3,5"). [proxy] changes them for the screens bound to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReserveSettingImpl(var businessCycle: String? = null) {

    @get:JsonIgnore
    val proxy: Proxy by lazy { Proxy() }

    inner class Proxy {
        val businessCycleLD: MutableLiveData<String?> by lazy { MutableLiveData(businessCycle) }

        fun setBusinessCycle(cycle: String) {
            businessCycle = cycle
            businessCycleLD.value = cycle
        }
    }
}
