package com.briralia.handshop.helper

import androidx.lifecycle.MutableLiveData

/**
 * The lists of moments: tells them that what they list has changed.
 */
class DynamicListHelper {

    companion object {
        /** Counts the changes; a list observes it and reloads on each. */
        @JvmStatic
        val listDataChange = MutableLiveData(0)

        /** What the lists of moments show has changed (a live or a moment was made or ended). */
        @JvmStatic
        fun notifyListDataChange() {
            listDataChange.postValue((listDataChange.value ?: 0) + 1)
        }
    }
}
