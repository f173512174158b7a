package com.briralia.handshop.vm

/**
 * Moment content types by their momentType code.
 */
enum class DynamicType(val type: Int) {
    VIDEO(6)
}
