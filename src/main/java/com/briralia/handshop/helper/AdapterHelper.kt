package com.briralia.handshop.helper

import com.briralia.handshop.holder.MViewHoder
import com.chad.library.adapter.base.BaseQuickAdapter

/** Builds a one-layout list adapter whose rows are drawn by the caller's [convert]. */
object AdapterHelper {

    @JvmStatic
    fun <T> createAdapter(
        layoutResId: Int,
        data: MutableList<T>?,
        convert: (MViewHoder, T) -> Unit
    ): BaseQuickAdapter<T, MViewHoder> =
        object : BaseQuickAdapter<T, MViewHoder>(layoutResId, data) {
            override fun convert(helper: MViewHoder, item: T) {
                convert(helper, item)
            }
        }
}
