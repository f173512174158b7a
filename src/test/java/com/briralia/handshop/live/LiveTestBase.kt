package com.briralia.handshop.live

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import org.junit.After
import com.zhihu.matisse.Matisse
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Backend stand-in on Config.dataBaseUrl's port, an account signed in, and the main screen. */
abstract class LiveTestBase {

    protected val phone = "13800000777"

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

    protected fun started(from: Activity): Activity = CoreTestSupport.started(from)

    /** Taps [view] a second after the last tap (the app's click guard drops faster repeats). */
    protected fun click(view: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The first fragment of type [T] that [screen] holds, at any depth. */
    protected inline fun <reified T : Fragment> shown(screen: Activity): T =
        all((screen as FragmentActivity).supportFragmentManager).filterIsInstance<T>().first()

    protected fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /** The text of view [id] on each row of [rows] that has one, laid out. */
    protected fun texts(rows: RecyclerView, id: Int): List<String> {
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 4000)
        return (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** 直播设置's [room] named [name], a cover picked, then 开始直播. */
    protected fun goOnAir(room: Activity, name: String) {
        click(room.findViewById(R.id.imgEditLiveName))
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        (nameDialog.window!!.decorView as ViewGroup).descendants.filterIsInstance<EditText>().first().setText(name)
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(room.findViewById(R.id.tvChangeCover))
        shadowOf(room).receiveResult(shadowOf(room).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(File.createTempFile("cover", ".jpg").path)))
        ShadowLooper.idleMainLooper()
        click(room.findViewById(R.id.btnPush))
    }
}
