/*
 * Tests that CheckFunctionAuthorityHelper turns a Jump's function code into an intent. The result
 * is read from the Robolectric shadow of YCMainActivity as the next started intent, without
 * running the page it names. Each test signs in a fresh account and builds its own main screen.
 * The jump call is followed by idling the main looper before the intent is read. The startJump
 * calls are read at once, except in the unknown-code case, which idles before checking that
 * nothing started.
 */
package com.briralia.handshop.core

import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.fragment.combine.StaffAiShop10034
import com.briralia.handshop.fragment.gain_user.PrivateGainUserFragment
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.Jump
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A home tile's function code opens its native page in CommonAct, after the backend allows the
 * function, or its web page where it has no native one. The native pages are Compose pages; only the
 * intents are checked, so no Compose root stays behind for later tests.
 */
@RunWith(RobolectricTestRunner::class)
class FunctionCodeOpenerTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun aiShopCodeOpensTheAiShopPage() {
        CoreTestSupport.signIn("13800000301")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

        // The code is padded with spaces and is still expected to open the AI shop page, so
        // surrounding whitespace must not stop the lookup.
        CheckFunctionAuthorityHelper.jump(Jump().setUrl(" 10034 "), main, "AI带货")
        ShadowLooper.idleMainLooper()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(CommonAct::class.java.name, started.component!!.className)
        // EXTRA_FRAGMENT_CLASS carries the name of the fragment that CommonAct is to host.
        assertEquals(StaffAiShop10034::class.java.name, started.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
    }

    @Test
    fun privateGainUserCodeAddsTheAiLiveEntry() {
        CoreTestSupport.signIn("13800000303")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

        CheckFunctionAuthorityHelper.startJump(Jump().setUrl("10031"), main, "私域获客")

        val started = shadowOf(main).nextStartedActivity
        assertEquals(PrivateGainUserFragment::class.java.name, started.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        val args = started.getBundleExtra(CommonAct.EXTRA_FRAGMENT_ARGS)
        // Builds the fragment by hand from the intent's arguments and calls initView directly, so
        // no activity or Compose root is created.
        val gain = PrivateGainUserFragment().apply { arguments = args; initView(args) }
        assertEquals(PrivateGainUserFragment.GainType.PrivateDomain, gain.gainType)
        // The private domain type gives four entries, with the AI live entry last.
        assertEquals(listOf("宣传素材", "云店产品", "营销活动", "AI私域直播赚钱"), gain.matrixSpreadItems.map { it.title })
    }

    @Test
    fun taskCodesWithoutANativePageOpenTheirWebPages() {
        CoreTestSupport.signIn("13800000304")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

        // Each code is paired with a piece of the web path its URL must contain.
        // nextStartedActivity takes one intent per pass, so each pass reads the intent of its own
        // code.
        listOf("313" to "points/points.html#/manage", "314" to "notice/notice.html#/release").forEach { (code, path) ->
            CheckFunctionAuthorityHelper.startJump(Jump().setUrl(code), main, "")
            val started = shadowOf(main).nextStartedActivity
            assertEquals(WebActivity::class.java.name, started.component!!.className)
            assertTrue(started.getStringExtra(WebActivity.EXTRA_URL)!!.contains(path))
        }
    }

    @Test
    fun unknownCodeOpensNothing() {
        CoreTestSupport.signIn("13800000302")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

        CheckFunctionAuthorityHelper.startJump(Jump().setUrl("99999"), main, "?")
        ShadowLooper.idleMainLooper()

        // A null next intent means no activity was started at all.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
