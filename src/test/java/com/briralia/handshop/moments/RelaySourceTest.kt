/*
 * Checks RelaySourceActivity's list of shops that relayed a live. A share record is seeded with a
 * shop name, live title and time. The activity is then opened for a live id and its first laid-out
 * row is read: the nickname is checked exactly, while the relay line is checked only at its end.
 */
package com.briralia.handshop.moments

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.RelaySourceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A live's relay sources: who relayed it, listed with the live's title. */
@RunWith(RobolectricTestRunner::class)
class RelaySourceTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    @Test
    fun relayingShopIsListedWithTheLive() {
        // shareTime is in epoch milliseconds.
        MomentsTestSupport.seed("addShareRecord", "orgName" to "西湖茶铺", "liveTitle" to "春茶开采", "shareTime" to 1_700_000_000_000L)
        val main = MomentsTestSupport.main()
        RelaySourceActivity.start(main, 51L)
        val page = MomentsTestSupport.next(main, RelaySourceActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.recycleView)
        // The RecyclerView has no child rows until it is measured and laid out.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("西湖茶铺", row.findViewById<TextView>(R.id.tvNickName).text.toString())
        val relay = row.findViewById<TextView>(R.id.tvRelayInfo).text.toString()
        // Only the ending is compared, so the text before it is not checked; the full text is the
        // assertion message on failure.
        assertTrue(relay, relay.endsWith("转播他的直播“春茶开采”"))
    }
}
