package com.briralia.handshop.assets

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.view.vcview.VerificationCodeView
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Backend stand-in on Config.dataBaseUrl's port, an account signed in, the main screen and ways through screens. */
abstract class AssetsTestBase {

    protected val phone = "13800000456"

    @Before
    fun startBackend() {
        CoreTestSupport.start()
        CoreTestSupport.signIn(phone)
    }

    @After
    fun stopBackend() {
        CoreTestSupport.stop()
    }

    protected fun mainScreen(): YCMainActivity = CoreTestSupport.mainScreen()

    /** Builds the screen that [from] started last (for a result or not). */
    protected fun <A : Activity> started(from: Activity): A {
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(cls, intent).setup().get() as A
    }

    /** The fragment that the CommonAct [from] started hosts. */
    protected inline fun <reified F : Fragment> startedFragment(from: Activity): F =
        started<CommonAct>(from).fragment as F

    protected inline fun <reified D : DialogFragment> dialog(activity: FragmentActivity): D {
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<D>().last()
    }

    protected fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The view under [root] that shows [text]. */
    protected fun withText(root: View, text: String): TextView =
        all(root).filterIsInstance<TextView>().first { it.text.toString() == text }

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** Types [code] into a code box, one digit a box. */
    protected fun type(box: VerificationCodeView, code: String) {
        ShadowLooper.idleMainLooper()
        code.forEachIndexed { i, c -> (box.getChildAt(i) as TextView).text = c.toString() }
        ShadowLooper.idleMainLooper()
    }
}
