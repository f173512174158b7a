package com.briralia.handshop.view.release

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.ImageProxy

/**
 * The live a moment being released is related to (NewReleaseDynamicActivity): its cover and name;
 * [liveInfoId] is what the moment is sent with. Hidden while none is related.
 */
class RelatedLiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val imgCover = ImageView(context)
    private val tvName = TextView(context)
    private var liveInfo: LiveShopInfo? = null

    val liveInfoId: Long?
        get() = liveInfo?.id

    init {
        val size = (56 * resources.displayMetrics.density).toInt()
        addView(imgCover, LayoutParams(size, size))
        addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        visibility = View.GONE
    }

    fun relatedLive(liveInfo: LiveShopInfo?) {
        this.liveInfo = liveInfo
        visibility = if (liveInfo == null) View.GONE else View.VISIBLE
        liveInfo ?: return
        ImageProxy.loadOssTumbnail(liveInfo.img, imgCover, 56)
        tvName.text = "直播 ${liveInfo.name ?: ""}"
    }
}
