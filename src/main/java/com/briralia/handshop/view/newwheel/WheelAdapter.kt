package com.briralia.handshop.view.newwheel

/** The items of a [PickerView]: how many, each one, and the text a row shows. */
interface WheelAdapter<T> {
    val itemCount: Int
    fun getItem(position: Int): T
    fun getItemText(position: Int): String
}
