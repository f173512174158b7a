/*
 * Walks live creation and running through the real screens: LiveHelper or the live-centre buttons
 * open LiveSettingAct, and the tests drive its views, dialogs and Compose style picker while
 * StubServer keeps what was saved. paidAnchor grants camera and microphone and gives the signed-in
 * phone a one-day professional VIP before reloading personal info. The unpaid test skips the VIP
 * and expects VipUpgradeDialog and no saved live. Other tests cover naming, cover and going on
 * air, a scheduled live's fore layer with pause and resume, and a headquarters live shared with
 * staff. Each started page is built with started, and the main looper is idled before its views
 * are read.
 */
package com.briralia.handshop.live

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.allViews
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAnchorCloseAct
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.dialog.ConfirmCloseLiveDialog
import com.briralia.handshop.dialog.LiveCloseDialog
import com.briralia.handshop.dialog.LiveStyleDialog
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.fragment.BossCloseLiveListFragment
import com.briralia.handshop.fragment.BossLiveListFragment
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.fragment.LiveCenterFirstFra
import com.briralia.handshop.fragment.LiveHistoryFragment
import com.briralia.handshop.fragment.MainActivityHelper
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.User
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.share_component.ShareComponentsDialog
import com.briralia.handshop.utils.TimeUtil
import com.kyleduo.switchbutton.SwitchButton
import com.zhihu.matisse.Matisse
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File

/** Creating a live as the live centre's create button does: style, room setup, going on air. */
@RunWith(RobolectricTestRunner::class)
class CreateLiveTest : LiveTestBase() {

    /**
     * The style picker is Compose content, and an empty rule lets the test query Compose hosted by
     * activities it builds itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Granted on the application, so the room's permission checks pass without a system prompt.
     */
    private fun grantCameraAndMicrophone() =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    private fun paidAnchor() {
        grantCameraAndMicrophone()
        // 86_400_000 ms is one day, so the VIP stays valid for the whole test.
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        // Reloads personal info so that the VIP set on the server is read before any live is
        // created.
        AccountHelper.getPersonalInfo().blockingFirst()
    }

