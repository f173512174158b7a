/*
 * Refreshes a JoinMaterialStoreView from uiState's moment type, category and material-library
 * settings.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.modle.intValue
import com.briralia.handshop.view.release.JoinMaterialStoreView
import com.briralia.handshop.vm.UiState

class DynamicProviderStoreViewUpdater(
        private val uiState: UiState,
) : (JoinMaterialStoreView) -> Unit {

    override fun invoke(view: JoinMaterialStoreView) {
        // Video and article moments always pass 1 for the VIP flag, other types pass the moment's
        // own enableVipCan; with no category, both category flags fall back to false.intValue.
        view.initUIOfData(
                uiState.momentType,
                uiState.categoryData?.materialTypeId,
                uiState.dynamic.enableMaterialLib,
                if (!uiState.dynamic.isVideo && !uiState.dynamic.isArticle) uiState.dynamic.enableVipCan else 1,
                uiState.dynamic.supplyModuleCategories,
                uiState.categoryData?.enableMaterialLib ?: false.intValue,
                uiState.categoryData?.enableVipCan ?: false.intValue
        )
    }
}
