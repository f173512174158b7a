package com.briralia.handshop.adapter.viewholder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** A list adapter of one row layout whose rows the subclass makes and fills. */
abstract class BaseItemAdapter<T, K : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, K>(layoutResId, null)
