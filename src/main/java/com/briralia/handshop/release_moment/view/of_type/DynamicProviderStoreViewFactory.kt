package com.briralia.handshop.release_moment.view.of_type

import android.content.Context
import com.briralia.handshop.view.release.JoinMaterialStoreView
import com.briralia.handshop.vm.UiState

class DynamicProviderStoreViewFactory(private val uiState: UiState) : (Context) -> JoinMaterialStoreView {

    override fun invoke(context: Context): JoinMaterialStoreView {
        return JoinMaterialStoreView(context).apply {
            // Stores the created view in uiState so DynamicProviderStoreValidator can later
            // read its selections.
            uiState.joinMaterialStore = this
            joinmaterialStoreShow = true
        }
    }
}
