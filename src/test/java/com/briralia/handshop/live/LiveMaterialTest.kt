/*
 * Checks the live material switch from three places, and what happens when the material picker is
 * dismissed. From the live assistant on a seeded live, picking the first material row and
 * confirming must leave one liveswitch record whose selectId is the shop's orgId. From the
 * anchor's room on air, the same pick sends a seeded video's id instead. From a room whose live
 * was just created and put on air, the list shows only the other seeded live, and the switch names
 * it as both otherLiveId and selectId. Each switch test expects the material drawer to close. The
 * last test expects no uncaught throwable and the page still open.
 */
package com.briralia.handshop.live

import android.Manifest
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAssistantAct
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.activity.distribution.ProductDistriJoinMaterialActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.LiveMaterialDialog
import com.briralia.handshop.dialog.ReleaseMaterialDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.LiveMaterialFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.OwnInfo
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * What a live relays, from the live assistant's 转播其他频道: the anchor's camera card switches the live back to the camera;
 * and its 素材 page's 添加素材.
 */
@RunWith(RobolectricTestRunner::class)
class LiveMaterialTest : LiveTestBase() {

    /**
     * Needed by newLivesMaterialListsTheShopsOtherLive, whose create-live confirmation is a
     * Compose node.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The live assistant of [liveId], opened from the main screen. */
    private fun assistant(liveId: Long): LiveAssistantAct {
        val main = mainScreen()
        // The returned stream is subscribed only for its side effect. The idle that follows runs
        // the main-thread work it queues, so the started activity can be found.
        LiveAssistantAct.start(main, liveId).subscribe()
        ShadowLooper.idleMainLooper()
        // A second idle runs the work the assistant queues while it opens, before callers query
        // its views.
        return (started(main) as LiveAssistantAct).also { ShadowLooper.idleMainLooper() }
    }

    @Test
    fun cameraCardSwitchesTheLiveBackToTheAnchor() {
        // The assistant's red point blinks on a 1 s interval; a test clock keeps it still.
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        // Gives the account a professional-year VIP that lasts one more day (86_400_000 ms), then
        // reloads personal info blocking, so the screens read an account with that VIP.
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        // seed returns the new record's id. The assistant is opened with that id, and the switch
        // record must echo it.
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新")
        val assistant = assistant(liveId)

        click(assistant.findViewById(R.id.btnDelay))
        val drawer = assistant.supportFragmentManager.fragments.filterIsInstance<LiveMaterialDialog>().single()
        val list = drawer.childFragmentManager.fragments.filterIsInstance<LiveMaterialFragment>().single()
        // Measured and laid out at 1080 by 4000 so the RecyclerView creates row views; without a
        // layout getChildAt(0) would find no child.
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycleView).apply {
            measure(0, 0)
            layout(0, 0, 1080, 4000)
        }
        click(rows.getChildAt(0))
        val confirm = assistant.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))

        // single() also fails if the tap and confirmation sent the switch more than once.
        val switch = StubServer.kept(phone, "liveswitch").single()
        assertEquals(liveId, switch.path("liveId").asLong())
        // For the camera card the switch carries the shop's orgId as selectId, compared here as
        // text.
        assertEquals(AccountHelper.getUser().orgId.toString(), switch.path("selectId").asText())
        assertTrue(!drawer.isAdded)
    }

    /** The anchor's room, on air: 素材 opens the drawer; a video picked (确定) is what the live plays, and the drawer closes. */
    @Test
    fun roomsMaterialSwitchesTheLive() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        val orgId = AccountHelper.getUser().orgId
        // The live is seeded under the signed-in shop's orgId, the same orgId toLive is given
        // below.
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新", "img" to "cover.jpg", "orgId" to orgId)
        val video = CoreTestSupport.seed("addVideo", "mediaType" to 1, "name" to "新品视频", "relaVideoUrl" to "new.mp4")
        val main = mainScreen()
        LiveHelper.toLive(main, liveId, orgId).subscribe()
        ShadowLooper.idleMainLooper()
        val room = (started(main) as LiveSettingAct).also { ShadowLooper.idleMainLooper() }

        CoreTestSupport.tapText(room.findViewById(android.R.id.content), "素材")
        val drawer = shown<LiveMaterialDialog>(room)
        click(shown<LiveMaterialFragment>(room).requireView().findViewById<RecyclerView>(R.id.recycleView).apply {
            measure(0, 0)
            layout(0, 0, 1080, 4000)
        }.getChildAt(0))
        click(room.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single().requireView().findViewById(R.id.simpleDialogConfirm))

        val switch = StubServer.kept(phone, "liveswitch").single()
        // Both fields are read as text, so the Long ids from seed are compared through toString.
        assertEquals(listOf(liveId.toString(), video.toString()), listOf(switch.path("liveId").asText(), switch.path("selectId").asText()))
        assertEquals("直播中", room.findViewById<TextView>(R.id.tvLiveStatus).text.toString())
        assertFalse(drawer.isAdded)
    }

    /** A live made in the room (创建直播, 开始直播): its 素材 lists the shop's other live, not itself; picked (确定), the live relays it. */
    @Test
    fun newLivesMaterialListsTheShopsOtherLive() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        val orgId = AccountHelper.getUser().orgId
        // To come, so 创建直播 opens a new room, not this live.
        val other = CoreTestSupport.seed("liveCreate", "name" to "周末专场", "img" to "cover.jpg", "orgId" to orgId,
            "planStartTime" to System.currentTimeMillis() + 3_600_000L)
        val main = mainScreen()
        LiveHelper.createLive(main, orgId).subscribe()
        ShadowLooper.idleMainLooper()
        compose.onNodeWithText("确认").performClick()
        val room = (started(main) as LiveSettingAct).also { ShadowLooper.idleMainLooper() }
        goOnAir(room, "新品直播")
        // last() takes the most recently kept live record, the one this room just created and put
        // on air.
        val live = StubServer.kept(phone, "live").last().path("id").asLong()
        CoreTestSupport.seed("updateLive", "id" to other, "status" to 2) // meanwhile on air

        CoreTestSupport.tapText(room.findViewById(android.R.id.content), "素材")
        val rows = shown<LiveMaterialFragment>(room).requireView().findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(listOf("周末专场"), texts(rows, R.id.tvTitle))
        click(rows.getChildAt(0))
        click(room.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single().requireView().findViewById(R.id.simpleDialogConfirm))
        val switch = StubServer.kept(phone, "liveswitch").single()
        // The room's own live fills liveId, and the other live's id fills both otherLiveId and
        // selectId.
        assertEquals(listOf(live, other, other), listOf("liveId", "otherLiveId", "selectId").map { switch.path(it).asLong() })
    }

    /** 素材 -> 添加素材, then the picker closed: its cancel (an empty AppException no subscriber takes) is logged, the page goes on. */
    @Test
    fun closingTheMaterialPickerLeavesThePageOpen() {
        // Collects whatever reaches the test thread's uncaught handler instead of letting it end
        // the run, so the assertion below can show what escaped.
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
            // Runs the work the dismissal queues on the main thread; a throwable that no
            // subscriber takes would surface here.
            ShadowLooper.idleMainLooper()

            assertEquals(emptyList<Throwable>(), uncaught)
            assertFalse(materials.isFinishing)
        } finally {
            // Restored in finally so later tests on this thread keep the original handler even
            // when an assertion fails.
            thread.uncaughtExceptionHandler = handler
        }
    }
}
