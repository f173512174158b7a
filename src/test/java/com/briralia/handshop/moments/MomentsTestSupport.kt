package com.briralia.handshop.moments

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The backend stand-in, a signed-in account and the main screen, for the moments and red envelope tests. */
object MomentsTestSupport {

    const val PHONE = "13800000808"

    fun setUp() {
        CoreTestSupport.start()
        CoreTestSupport.signIn(PHONE)
    }

    fun tearDown() {
        CoreTestSupport.stop()
    }

    /** The signed-in main screen, the program's own start. */
    fun main(): YCMainActivity = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

    /** Opens the activity [from] started last, as the system would. */
    fun <A : Activity> next(from: Activity, cls: Class<A>): A {
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
        require(intent.component?.className == cls.name) { "started ${intent.component?.className}" }
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    inline fun <reified F : Fragment> FragmentActivity.fragment(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().single()

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun idle() = ShadowLooper.idleMainLooper()

    fun seed(name: String, vararg fields: Pair<String, Any>): Long = CoreTestSupport.seed(name, *fields)
}
