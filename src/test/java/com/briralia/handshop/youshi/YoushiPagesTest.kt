/*
 * Each test builds the main screen, starts one page with the call its caller would use (a static
 * start, or startCommon on the fragment class), then uses openNext to build the container activity
 * from the intent the main screen recorded and to take the hosted fragment out of it. Later pages
 * are reached the same way, by handing openNext the activity that started them, so each step needs
 * the one before it to have started an activity. Checks read bound rows, views, the latest toast
 * or dialog, and what StubServer kept for the signed-in phone.
 */
package com.briralia.handshop.youshi

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.ComlaintContentFragment
import com.briralia.handshop.fragment.ComlaintFragment
import com.briralia.handshop.fragment.ConfirmOrderFragment
import com.briralia.handshop.fragment.ManualServicePackageFragment
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.AccountHelper
import com.briralia.youshi.fragment.VideoDataFragment
import com.briralia.youshi.fragment.YouShiLoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * Youshi pages no screen of the app opens, opened in the app's container as their callers would: a report
 * sent from a reason, a manual service package ordered (unpaid: WeChat pay never pays here), the sign-in
 * screen's settings on a test build, and the data of a video nobody has played yet.
 */
@RunWith(RobolectricTestRunner::class)
class YoushiPagesTest : YoushiTestBase() {

    @Test
    fun videoNobodyPlayedShowsNoPlays() {
        val main = mainScreen()
        VideoDataFragment.start(main, 5L, AccountHelper.getUser().orgId)
        val (_, data) = openNext<VideoDataFragment>(main)
        // Nothing about this video is seeded, so the page is expected to show a zero count and a
        // zero completion rate rather than blanks.
        assertEquals("0", data.requireView().findViewById<TextView>(R.id.tvPlayCount).text.toString())
        assertEquals("0%", data.requireView().findViewById<TextView>(R.id.tvPlayComplete).text.toString())
    }

    @Test
    fun reportFromReasonIsSent() {
        val main = mainScreen()
        ComlaintFragment::class.java.startCommon(main)
        val (act, reasons) = openNext<ComlaintFragment>(main)
        val list = reasons.recycleView
        // row binds a fresh holder for position 1, which is the same position the click below
        // passes, so the text checked is that of the reason that gets sent.
        assertEquals("存在欺诈骗钱行为", row(list, 1).findViewById<TextView>(R.id.tvTile).text)

        // The adapter's click listener is called directly instead of tapping a row view; the !!
        // fails the test if the fragment never set a listener.
        reasons.adapter.onItemClickListener!!.onItemClick(reasons.adapter, list, 1)
        // The report page was started by the reasons page's activity, not by the main screen, so
        // openNext is given that activity.
        val (reportAct, report) = openNext<ComlaintContentFragment>(act)
        report.requireView().findViewById<EditText>(R.id.etContent).setText("冒用我的店名")
        click(report.requireView().findViewById(R.id.btnSubmit))

        // single() also checks that exactly one complaint reached the server for this phone, with
        // the typed text as its content.
        assertEquals("冒用我的店名", StubServer.kept(phone, "complaint").single().path("content").asText())
        // A finishing activity shows the report page closed itself once the send succeeded.
        assertTrue(reportAct.isFinishing)
    }

    @Test
    fun packageOrderStaysUnpaid() {
        // The seeded price 99900 is expected on the order page as ￥999, a hundredth of it, so the
        // price is stored in hundredths.
        CoreTestSupport.seed("addXcxResigsterType", """{"name":"代注册小程序","price":99900,"buyType":2,"typeValue":"register","descriptionD":"人工代办"}""")
        val main = mainScreen()
        ManualServicePackageFragment::class.java.startCommon(main)
        val (act, packages) = openNext<ManualServicePackageFragment>(main)
        val list: RecyclerView = packages.recycleView
        assertEquals("代注册小程序", row(list, 0).findViewById<TextView>(R.id.tvTitle).text.toString())

        packages.adapter.onItemClickListener!!.onItemClick(packages.adapter, list, 0)
        val (orderAct, order) = openNext<ConfirmOrderFragment>(act)
        assertEquals("代注册小程序", order.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("￥999", order.requireView().findViewById<TextView>(R.id.tvPrice).text.toString())

        click(order.requireView().findViewById(R.id.btnPay))
        // No WeChat app is installed on the test device, so the pay button is expected to end in
        // this toast, not in a payment.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未安装微信"))
        // The order page stays open because nothing was paid.
        assertFalse(orderAct.isFinishing)
    }

    @Test
    fun signInScreenShowsSettingsOnTestBuild() {
        val main = mainScreen()
        YouShiLoginFragment::class.java.startCommon(main)
        val (_, login) = openNext<YouShiLoginFragment>(main)
        // A long press on the page's root is what opens the settings dialog;
        // ShadowDialog.getLatestDialog returns the dialog shown last.
        login.requireView().findViewById<android.view.View>(R.id.contentRoot).performLongClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val settings = dialog.findViewById<TextView>(android.R.id.message).text.toString()
        // The message is expected to name the base URL the tests point the app at, which shows
        // that the dialog reads the live Config value.
        assertTrue(settings.contains("dataBaseUrl: " + Config.dataBaseUrl))
    }
}
