package com.briralia.handshop.dialog

import android.os.Bundle
import android.view.Gravity
import com.briralia.handshop.R

/**
 * The drawer of live materials, from the live screen ([isAssistant] false) or the live assistant.
 */
class LiveMaterialDialog : BaseDialogFragment<Boolean>() {

    val isAssistant: Boolean get() = arguments?.getBoolean("isAssistant") ?: false

    override fun getLayoutId(): Int = R.layout.dialog_live_material

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
    }

    companion object {
        @JvmStatic
        fun newInstance(isAssistant: Boolean): LiveMaterialDialog = LiveMaterialDialog().apply {
            arguments = Bundle().apply { putBoolean("isAssistant", isAssistant) }
        }
    }
}
