package com.briralia.handshop.fragment.dynamic

import androidx.fragment.app.Fragment

/**
 * The category page of one material type: its moment lists register here by category id, and
 * leaving batch mode ends it in every one of them.
 */
class DynamicCenterCategoryTabFra : Fragment() {

    private val dynamicListListeners = LinkedHashMap<Long, DynamicListListener>()

    fun addDynamicListListener(categoryId: Long, listener: DynamicListListener) {
        dynamicListListeners[categoryId] = listener
    }

    fun cancelBatchMode() {
        dynamicListListeners.values.forEach { it.setBatchOperationModeState(false) }
    }
}
