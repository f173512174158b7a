package com.briralia.handshop

import com.briralia.handshop.activity.YCMainActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensMainScreen() {
        val act = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        assertNotNull(act.findViewById(R.id.mainContainer))
        assertSame(act, MApplication.topAct())
    }
}
