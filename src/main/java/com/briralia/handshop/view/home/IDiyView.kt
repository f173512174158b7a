package com.briralia.handshop.view.home

/**
 * A module view of a DIY (backend-configured) page that loads its own data when its page asks.
 */
interface IDiyView {
    fun loadData()
}
