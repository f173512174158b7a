/*
 * Opens the material centre on its own screen: start builds an intent for this activity,
 * obtainIntent puts into it the fragment class, that fragment's arguments and the title, and the
 * intent is handed to ViewUtils.startActivity.
 */
package com.briralia.handshop.activity

import android.content.Intent
import com.briralia.handshop.MApplication
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.utils.ViewUtils

/** 素材管理: the material centre ([DynamicCenterTabFra]) on its own screen, on a material type when given. */
class MomentCenterActivity : CommonAct() {

    companion object {
        fun start(materialTypeId: Long? = null) {
            // With no activity on top, the application itself is the context the intent is built
            // from and started with.
            val context = MApplication.getInstance().topAct ?: MApplication.getInstance()
            val intent = Intent(context, MomentCenterActivity::class.java)
            obtainIntent(
                intent,
                DynamicCenterTabFra::class.java,
                DynamicCenterTabFra.createArgs(materialTypeId = materialTypeId),
                "素材中心"
            )
            ViewUtils.startActivity(intent, context)
        }
    }
}
