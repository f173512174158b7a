/*
 * Supplies an empty string each time it is called.
 */
package com.briralia.handshop.release_moment.view.of_type

internal object GeneralInputEmptyString : Function0<String> {
    override fun invoke(): String = ""
}
