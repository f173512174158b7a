/*
 * Most tests reach the Youshi screens from the personal-center tab of a fresh main screen through
 * meTab, demandRecords and boughtPackages, each of which taps one row of that tab and opens what
 * the row started. Data is seeded on the server before the screens load. After a step, the tests
 * read it back with the app's own HttpApiService calls, which blockingFirst runs to completion, so
 * a check covers what was really sent and not only what the screen shows. A helper called twice
 * builds a new main screen each time, so the second call loads the list again after the step.
 */
package com.briralia.handshop.youshi

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.UserDemandCollectFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.youshi.fragment.CustomerAfterBuyFragment
import com.briralia.youshi.fragment.CustomerAfterSaleFragment
import com.briralia.youshi.fragment.DemandSubmitSuccessFragment
import com.briralia.youshi.fragment.YSPersonalCenterFragment
import com.briralia.youshi.fragment.YouShiBuyPackageListFragment
import com.briralia.youshi.fragment.YouShiPackageBuyFragment
import com.briralia.youshi.fragment.YoushiVideoSubmitRecordFragment
import com.briralia.youshi.modle.VideoOrderInfo
import com.briralia.youshi.modle.VideoSubmitRecordModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The Youshi video service from the "me" tab: a video demand submitted and listed in its records,
 * a package bought and listed among the bought packages, the customer-service page; and the rules
 * they rest on (every demand question answered, the agreement for WeChat-paid packages, a demand
 * cancelled, the order states).
 */
@RunWith(RobolectricTestRunner::class)
class YoushiServiceTest : YoushiTestBase() {

    /**
     * The cast fails the test if the personal-center tab holds some other fragment type.
     */
    private fun meTab(): YSPersonalCenterFragment {
        val main = mainScreen()
        main.showTab(YCMainActivity.TAB_PERSONAL_CENTER)
        return main.currentFragment as YSPersonalCenterFragment
    }

    /**
     * The activity is returned with the fragment because some buttons the tests tap are found on
     * the activity, not inside the fragment's view.
     */
    private fun demandRecords(): Pair<android.app.Activity, YoushiVideoSubmitRecordFragment> {
        val me = meTab()
        click(me.requireView().findViewById(R.id.layoutMakeVideoDemand))
        return openNext(me.requireActivity())
    }

    private fun boughtPackages(): YouShiBuyPackageListFragment {
        val me = meTab()
        click(me.requireView().findViewById(R.id.layoutYouShiMyBuyPackage))
        // Only the fragment is needed: checks go through its adapter data and rows.
        return openNext<YouShiBuyPackageListFragment>(me.requireActivity()).second
    }

    /**
     * The demands the server now holds, taken from the first page the app's list call returns;
     * blockingFirst waits for that first result.
     */
    private fun demandsKept(): List<VideoSubmitRecordModel> =
        HttpApiService.createRequest(HttpApiService.api.videoDemandList(1, 20)).blockingFirst().data

    @Test
    fun demandSubmittedFromMeTabIsListedInRecords() {
        val (recordsAct, _) = demandRecords()
        // No record yet: the empty page's button opens the demand form.
        click(recordsAct.findViewById(R.id.btn_go))
        val (formAct, form) = openNext<UserDemandCollectFragment>(recordsAct)
        form.requireView().findViewById<EditText>(R.id.etDemandVideoType).setText("宣传片")
        form.requireView().findViewById<EditText>(R.id.etDemandContent).setText("门店环境与招牌菜")
        click(form.requireView().findViewById(R.id.btnSubmitDemand))

        val success = openNext<DemandSubmitSuccessFragment>(formAct).second
        // No package was bought in this test, so the remaining count is expected to be 0.
        assertEquals("您当前剩余可制作视频数量：0", success.requireView().findViewById<TextView>(R.id.tvMakeVideoCount).text.toString())

        // A second trip through the me tab builds a new records page, which loads its list after
        // the submit.
        val (listAct, records) = demandRecords()
        val row = row(records.recycleView, 0)
        assertEquals("宣传片", row.findViewById<TextView>(R.id.tvContent).text.toString())
        // Each answer is kept under its question's title; the expected list has both questions in
        // the form's order.
        assertEquals(listOf("视频类型", "视频内容需求"), demandsKept().single().data.map { it.title })
        // The row opens the demand's page.
        CoreTestSupport.tapText(records.recycleView.findViewHolderForAdapterPosition(0)!!.itemView, "宣传片")
        // Tapping the row starts a web page whose URL WebUrlHelper builds from the id the server
        // gave the demand, so the URL is compared with one built from the kept id.
        assertEquals(WebUrlHelper.getSubmitRecordsInfo(demandsKept().single().id), shadowOf(listAct).nextStartedActivity.getStringExtra(WebActivity.EXTRA_URL))
    }

