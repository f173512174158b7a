/*
 * Copies the selected category's id and material type id from uiState into a DynamicInfo, writing
 * 0 for both when no category is selected.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.vm.UiState

class CategoryContentIdsSetter(private val uiState: UiState) : (DynamicInfo) -> Unit {

    override fun invoke(dynamicInfo: DynamicInfo) {
        dynamicInfo.firstCategoryId = uiState.categoryData?.id ?: 0L
        dynamicInfo.materialTypeId = uiState.categoryData?.materialTypeId ?: 0L
    }
}
