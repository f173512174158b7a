package com.briralia.handshop.task

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.modle.OwnInfo
import org.junit.Assert.assertEquals
import stubs.server.StubServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Task tests: the backend stand-in, a shop owner signed in by phone code, screens opened as the app opens them. */
abstract class TaskTestBase {

    protected val phone = "13800000606"

    @Before
    fun setUpTask() {
        CoreTestSupport.start()
        // The task centre's delayed refreshes (timers) run at once on the test thread.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        CoreTestSupport.signIn(phone)
    }

    @After
    fun tearDownTask() {
        AccountHelper.exitLogin()
        CoreTestSupport.stop()
    }

    /** A tap; the clock moves on first, since the app's buttons ignore taps in quick succession. */
    protected fun click(view: View) {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        CoreTestSupport.click(view)
    }

    protected fun idle() = ShadowLooper.idleMainLooper()

    /** The main screen with the bottom tab titled [title] tapped. */
    protected fun mainOnTab(title: String): YCMainActivity {
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        val bar = main.findViewById<LinearLayout>(R.id.mainTabBar)
        val tab = (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text.toString() == title }
        click(tab)
        idle()
        return main
    }

    /** The shop owner's task centre, the main screen's "任务" tab. */
    protected fun taskCentre(): NewTaskCenterFragment {
        val main = mainOnTab("任务")
        assertEquals(YCMainActivity.TAB_TASK_CENTER, main.currentTab)
        val centre = (main.currentFragment as TaskCenterFragment).childFragmentManager
            .findFragmentById(R.id.taskCenterContent) as NewTaskCenterFragment
        idle()
        return centre
    }

    /** A paid year on the stand-in (a test's own call), loaded as the app loads its own info; the main screen loads the member types. */
    protected fun paid() {
        StubServer.setVip(phone, OwnInfo.VIP_BASIS_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
    }

    /** The texts under [root] that read [text] and show (none in a hidden container). */
    protected fun shown(root: View, text: String): List<TextView> =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .filterIsInstance<TextView>().filter { it.text.toString() == text }

    /** A tap on the (first) text [text] under [root]: as a finger's, it reaches the first view from the text outwards that takes taps. */
    protected fun tap(root: View, text: String) =
        click(generateSequence<View>(shown(root, text).first()) { it.parent as? View }.first { it.isClickable })

    /** Row [position] of the list as its adapter binds it. */
    protected fun row(list: RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** Moves the open date picker a year on (and [later] wheel steps more), then confirms it. */
    protected fun pickNextYear(later: Int) {
        val picker = ShadowDialog.getLatestDialog()
        fun turn(id: Int) {
            val wheel = picker.findViewById<NumberPicker>(id)
            val old = wheel.value
            wheel.value = old + 1
            shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, wheel.value)
        }
        turn(R.id.year_pv)
        repeat(later) { listOf(R.id.minute_pv, R.id.hour_pv).first { picker.findViewById<NumberPicker>(it).run { value < maxValue } }.let(::turn) }
        click(picker.findViewById(R.id.tv_select))
    }

    /** The container the activity started last, set up, and the fragment it hosts. */
    @Suppress("UNCHECKED_CAST")
    protected fun <F : Fragment> openNext(from: Activity): Pair<CommonAct, F> {
        val intent: Intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className) as Class<out CommonAct>
        val act = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return act to act.fragment as F
    }
}
