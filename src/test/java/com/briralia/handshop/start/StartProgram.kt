package com.briralia.handshop.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.dialog.PrivacyPolicyDialog
import com.briralia.handshop.fragment.MobileVerifyCodeLoginFragment
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.io.File
import java.net.URI

/**
 * The program's start, as the README's start command runs it (not one of the tests): the backend stand-in on this
 * machine, then the app's own MApplication and launcher activity under Robolectric; it walks in through the first
 * screens (sign-in by phone code when nobody is signed in) and writes a screenshot of what shows and a line on what opened.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RobolectricConfig(qualifiers = "w411dp-h891dp")
class StartProgram {

    @Test
    fun start() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.start(URI(Config.dataBaseUrl).port)
        try {
            var act: Activity = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
            act = follow(act)
            if (act is LoginActivity) {
                signIn(act, System.getProperty("phone", "13800000000"))
                act = follow(act)
            }
            val top = MApplication.topAct()!!
            val out = File("target/start/screen.png")
            screenshot(top.window.decorView, out)
            println("opened: ${top.javaClass.name} (${top.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName }}); screenshot: ${out.absolutePath}")
        } finally {
            StubServer.stop()
        }
    }

    /** Follows the activities each screen hands on to. */
    private fun follow(from: Activity): Activity {
        var act = from
        ShadowLooper.idleMainLooper()
        var next = shadowOf(act).nextStartedActivity
        while (next != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            act = Robolectric.buildActivity(cls, next).setup().get()
            ShadowLooper.idleMainLooper()
            next = shadowOf(act).nextStartedActivity
        }
        return act
    }

    /** The phone-code sign-in as a person does it; the stand-in prints the code it would send by SMS. */
    private fun signIn(login: LoginActivity, phone: String) {
        val fragments = login.supportFragmentManager.fragments
        fragments.filterIsInstance<PrivacyPolicyDialog>().firstOrNull()?.let { click(it.requireView().findViewById(R.id.btnOk)) }
        val root = login.supportFragmentManager.fragments.filterIsInstance<MobileVerifyCodeLoginFragment>().single().requireView()
        root.findViewById<EditText>(R.id.etPhoneNum).setText(phone)
        click(root.findViewById(R.id.btnGetVerifyCode))
        root.findViewById<EditText>(R.id.etVerifyCode).setText(StubServer.lastCode(phone))
        root.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        click(root.findViewById(R.id.btnVerifyCodeLogin))
    }

    private fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun screenshot(view: View, out: File) {
        val w = if (view.width > 0) view.width else 1080
        val h = if (view.height > 0) view.height else 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
