/*
 * Checks the JoinMaterialStoreView stored in uiState and fails with a toast when the material
 * library is enabled but no supply module categories were chosen.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.vm.UiState

class DynamicProviderStoreValidator(
        private val uiState: UiState,
) : () -> Boolean {

    override fun invoke(): Boolean {
        var passed = true
        val joinMaterialStore = uiState.joinMaterialStore
        // A missing view counts as enabled, so with no view the check below always fails.
        val materialLibEnabled = joinMaterialStore == null || joinMaterialStore.enableMaterialLib().isTrue()
        if (materialLibEnabled) {
            val checkSupplyModuleCategories =
                uiState.joinMaterialStore?.supplyModuleCategories().isNullOrEmpty()
            if (checkSupplyModuleCategories) {
                passed = false
                showToast("请选择供应模块及分类")
            }
        }
        return passed
    }
}