    @Test
    fun anchorSetsUpANewLiveAndGoesOnAir() {
        paidAnchor()
        val main = mainScreen()
        // subscribe() has no consumer because the test follows the started activity instead.
        LiveHelper.createLive(main, AccountHelper.getUser().orgId).subscribe()
        ShadowLooper.idleMainLooper()
        // 确认 closes the style picker, after which the room is started from main.
        compose.onNodeWithText("确认").performClick()
        val room = started(main) as LiveSettingAct
        ShadowLooper.idleMainLooper()

        click(room.findViewById(R.id.imgEditLiveName))
        // The rename dialog is the latest dialog shown, and its first EditText takes the new name.
        val nameDialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        firstEditText(nameDialog.window!!.decorView)!!.setText("周末新品直播")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        click(room.findViewById(R.id.tvChangeCover))
        // The cover change starts a picker for a result, and the test answers it with a Matisse
        // selection of one temp .jpg file.
        val picker = shadowOf(room).nextStartedActivityForResult
        val cover = File.createTempFile("cover", ".jpg")
        shadowOf(room).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(cover.path)))
        ShadowLooper.idleMainLooper()

        // The kept live must carry the name and the .jpg cover chosen above.
        click(room.findViewById(R.id.btnPush))

        val live = StubServer.kept(phone, "live").single()
        assertEquals("周末新品直播", live.path("name").asText())
        assertTrue(live.path("img").asText().endsWith(".jpg"))
        assertEquals("直播中", room.findViewById<TextView>(R.id.tvLiveStatus).text.toString())

        // The live centre lists it on air since now; after 结束直播 it lists it ended.
        fun centreRows(id: Int): List<String> {
            MainActivityHelper.liveCommission(main, null, null)
            val centre = started(main)
            ShadowLooper.idleMainLooper()
            return texts(all(shown<LiveCenterFirstFra>(centre).childFragmentManager).filterIsInstance<LiveHistoryFragment>().single { it.isVisible }.recycleView, id)
        }
        assertEquals(listOf("直播中"), centreRows(R.id.tvStatus))
        // The description starts with the start time, formatted as today's date.
        assertTrue(centreRows(R.id.tvDesc).single().startsWith("开播时间：" + TimeUtil.formatTime("yyyy-MM-dd", System.currentTimeMillis())))
        // 结束直播 opens the close dialog; its 结束直播, confirmed, ends the live and the room gives way to its end page.
        click(room.findViewById(R.id.btnStopLive))
        // The close dialogs are fragments on the room's manager, so their buttons are tapped
        // inside their own views.
        CoreTestSupport.tapText(room.supportFragmentManager.fragments.filterIsInstance<LiveCloseDialog>().single().requireView(), "结束直播")
        CoreTestSupport.tapText(room.supportFragmentManager.fragments.filterIsInstance<ConfirmCloseLiveDialog>().single().requireView(), "确定")
        // Ending the live starts LiveAnchorCloseAct and finishes the room.
        assertEquals(LiveAnchorCloseAct::class.java.name, shadowOf(room).nextStartedActivity.component!!.className)
        assertTrue(room.isFinishing)
        assertEquals(listOf("直播已结束"), centreRows(R.id.tvStatus))
    }

    @Test
    fun timedLiveWaitsBehindTheForeLayerUntilTheAnchorGoesOnAir() {
        paidAnchor()
        // One hour ahead, so the seeded live has not reached its planned start.
        val start = System.currentTimeMillis() + 3_600_000L
        val orgId = AccountHelper.getUser().orgId
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "周末新品直播", "img" to "cover.jpg", "liveType" to 2,
            "status" to 1, "planStartTime" to start, "orgId" to orgId)
        val main = mainScreen()
        // toLive opens the existing live by id rather than creating one.
        LiveHelper.toLive(main, liveId, orgId).subscribe()
        ShadowLooper.idleMainLooper()
        val room = started(main) as LiveSettingAct
        ShadowLooper.idleMainLooper()

        val fore = room.findViewById<View>(R.id.layoutForeStatus)
        val foreDes = room.findViewById<TextView>(R.id.tvForeDes)
        assertEquals(View.VISIBLE, fore.visibility)
        assertEquals("直播还未开始，请耐心等待", room.findViewById<TextView>(R.id.tvForeTitle).text.toString())
        // The wait text is built from TimeUtil.getDateDesc of the planned start.
        assertEquals("${TimeUtil.getDateDesc(start)}开播，请耐心等待", foreDes.text.toString())

        // Pushing before the planned time hides the fore layer and its text and puts the live on
        // air.
        click(room.findViewById(R.id.btnPush))

        assertEquals(View.GONE, fore.visibility)
        assertEquals(View.GONE, foreDes.visibility)
        assertEquals("直播中", room.findViewById<TextView>(R.id.tvLiveStatus).text.toString())
        // Opened again, the room shows the live on air; its 结束直播 offers 暂停直播, and the room shows the live paused.
        LiveHelper.toLive(main, liveId, orgId).subscribe()
        ShadowLooper.idleMainLooper()
        // Built and idled in one step, and this second room is the one paused and resumed below.
        val again = (started(main) as LiveSettingAct).also { ShadowLooper.idleMainLooper() }
        assertEquals("直播中", again.findViewById<TextView>(R.id.tvLiveStatus).text.toString())
        fun pause() {
            click(again.findViewById(R.id.btnStopLive))
            val close = again.supportFragmentManager.fragments.filterIsInstance<LiveCloseDialog>().single().requireView()
            // For a live on air, the close dialog's close icon is base_ic_close.
            assertEquals(R.drawable.base_ic_close, shadowOf(close.findViewById<ImageView>(R.id.ibClose).drawable).createdFromResId)
            CoreTestSupport.tapText(close, "暂停直播")
            assertEquals("直播暂停中", again.findViewById<TextView>(R.id.tvLiveStatus).text.toString())
        }
        // Paused, 开始直播 resumes it (renamed meanwhile elsewhere: the room reads the live as kept), twice alike.
        for (name in listOf("周末新品直播 下半场", "周末新品直播 加场")) {
            // Each round pauses, renames the live on the server, then resumes, so the title shown
            // must be that round's new name.
            pause()
            CoreTestSupport.seed("updateLive", "id" to liveId, "name" to name)
            CoreTestSupport.tapText(again.findViewById(android.R.id.content), "开始直播")
            assertEquals(listOf("直播中", name), listOf(R.id.tvLiveStatus, R.id.tvTitle).map { again.findViewById<TextView>(it).text.toString() })
            assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btnStopLive).visibility)
            // After each resume, the single kept live is back to STATUS_LIVING.
            assertEquals(LiveShopInfo.STATUS_LIVING, StubServer.kept(phone, "live").single().path("status").asInt())
        }
    }

    /**
     * The owner of a first headquarters: 直播中心 → 创建直播 → 模式选择 with 直播共享 switched on → 确认 → 开始直播. Its staff
     * member's home → 老板直播 lists the live on air labelled 可分享, then the shop's unshared live to come unlabelled (the
     * shop's ended live under 已结束 only), and the shared live's 分享 opens the share panel for the shop.
     */
    @Test
    fun firstHeadquartersSharesItsLiveWithItsStaff() {
        paidAnchor()
        // The account is made a headquarters on the server, then signed in again so the app
        // reloads it.
        StubServer.setHeadquarters(phone, true)
        CoreTestSupport.signIn(phone)
        // Seeded with status 4, the live the staff list shows only under 已结束.
        CoreTestSupport.seed("liveCreate", "name" to "上周直播", "status" to 4)
        val main = mainScreen()
        ShadowLooper.idleMainLooper()
        // Opened through the home fragment's 直播中心 text, as a user reaches it.
        CoreTestSupport.tapText((main.currentFragment as HomeFragment).requireView(), "直播中心")
        val centre = started(main) as FragmentActivity
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText(centre.findViewById(android.R.id.content), "创建直播")
        compose.waitForIdle()
        compose.onNodeWithText("直播共享", substring = true).assertExists()
        // The rows' switches: 商家转播, then 直播共享.
        click(centre.supportFragmentManager.fragments.filterIsInstance<LiveStyleDialog>().single().requireView()
            .allViews.filterIsInstance<SwitchButton>().toList()[1])
        // Confirms the picker with sharing switched on, and the room is started from the centre.
        compose.onNodeWithText("确认").performClick()
        val room = started(centre) as LiveSettingAct
        ShadowLooper.idleMainLooper()
        goOnAir(room, "共享直播间")
        assertEquals("直播中", room.findViewById<TextView>(R.id.tvLiveStatus).text.toString())
        // A second, unshared live for the shop, planned a day ahead, which the staff list shows
        // after the shared one.
        CoreTestSupport.seed("liveCreate", "name" to "店内直播", "enableLiveShare" to 0, "planStartTime" to System.currentTimeMillis() + 86_400_000L)

        // Its staff member: home → 老板直播 (正在直播 lists the shared live, then the unshared one to come) → the shared live's 分享.
        CoreTestSupport.signInToShop("13800000778", phone, User.ROLE_STAFF, "店员")
        val staffHome = mainScreen()
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText((staffHome.currentFragment as HomeFragment).requireView(), "老板直播")
        val page = started(staffHome) as FragmentActivity
        ShadowLooper.idleMainLooper()
        val rows = shown<BossLiveListFragment>(page).recycleView
        assertEquals(listOf("共享直播间", "店内直播"), texts(rows, R.id.tvLiveTitle))
        // Only live rows carry btnShare, so this drops any other children of the list.
        val lives = (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.findViewById<View>(R.id.btnShare) != null }
        // A label is read only when it is visible, so the unshared row maps to null.
        assertEquals(listOf("可分享", null), lives.map { row ->
            (row.findViewById<View>(R.id.view_top_label) as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString() })
        click(lives[0].findViewById(R.id.btnShare))
        // No toast means the share was allowed for this live.
        assertNull(ShadowToast.getTextOfLatestToast())
        page.supportFragmentManager.fragments.filterIsInstance<ShareComponentsDialog>().single()
        // The shop is the boss account's orgId, and sharing sets both ShareInfo org ids to it.
        val shop: Long? = StubServer.account(phone)!!.path("orgId").asLong()
        assertEquals(shop, ShareInfo.getInstance().bossOrgId)
        assertEquals(shop, ShareInfo.getInstance().orgInfo.orgId)
        // The ended live is listed under 已结束.
        CoreTestSupport.tapText(page.findViewById(android.R.id.content), "已结束")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("上周直播"), texts(shown<BossCloseLiveListFragment>(page).recycleView, R.id.tvLiveTitle))
    }

    @Test
    fun unpaidAnchorGetsTheUpgradeDialogInsteadOfTheRoom() {
        grantCameraAndMicrophone()
        val main = mainScreen()
        LiveHelper.createLive(main, AccountHelper.getUser().orgId).subscribe()
        ShadowLooper.idleMainLooper()
        // Without the VIP, createLive shows VipUpgradeDialog on main, and the server keeps no
        // live.
        assertTrue(main.supportFragmentManager.fragments.any { it is com.briralia.handshop.dialog.VipUpgradeDialog })
        assertTrue(StubServer.kept(phone, "live").isEmpty())
    }
}

/** The first text field under [view]. */
private fun firstEditText(view: android.view.View): EditText? {
    // Searches depth-first: it returns the view itself, else the first match among the children in
    // order, else null.
    if (view is EditText) return view
    if (view is android.view.ViewGroup) for (i in 0 until view.childCount) firstEditText(view.getChildAt(i))?.let { return it }
    return null
}
