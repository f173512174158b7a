package com.briralia.handshop.dialog

import android.os.Bundle
import android.view.Gravity
import com.briralia.handshop.R
import com.briralia.handshop.fragment.LiveMaterialFragment

/**
 * The drawer of live materials, from the live screen ([isAssistant] false) or the live assistant:
 * it holds the material list (LiveMaterialFragment), with the anchor's camera card for the assistant.
 */
class LiveMaterialDialog : BaseDialogFragment<Boolean>() {

    val isAssistant: Boolean get() = arguments?.getBoolean("isAssistant") ?: false

    override fun getLayoutId(): Int = R.layout.dialog_live_material

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        if (childFragmentManager.findFragmentById(R.id.layoutContent) == null) {
            val list = LiveMaterialFragment().apply { arguments = Bundle().apply { putBoolean("showCameraItem", isAssistant) } }
            childFragmentManager.beginTransaction().replace(R.id.layoutContent, list).commitNow()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isAssistant: Boolean): LiveMaterialDialog = LiveMaterialDialog().apply {
            arguments = Bundle().apply { putBoolean("isAssistant", isAssistant) }
        }
    }
}
