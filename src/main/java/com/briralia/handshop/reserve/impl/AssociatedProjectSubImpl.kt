package com.briralia.handshop.reserve.impl

import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * The projects (products) an appointment item is linked to, as the project chooser receives and
 * returns them: their ids. [proxy] is what the chooser's page shows and changes.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AssociatedProjectSubImpl(
    var productIds: ArrayList<String> = arrayListOf()
) : Parcelable {

    @IgnoredOnParcel
    @JsonIgnore
    val proxy = Proxy()

    /** The chosen ids as the chooser's page follows them. */
    inner class Proxy {
        /** All the projects that match are chosen. */
        val allSelectLD = MutableLiveData(false)

        /** How many projects match the page's filter. */
        val allProjectNumLD = MutableLiveData(0)

        /** The chosen ids; a change through it is told to the page. */
        val productIdsLD = IdsLiveData()

        val productIds: ArrayList<String> get() = this@AssociatedProjectSubImpl.productIds

        /** Select-all shows checked once every matching project is chosen, while [owner] lives. */
        fun bindProxy(owner: LifecycleOwner) {
            productIdsLD.observe(owner) { ids ->
                val all = allProjectNumLD.value ?: 0
                if (all > 0 && ids.size >= all && allSelectLD.value != true) allSelectLD.value = true
            }
        }

        inner class IdsLiveData : MutableLiveData<List<String>>(productIds) {
            fun clear() {
                productIds.clear()
                value = productIds
            }

            fun addAll(ids: Collection<String>) {
                productIds.addAll(ids)
                value = productIds
            }
        }
    }
}
