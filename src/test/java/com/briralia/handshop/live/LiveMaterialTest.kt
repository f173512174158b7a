package com.briralia.handshop.live

import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAssistantAct
import com.briralia.handshop.activity.distribution.ProductDistriJoinMaterialActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.LiveMaterialDialog
import com.briralia.handshop.dialog.ReleaseMaterialDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.LiveMaterialFragment
import com.briralia.handshop.modle.OwnInfo
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * What a live relays, from the live assistant's 转播其他频道: the anchor's camera card switches the live back to the camera;
 * and its 素材 page's 添加素材.
 */
@RunWith(RobolectricTestRunner::class)
class LiveMaterialTest : LiveTestBase() {

    /** The live assistant of [liveId], opened from the main screen. */
    private fun assistant(liveId: Long): LiveAssistantAct {
        val main = mainScreen()
        LiveAssistantAct.start(main, liveId).subscribe()
        ShadowLooper.idleMainLooper()
        return (started(main) as LiveAssistantAct).also { ShadowLooper.idleMainLooper() }
    }

    @Test
    fun cameraCardSwitchesTheLiveBackToTheAnchor() {
        // The assistant's red point blinks on a 1 s interval; a test clock keeps it still.
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新")
        val assistant = assistant(liveId)

        click(assistant.findViewById(R.id.btnDelay))
        val drawer = assistant.supportFragmentManager.fragments.filterIsInstance<LiveMaterialDialog>().single()
        val list = drawer.childFragmentManager.fragments.filterIsInstance<LiveMaterialFragment>().single()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycleView).apply {
            measure(0, 0)
            layout(0, 0, 1080, 4000)
        }
        click(rows.getChildAt(0))
        val confirm = assistant.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))

        val switch = StubServer.kept(phone, "liveswitch").single()
        assertEquals(liveId, switch.path("liveId").asLong())
        assertEquals(AccountHelper.getUser().orgId.toString(), switch.path("selectId").asText())
        assertTrue(!drawer.isAdded)
    }

    /** 素材 -> 添加素材, then the picker closed: its cancel (an empty AppException no subscriber takes) is logged, the page goes on. */
    @Test
    fun closingTheMaterialPickerLeavesThePageOpen() {
        val uncaught = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val assistant = assistant(CoreTestSupport.seed("liveCreate", "name" to "春季上新"))
            click(assistant.findViewById(R.id.layout_moment_link))
            val materials = started(assistant) as ProductDistriJoinMaterialActivity
            ShadowLooper.idleMainLooper()
            click(materials.findViewById(R.id.btnAddMaterial))
            shown<ReleaseMaterialDialog>(materials).dismiss()
            ShadowLooper.idleMainLooper()

            assertEquals(emptyList<Throwable>(), uncaught)
            assertFalse(materials.isFinishing)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }
}
