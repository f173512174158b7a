package com.briralia.handshop.helper

/**
 * Stand-in for the instant-messaging SDK's account (the SDK is not part of the build): nobody is
 * signed in to it, so signing out has nothing to end.
 */
object TIMHelper {

    @JvmStatic
    fun logout() {
    }
}
