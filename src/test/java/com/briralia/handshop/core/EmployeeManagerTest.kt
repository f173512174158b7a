/*
 * Robolectric tests of the staff ranking page and of its invite poster, with CoreTestSupport
 * starting the stub environment before each test and stopping it after. The ranking test seeds
 * rank entries on the stub server, opens the page through startCommon and reads the adapter and
 * the header views, before and after a tab change. The poster test goes from the invite button
 * through the share sheet to the poster shell. It polls the main looper while the picture loads on
 * a background thread, then compares what the stub server kept with what the page shows and what
 * reaches the album.
 */
package com.briralia.handshop.core

import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.fragment.EmployeeManagerFragment
import com.briralia.handshop.fragment.InvitePosterFragment
import com.briralia.handshop.fragment.PosterShellFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.EmployeeRankInfo
import com.briralia.handshop.share_component.ShareComponentsDialog
import com.briralia.handshop.utils.startCommon
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The staff management page (nothing in the sources opens it; opened here with startCommon): the
 * ranking of the tab chosen (spread on open), highest first, with the month's totals above it; its
 * invite button's poster (share sheet, 海报) is the backend's staff invite poster of the shop, saved to the
 * album on 保存到相册.
 */
@RunWith(RobolectricTestRunner::class)
class EmployeeManagerTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun theRankingShowsOnOpenAndFollowsTheChosenTab() {
        CoreTestSupport.signIn("13800000721")
        // Two entries go under rankType 1 and one under rankType 2, so each tab has its own list
        // to check.
        CoreTestSupport.seed("addEmployeeRank", "orgName" to "小王", "number" to 12, "rankType" to 1)
        CoreTestSupport.seed("addEmployeeRank", "orgName" to "小李", "number" to 30, "rankType" to 1)
        CoreTestSupport.seed("addEmployeeRank", "orgName" to "小张", "number" to 5, "rankType" to 2)
        val main = CoreTestSupport.mainScreen()
        EmployeeManagerFragment::class.java.startCommon(main)
        val page = (CoreTestSupport.started(main) as CommonAct).fragment as EmployeeManagerFragment
        // Lets the page's queued main-thread work run, so the loaded ranking is in the adapter
        // before it is read.
        ShadowLooper.idleMainLooper()
        val view = page.requireView()
        // Reads the adapter each time it is called, so the second call sees the list reloaded
        // after the tab change.
        fun names() = page.adapter.data.map { (it as EmployeeRankInfo).orgName }

        // Highest first: 小李 with 30 comes before 小王 with 12, and 小张 of rankType 2 is not in the
        // first tab.
        assertEquals(listOf("小李", "小王"), names())
        // The total is the sum of the first tab's numbers: 30 + 12 = 42.
        assertEquals("42", view.findViewById<TextView>(R.id.tvSpreadCount).text.toString())
        // Tab index 1 is the second tab; the assertions below expect its label 推广访客 and only the
        // rankType 2 entry.
        view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals("推广访客", view.findViewById<TextView>(R.id.filterTypeStr).text.toString())
        assertEquals(listOf("小张"), names())
    }

    @Test
    fun inviteShowsTheShopsStaffInvitePoster() {
        val login = CoreTestSupport.signIn("13800000722")
        // Sends promoteSetting(0, 0) to the stub backend and blocks until it answers, so the
        // request is done before the page opens.
        HttpApiService.createRequest(HttpApiService.api.promoteSetting(0, 0)).blockingFirst()
        val main = CoreTestSupport.mainScreen()
        EmployeeManagerFragment::class.java.startCommon(main)
        val staffPage = CoreTestSupport.started(main)
        ShadowLooper.idleMainLooper()
        CoreTestSupport.click(staffPage.findViewById(R.id.btnInvite))
        // single() fails if the invite click showed no share sheet or more than one.
        val sheet = (staffPage as CommonAct).supportFragmentManager.fragments.filterIsInstance<ShareComponentsDialog>().single()
        // The poster's picture loads off the main thread, as on a device.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // Clearing the handler drops any io override, so io work runs on a real background thread
        // and its results come back through the main looper, which is why waitFor idles it.
        RxJavaPlugins.setIoSchedulerHandler(null)
        CoreTestSupport.click(sheet.requireView().findViewById(R.id.tvSharePoster))

        // Tapping 海报 starts another CommonAct, which hosts the poster shell; the shell's only
        // child fragment is the invite poster page.
        val shell = (CoreTestSupport.started(staffPage) as CommonAct).fragment as PosterShellFragment
        val page = shell.fragments.single() as InvitePosterFragment
        val poster = page.requireView().findViewById<ImageView>(R.id.icPosterImg)
        waitFor { poster.visibility == View.VISIBLE }
        // Exactly one poster must have been made and kept by the stub for this account under
        // "inviteposter".
        val made = StubServer.kept("13800000722", "inviteposter").single()
        // The poster's QR code has to carry the staff invite URL of the signed-in shop.
        assertEquals(WebUrlHelper.getInviteStaffUrl(login.orgId), made.path("qrCode").asText())
        assertEquals(View.VISIBLE, poster.visibility)
        assertEquals(made.path("posterUrl").asText(), page.getPosterNetPath())
        // The shell's tab row stays hidden when it shows this single poster.
        assertEquals(View.GONE, shell.requireView().findViewById<View>(R.id.layoutTab).visibility)

        // 保存到相册 puts the poster's picture into the phone's album.
        val album = shadowOf(shell.requireActivity().contentResolver)
        CoreTestSupport.click(shell.requireView().findViewById(R.id.tvDownload))
        waitFor { album.insertStatements.isNotEmpty() }
        // The album entry is named after the last path segment of posterUrl; a URL ending in
        // "/a/p.png" gives "p.png".
        assertEquals(made.path("posterUrl").asText().substringAfterLast('/'),
            album.insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }

    /**
     * Polls for up to 60 seconds, idling the main looper every 20 ms so callbacks posted from
     * background threads run. On timeout it returns without failing, and the assertions that
     * follow report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
