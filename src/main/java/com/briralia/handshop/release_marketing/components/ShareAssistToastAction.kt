/*
 * Click handler that toasts that adding products is unsupported with shared assist on.
 */
package com.briralia.handshop.release_marketing.components

import com.briralia.handshop.utils.showToast

internal object ShareAssistToastAction : () -> Unit {
    override fun invoke() {
        showToast("已开启共享助力人数，不支持添加商品")
    }
}
