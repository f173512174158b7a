package com.briralia.handshop.proxy_plan.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.ComposeDialog

class ProxyPlan {

    class BugDialogOfJava : ComposeDialog<Any>() {
        @Composable
        override fun ComposableContent() {
            val dialogShow = remember { true.mutableStateOf() }
            // A new ProxyPlan is created because this nested class is not inner, so it has no
            // outer instance.
            ProxyPlan().BuyAccDialog(dialogShow.value) {
                dialogShow.value = false
                dismiss()
            }
        }

        override fun isShowAnimation(): Boolean = false
    }
}
