/*
 * Drives the link share from the main activity under Robolectric. It signs in, saves the promote
 * settings, and starts a LINK share for id 77 through the ShareMoreHelper builder. It then taps
 * the all-net button in the share dialog and reads the clipboard. The copied text must hold both
 * the share's id and the shareId that the ShareInfo singleton holds after the share starts. The
 * dialog must be gone afterwards.
 */
package com.briralia.handshop.core

import android.content.ClipboardManager
import android.content.Context
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share_component.ShareComponentsDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A link shared through the share sheet: the WeChat outer link of the share is copied. */
@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun shareSheetCopiesTheOuterLinkOfTheShare() {
        // signIn returns the login whose orgId must match the org that ShareInfo holds once the
        // sheet is shown.
        val login = CoreTestSupport.signIn("13800000201")
        // The shop's promote settings, as its settings screen saves them.
        HttpApiService.createRequest(HttpApiService.api.promoteSetting(0, 0)).blockingFirst()
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

        ShareMoreHelper.shareInfo()
            .setContentType(ShareMoreHelper.ContentType.LINK)
            .setId(77)
            .setDesc("春季上新")
            .helper()
            .startShare(main)
        // Runs the posted main-looper work so the dialog is in the fragment manager before it is
        // looked up; single() fails if there is none or more than one.
        ShadowLooper.idleMainLooper()

        val sheet = main.supportFragmentManager.fragments.filterIsInstance<ShareComponentsDialog>().single()
        assertEquals(login.orgId, ShareInfo.getInstance().orgInfo.orgId)
        CoreTestSupport.click(sheet.requireView().findViewById(R.id.btnWayAllNet))

        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        val link = clip!!.getItemAt(0).text.toString()
        assertTrue(link, link.contains("id=77"))
        assertTrue(link, link.contains("shareId=" + ShareInfo.getInstance().shareId))
        // After the tap, ShareInfo records ALL_NET_URL as the type and no ShareComponentsDialog
        // remains, so the button both copies the link and closes the sheet.
        assertEquals(ShareMoreHelper.Type.ALL_NET_URL, ShareInfo.getInstance().type)
        assertTrue(main.supportFragmentManager.fragments.none { it is ShareComponentsDialog })
    }
}
