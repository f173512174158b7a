package com.briralia.handshop.ext

import android.app.Activity
import android.os.Bundle
import androidx.navigation.NavController

/** Going back in a Compose navigation graph. */
object ComposeNavExt {

    /** Pops the current screen; at the first screen it closes the activity. */
    fun NavController.back(activity: Activity?) {
        if (!popBackStack()) activity?.finish()
    }

    @JvmName("backOf")
    fun back(nav: NavController, activity: Activity?) = nav.back(activity)

    /**
     * Pops back to the route and hands it the bundle's values (in its saved state); false when
     * the route is not on the stack.
     */
    fun NavController.popBackStackBundle(route: String, inclusive: Boolean, block: Bundle.() -> Unit): Boolean {
        val entry = try {
            getBackStackEntry(route)
        } catch (e: IllegalArgumentException) {
            return false
        }
        val bundle = Bundle().apply(block)
        for (key in bundle.keySet()) entry.savedStateHandle[key] = bundle.get(key)
        return popBackStack(route, inclusive)
    }
}
