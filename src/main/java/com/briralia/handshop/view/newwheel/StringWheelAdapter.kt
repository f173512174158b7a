package com.briralia.handshop.view.newwheel

/** A wheel of texts, each shown as it is. */
class StringWheelAdapter(private val data: List<String>) : WheelAdapter<String> {
    override val itemCount: Int get() = data.size
    override fun getItem(position: Int): String = data[position]
    override fun getItemText(position: Int): String = data[position]
}
