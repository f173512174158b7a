/*
 * Opens the debug list fragment through startCommon from the main screen and builds its host from
 * the recorded intent. It checks that the 提送记录 row starts a page that names PushRecordListFragment
 * in the fragment-class extra.
 */
package com.briralia.handshop.core

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.fragment.debug.AAATestFragment
import com.briralia.handshop.fragment.debug.PushRecordListFragment
import com.briralia.handshop.utils.startCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The debug list (opened through CommonAct, as its class would be; nothing in the sources opens it): a row opens its page. */
@RunWith(RobolectricTestRunner::class)
class DebugListTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun pushRecordsRowOpensThePushRecords() {
        CoreTestSupport.signIn("13800000601")
        val main = CoreTestSupport.mainScreen()
        AAATestFragment::class.java.startCommon(main)
        val host = CoreTestSupport.started(main) as FragmentActivity
        ShadowLooper.idleMainLooper()
        val list = host.supportFragmentManager.fragments.filterIsInstance<AAATestFragment>().single()

        // The row is found by its title in the adapter data, so its place in the list does not
        // matter.
        val position = list.adapter.data.indexOfFirst { it.title == "提送记录" }
        list.recycleView.measure(0, 0)
        // A 20000-pixel height lays out enough rows for the found position to have a bound holder.
        list.recycleView.layout(0, 0, 1080, 20000)
        CoreTestSupport.click(list.recycleView.findViewHolderForAdapterPosition(position)!!.itemView)

        val next = shadowOf(host).nextStartedActivity
        assertEquals(PushRecordListFragment::class.java.name, next.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
    }
}
