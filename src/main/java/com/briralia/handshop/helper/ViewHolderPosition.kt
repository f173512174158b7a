package com.briralia.handshop.helper

import androidx.recyclerview.widget.RecyclerView

/** Whether this row is the list's first one (its adapter position is 0). */
val RecyclerView.ViewHolder.isFirstItem: Boolean
    get() = bindingAdapterPosition == 0
