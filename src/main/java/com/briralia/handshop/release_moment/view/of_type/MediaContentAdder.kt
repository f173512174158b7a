/*
 * Converts the given URLs with DynamicImageHelper.convert, passing false, and appends the result
 * to uiState.imgList.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.view.DynamicImageHelper
import com.briralia.handshop.vm.UiState

internal class MediaContentAdder(private val uiState: UiState) : (List<String>) -> Unit {
    override fun invoke(urls: List<String>) {
        uiState.imgList.addAll(DynamicImageHelper.convert(urls, false))
    }
}
