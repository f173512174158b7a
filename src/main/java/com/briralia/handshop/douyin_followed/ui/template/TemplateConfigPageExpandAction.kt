/*
 * Sets the shared expand state to true and never sets it back to false.
 */
package com.briralia.handshop.douyin_followed.ui.template

import androidx.compose.runtime.MutableState

/**
 * 将页面的展开状态置为true。
 */
internal class TemplateConfigPageExpandAction(
    private val expand: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expand.value = true
    }
}