    @Test
    fun demandWithAnEmptyAnswerIsNotSent() {
        val (recordsAct, _) = demandRecords()
        click(recordsAct.findViewById(R.id.btn_go))
        val form = openNext<UserDemandCollectFragment>(recordsAct).second
        // Only the content is filled in, and the video type is left empty.
        form.requireView().findViewById<EditText>(R.id.etDemandContent).setText("门店环境")
        click(form.requireView().findViewById(R.id.btnSubmitDemand))

        assertEquals("请填写视频类型", ShadowToast.getTextOfLatestToast())
        // The toast names the first empty question, and nothing reaches the server.
        assertTrue(demandsKept().isEmpty())
    }

    @Test
    fun cancelledDemandLosesItsButtons() {
        // The demand is seeded with status 1, a state in which the test expects its row to offer a
        // cancel button.
        CoreTestSupport.seed("addVideoDemand", """{"status":1,"orderNo":"D1","data":[{"title":"视频类型","values":["探店"]}]}""")
        val (recordsAct, records) = demandRecords()
        val row = records.recycleView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.btnCancel).visibility)

        click(row.findViewById(R.id.btnCancel))
        // The cast is needed because demandRecords returns a plain Activity; single() fails if no
        // confirm dialog, or more than one, was added.
        val dialog = (recordsAct as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<SimpleDialog>().single()
        click(dialog.requireView().findViewById(R.id.simpleDialogConfirm))

        // The holder is looked up again so the checks read the view that shows position 0 after
        // the cancel.
        val after = records.recycleView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("已取消", after.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(View.GONE, after.findViewById<View>(R.id.btnCancel).visibility)
        // A cancelled demand is no longer returned by the server's list.
        assertTrue(demandsKept().isEmpty())
    }

    @Test
    fun packageBoughtAfterDemandIsListedAmongBoughtPackages() {
        // isWxPay is 0 here, and the buy button is expected to carry a different label from the
        // WeChat-paid case below; buying then goes straight to the after-buy page with no payment
        // step.
        CoreTestSupport.seed("addVideoPackageConfig", """{"menuName":"基础套餐","mainTitle":"10条","videoNum":10,"sellPrice":99900,"isShow":1,"isRecommend":1,"isWxPay":0}""")
        val main = mainScreen()
        // The success page is started directly, so no demand has to be submitted first.
        DemandSubmitSuccessFragment.start(main, 1L, "D1", 0, 0)
        val (successAct, success) = openNext<DemandSubmitSuccessFragment>(main)
        click(success.requireView().findViewById(R.id.btnOk))
        val (buyAct, buy) = openNext<YouShiPackageBuyFragment>(successAct)
        assertEquals("提交购买申请", buy.requireView().findViewById<TextView>(R.id.btnBuy).text.toString())

        click(buy.requireView().findViewById(R.id.btnBuy))
        val after = openNext<CustomerAfterBuyFragment>(buyAct).second
        val list = boughtPackages()
        // The order number the server assigned is read from the list's data; single() also checks
        // that the purchase made exactly one order.
        val orderNo = (list.adapter.data.single() as VideoOrderInfo).orderNo
        assertTrue(orderNo.isNotEmpty())
        // The after-buy page is expected to begin with the package's menuName and that same
        // number, each on its own line.
        assertTrue(after.requireView().findViewById<TextView>(R.id.tvOrderInfo).text.startsWith("购买的产品：基础套餐\n申请单号：$orderNo\n"))

        // Listed with its number, the package's name and its video count, as a request paid offline.
        val row = row(list.recycleView, 0)
        assertEquals("申请单号：$orderNo", row.findViewById<TextView>(R.id.tvOrderNo).text.toString())
        assertEquals("套餐名称：基础套餐", row.findViewById<TextView>(R.id.tvPackageName).text.toString())
        // The count shown is the seeded videoNum, 10.
        assertEquals("购买数量：10", row.findViewById<TextView>(R.id.tvBuyNum).text.toString())
        assertEquals("已提交，待处理", row.findViewById<TextView>(R.id.tvStatus).text.toString())
    }

    @Test
    fun weChatPaidPackageNeedsTheAgreement() {
        CoreTestSupport.seed("addVideoPackageConfig", """{"menuName":"年度套餐","sellPrice":199900,"isShow":1,"isWxPay":1}""")
        // A second package with isShow 0 is seeded to check that hidden packages are filtered out.
        CoreTestSupport.seed("addVideoPackageConfig", """{"menuName":"下架套餐","sellPrice":100,"isShow":0}""")
        val main = mainScreen()
        DemandSubmitSuccessFragment.start(main, 1L, "D1", 0, 0)
        val (successAct, success) = openNext<DemandSubmitSuccessFragment>(main)
        click(success.requireView().findViewById(R.id.btnOk))
        val buy = openNext<YouShiPackageBuyFragment>(successAct).second
        // The hidden package is left out; the only one shown is picked.
        assertEquals(1, buy.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("立即支付", buy.requireView().findViewById<TextView>(R.id.btnBuy).text.toString())

        click(buy.requireView().findViewById(R.id.btnBuy))
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast())
        // Without the agreement ticked, no order may reach the server, so the order list stays
        // empty.
        assertTrue(HttpApiService.createRequest(HttpApiService.api.getVideoOrderList(1, 20)).blockingFirst().data.isEmpty())
    }

    @Test
    fun boughtPackagesShowTheirOrderState() {
        // Three orders cover three payMethod and status pairs: A1 (1, 0), A2 (2, 2) and A3 (2, 1).
        CoreTestSupport.seed("addVideoOrder", """{"orderNo":"A1","menuName":"基础套餐","videoNum":10,"payMethod":1,"status":0}""")
        CoreTestSupport.seed("addVideoOrder", """{"orderNo":"A2","menuName":"基础套餐","videoNum":10,"payMethod":2,"status":2}""")
        CoreTestSupport.seed("addVideoOrder", """{"orderNo":"A3","menuName":"基础套餐","videoNum":10,"payMethod":2,"status":1}""")
        val list = boughtPackages()
        // Rows are keyed by order number, so the checks hold whatever order the list returns; the
        // range assumes exactly three rows.
        val byNo = (0..2).associateBy({ (list.adapter.data[it] as VideoOrderInfo).orderNo }, { row(list.recycleView, it) })

        assertEquals("已关闭", byNo["A3"]!!.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals("已完成，购买数量已生效", byNo["A2"]!!.findViewById<TextView>(R.id.tvStatus).text.toString())
        // The label before the number depends on the order: A2 (payMethod 2) gets this prefix,
        // while A1 (payMethod 1) keeps the request prefix used in the offline purchase above.
        assertEquals("订单号：A2", byNo["A2"]!!.findViewById<TextView>(R.id.tvOrderNo).text.toString())
        assertEquals("已提交，待处理", byNo["A1"]!!.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals("申请单号：A1", byNo["A1"]!!.findViewById<TextView>(R.id.tvOrderNo).text.toString())
    }

    @Test
    fun customerServicePageShowsTheContact() {
        CoreTestSupport.seed("addCustomerService", """{"nickName":"小优","phoneNum":"4000000000"}""")
        val (recordsAct, _) = demandRecords()
        // The customer-service page opens from the records page's right-hand image button, so
        // openNext is given the records activity.
        click(recordsAct.findViewById(R.id.btn_image_right))
        val page = openNext<CustomerAfterSaleFragment>(recordsAct).second
        assertEquals("小优", page.requireView().findViewById<TextView>(R.id.tvCustomerName).text.toString())
        assertEquals("4000000000", page.requireView().findViewById<TextView>(R.id.tvCustomerMobile).text.toString())
    }
}
