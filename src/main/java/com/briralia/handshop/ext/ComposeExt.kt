/*
 * Finds the FragmentActivity behind a composition's context by unwrapping ContextWrapper layers
 * until an Activity appears. It offers this as an extension function, a plain function and a
 * property, each reading the local's current value.
 */
package com.briralia.handshop.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.fragment.app.FragmentActivity

/** The FragmentActivity a composition runs in. */
object ComposeExt {

    /**
     * Returns null when the baseContext chain ends without an Activity; the non-null cast in
     * getFraAct then throws.
     */
    private fun Context.findActivity(): Activity? {
        var c: Context? = this
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    /** The activity of the composition's context (pass LocalContext). */
    @Composable
    @ReadOnlyComposable
    fun ProvidableCompositionLocal<Context>.getFraAct(): FragmentActivity = current.findActivity() as FragmentActivity

    /**
     * The JvmName keeps this from clashing with the extension, which has the same JVM signature.
     */
    @Composable
    @ReadOnlyComposable
    @JvmName("getFraActOf")
    fun getFraAct(local: ProvidableCompositionLocal<Context>): FragmentActivity = local.getFraAct()

    val ProvidableCompositionLocal<Context>.fraAct: FragmentActivity
        @Composable @ReadOnlyComposable @JvmName("fraActOf") get() = getFraAct()
}
