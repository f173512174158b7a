package com.briralia.handshop.release_moment.view.of_type

import android.content.Context
import com.briralia.handshop.view.release.JoinMaterialStoreView
import com.briralia.handshop.vm.UiState

class GeneralContentDynamicProviderStore1(private val uiState: UiState) : (Context) -> JoinMaterialStoreView {

    override fun invoke(it: Context): JoinMaterialStoreView {
        return JoinMaterialStoreView(it).apply {
            // Stores the created view in uiState so GeneralContentDynamicProviderStore3 can later
            // read its selections.
            uiState.joinMaterialStore = this
            joinmaterialStoreShow = true
        }
    }
}
