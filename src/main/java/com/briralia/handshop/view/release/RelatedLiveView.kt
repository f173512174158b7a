package com.briralia.handshop.view.release

import android.content.Context
import android.util.AttributeSet
import com.briralia.handshop.modle.live.LiveShopInfo

/**
 * The live a moment being released is related to (NewReleaseDynamicActivity): its cover and name;
 * [liveInfoId] is what the moment is sent with. Hidden while none is related.
 */
class RelatedLiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelatedRowView(context, attrs) {

    private var liveInfo: LiveShopInfo? = null

    val liveInfoId: Long?
        get() = liveInfo?.id

    fun relatedLive(liveInfo: LiveShopInfo?) {
        this.liveInfo = liveInfo
        show(liveInfo?.img, liveInfo?.let { "直播 ${it.name ?: ""}" })
    }
}
