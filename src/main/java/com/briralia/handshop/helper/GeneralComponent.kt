package com.briralia.handshop.helper

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.briralia.handshop.guide.GuideBuilder

/** A guide's content from a layout: below the target ([anchor] 1) or above it (2), [offset] px away. */
class GeneralComponent(
    private val layoutId: Int,
    private val anchor: Int = GuideBuilder.ANCHOR_BOTTOM,
    private val gravity: Int = Gravity.START,
    private val offset: Int = 0,
) : GuideBuilder.Component {

    override fun getView(inflater: LayoutInflater): View = inflater.inflate(layoutId, null)

    override fun getAnchor(): Int = anchor

    override fun getGravity(): Int = gravity

    override fun getOffset(): Int = offset
}
