package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet

/** The live-state label of a shop's live entry on the home page, with the entry's title after it. */
class OrgLiveStatusLayout : LiveStatusLayout {

    private var title: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setTvTitle(title: String?) {
        this.title = title
        if (liveInfo == null) tvLiveStatus?.text = title
    }

    override fun updateLiveStatus() {
        super.updateLiveStatus()
        title?.takeIf { it.isNotEmpty() }?.let { t -> post { tvLiveStatus?.text = "${tvLiveStatus?.text} · $t" } }
    }
}
