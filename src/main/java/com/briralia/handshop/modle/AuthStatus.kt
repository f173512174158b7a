package com.briralia.handshop.modle

/**
 * Authorization state of a third-party platform account.
 */
enum class AuthStatus(val authStatus: Int) {
    SOON_AUTH(0),
    ALREADY_AUTH(1),
    EXPIRE_AUTH(2),
}
