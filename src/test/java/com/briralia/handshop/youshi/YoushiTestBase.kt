package com.briralia.handshop.youshi

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Youshi app tests: the backend stand-in on Config.dataBaseUrl, the Youshi channel, an account
 * signed in by phone code; screens opened from the intents the app starts.
 */
abstract class YoushiTestBase {

    protected val phone = "13800000456"
    private var channel = ""

    @Before
    fun setUpYoushi() {
        CoreTestSupport.start()
        // Timers (hiding tips after two seconds) never fire during a test.
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        channel = Config.appChannel
        Config.appChannel = "youshi"
        CoreTestSupport.signIn(phone)
    }

    @After
    fun tearDownYoushi() {
        Config.appChannel = channel
        AccountHelper.exitLogin()
        CoreTestSupport.stop()
    }

    protected fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Row [position] of the list as its adapter binds it. */
    protected fun row(list: androidx.recyclerview.widget.RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    protected fun mainScreen(): YCMainActivity = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

    /** The container the activity started last, set up, and the fragment it hosts. */
    @Suppress("UNCHECKED_CAST")
    protected fun <F : Fragment> openNext(from: Activity): Pair<CommonAct, F> {
        val intent: Intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className) as Class<out CommonAct>
        val act = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return act to act.fragment as F
    }
}
