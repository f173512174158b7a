package com.briralia.handshop.guide.ui

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.briralia.handshop.guide.GuideBuilder
import com.briralia.handshop.utils.PreferUtil

/**
 * The first-time guide of the release page's related link: once a link is related, it points at
 * the link style setting. Each account sees it once; [dismiss] closes one that shows.
 */
object ReleaseDynamicGuide {

    private const val SP_SHOWN = "release_dynamic_url_style_guide_shown"
    private var guide: GuideBuilder.Guide? = null

    fun isAllowShow(): Boolean = !PreferUtil.getInstance().getUserAppSetting(SP_SHOWN, false)

    fun show(activity: Activity, target: View) {
        PreferUtil.getInstance().putUserAppSetting(SP_SHOWN, true)
        guide = GuideBuilder()
            .setTargetViewId(target.id)
            .addComponent(object : GuideBuilder.Component {
                override fun getView(inflater: LayoutInflater): View = TextView(activity).apply {
                    text = "点击这里可设置相关链接的展示样式"
                    setTextColor(0xFFFFFFFF.toInt())
                }

                override fun getAnchor(): Int = GuideBuilder.ANCHOR_TOP
                override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL
                override fun getOffset(): Int = 0
            })
            .createGuide()
            .also { it.show(activity) }
    }

    fun dismiss() {
        guide?.dismiss()
        guide = null
    }
}
