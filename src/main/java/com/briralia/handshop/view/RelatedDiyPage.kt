package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.view.release.RelatedRowView

/**
 * The custom (decorated) page a moment being released is related to (NewReleaseDynamicActivity):
 * its picture and name. Hidden while none is related.
 */
class RelatedDiyPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelatedRowView(context, attrs) {

    fun relatedDiyPage(pageInfo: DiyPageInfo?) {
        show(pageInfo?.imgUrl, pageInfo?.let { "页面 ${it.name ?: ""}" })
    }
}
