/*
 * Runs the group purchase screens against the stub server with a signed-in shop. Products are
 * saved through the real API, and then the chooser, release form, manager tabs, row actions and
 * product search are driven by clicks, with the stored records checked at the end. Each test signs
 * in fresh in setUp and signs out in tearDown. Most UI steps are followed by idle(), because
 * screens load data and start the next screen through posted work, and the later lookups depend on
 * that work having run.
 */
package com.briralia.handshop.marketing

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseProductActivity
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.SearchProductActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.core.CoreTestSupport.tapText
import com.briralia.handshop.fragment.ChooseProductFragment
import com.briralia.handshop.fragment.group_purchasing.GroupPurchasingManagerFragment
import com.briralia.handshop.fragment.group_purchasing.ReleaseGroupPurchasingFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.group_purchasing.GroupPurchasingActivityInfo
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.view.TitleBar
import com.briralia.handshop.view.newwheel.PickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Group purchases: a product picked in the product chooser is released as a group purchase. */
@RunWith(RobolectricTestRunner::class)
class GroupPurchaseReleaseTest {

    /**
     * The account signed in for every test, and also the key under which StubServer.kept reads
     * what the server stored.
     */
    private val phone = "13800000913"

    @Before
    fun setUp() {
        CoreTestSupport.start()
        // Work the app schedules on the computation scheduler runs on the calling thread instead,
        // so it finishes inside the test, before the asserts.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // Sign-in must come before the pay setting below, which changes AccountHelper's current
        // user.
        CoreTestSupport.signIn(phone)
        // The shop has payments on (a merchant setting the release button checks).
        AccountHelper.getUser().setOpenPay(1)
    }

    @After
    fun tearDown() {
        // Signs out before the support stops, the reverse of the order used in setUp.
        AccountHelper.exitLogin()
        CoreTestSupport.stop()
    }

    /**
     * Drains the main looper and also runs tasks posted with delays of up to 300 ms.
     */
    private fun idle() = ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)

    /**
     * Saves a product through the API and blocks on the first response, so the product exists on
     * the server before any screen lists it. retailPrice defaults to the number 2990, but a caller
     * may pass text instead, as the soap's "128" is.
     */
    private fun release(name: String, retailPrice: Any = 2990) = HttpApiService.createRequest(
        HttpApiService.api.saveProduct(mapOf("name" to name, "retailPrice" to retailPrice, "status" to 1, "mainImageUrl" to "https://img.test/$name.jpg"))
    ).blockingFirst()

    @Test
    fun aChosenProductIsReleasedAsAGroupPurchase() {
        release("手工皂", "128")
        release("香薰蜡烛")
        val main = CoreTestSupport.mainScreen()
        GroupPurchasingManagerFragment.start(main)
        val manager = CoreTestSupport.started(main) as CommonAct
        idle()
        // The manager's release button opens the product chooser.
        CoreTestSupport.click(manager.findViewById(R.id.btnRelase))
        idle()

        val chooser = CoreTestSupport.started(manager) as ChooseProductActivity
        idle()
        val list = chooser.findViewById<RecyclerView>(R.id.recycleView)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<Any, *>
        // Both saved products are offered.
        assertEquals(2, adapter.data.size)
        // The soap's position is found by name, because the test does not rely on the order of the
        // chooser's list.
        val soap = adapter.data.indexOfFirst { (it as com.briralia.handshop.modle.dynamic.OnlineProductInfo).name == "手工皂" }
        // The row names its price 零售价 (released at 128).
        list.measure(0, 0)
        // Measuring and laying out the list binds its visible rows, so the view holder at that
        // position exists.
        list.layout(0, 0, 1080, 1920)
        val price = list.findViewHolderForAdapterPosition(soap)!!.itemView.findViewById<TextView>(R.id.tvPrice).text.toString()
        assertTrue(price, price.startsWith("零售价 128"))
        // Calls the adapter's click listener directly with the soap's position, as a row tap
        // would.
        adapter.onItemClickListener!!.onItemClick(adapter, list, soap)
        idle()

        val form = CoreTestSupport.started(chooser) as CommonAct
        idle()
        // The chosen product opens the release form in a CommonAct that hosts
        // ReleaseGroupPurchasingFragment.
        assertTrue(form.fragment is ReleaseGroupPurchasingFragment)
        assertEquals("手工皂", form.findViewById<TextView>(R.id.tvProductName).text.toString())
        // The form reads the chosen product's price (in fen, from the row's goodsSupply).
        val formPrice = form.findViewById<TextView>(R.id.tvPrice).text.toString()
        assertTrue(formPrice, formPrice.endsWith("¥128"))
        // 19.9 is sent as 1990 (19.9 × 100), as the kept price below shows.
        form.findViewById<EditText>(R.id.etGpPrice).setText("19.9")
        form.findViewById<EditText>(R.id.etGroupLimit).setText("3")
        form.findViewById<EditText>(R.id.etOpenLimit).setText("10")
        CoreTestSupport.click(form.findViewById(R.id.btnRelease))
        idle()

        val kept = StubServer.kept(phone, "grouppurchase")
        assertEquals(1, kept.size)
        assertEquals(1990L, kept[0].path("price").asLong())
        assertEquals(3, kept[0].path("groupLimit").asInt())
        // The group purchase points at the soap's id as the server stored it.
        val soapId = StubServer.kept(phone, "product").first { it.path("name").asText() == "手工皂" }.path("id").asLong()
        assertEquals(soapId, kept[0].path("productId").asLong())
        // No time picked (发布即开始，7天后结束): it runs from its release.
        val released = kept[0].path("groupPurchaseStartTime").asLong()
        // With no time chosen, the start is the moment of release, so it must fall within the last
        // minute (60 000 ms).
        assertTrue(System.currentTimeMillis() - released < 60_000)

        // The manager lists it under 进行中, the tab it opens on, and not under 未开始.
        GroupPurchasingManagerFragment.start(main)
        // The manager is started again so it loads its list with the new group purchase.
        val listed = CoreTestSupport.started(main) as CommonAct
        idle()
        // This is re-evaluated on each call, so after a tab change it returns the list page that
        // is now resumed.
        fun shown() = (listed.fragment as GroupPurchasingManagerFragment).childFragmentManager.fragments
            .filterIsInstance<GroupPurchasingManagerFragment.ContentListFragment>().single { it.isResumed }
        assertEquals(GroupPurchasingActivityInfo.STATUS_IN_PROGRESS, shown().status)
        assertEquals(listOf(1990L), shown().adapter.data.map { it.price })
        // Listed with the product's name and main image.
        assertEquals(listOf("手工皂" to "https://img.test/手工皂.jpg"), shown().adapter.data.map { it.name to it.mainImages })
        // Its row reads the end 7 days after its release.
        val row = shown().requireView().findViewById<RecyclerView>(R.id.recycleView).getChildAt(0)
        // The end shown is the start plus 7 × 24 × 3 600 000 = 604 800 000 ms, formatted to the
        // minute.
        assertEquals("活动结束时间：" + TimeUtil.formatTime("yyyy-MM-dd HH:mm", released + 7 * 24 * 3600_000L), row.findViewById<TextView>(R.id.tvTime).text.toString())
        // Page 1 is 未开始, while page 0, the one the manager opens on, is 进行中.
        listed.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).currentItem = 1
        idle()
        assertEquals(GroupPurchasingActivityInfo.STATUS_NOT_STARTED, shown().status)
        assertTrue(shown().adapter.data.isEmpty())
    }

    /** The manager (no path from the start opens it) lists each group purchase released on screen. */
    @Test
    fun theManagerShowsARowForEachGroupPurchase() {
        release("手工皂")
        release("香薰蜡烛")
        // Each saved product gets a group purchase with no times, so both run from now.
        StubServer.kept(phone, "product").forEach {
            HttpApiService.createRequest(HttpApiService.api.addGroupPurchase(mapOf("productId" to it.path("id").asLong(), "price" to 1990, "groupLimit" to 3))).blockingFirst()
        }
        // One more ended last week.
        val week = 7 * 24 * 3600_000L
        val soapId = StubServer.kept(phone, "product").first().path("id").asLong()
        HttpApiService.createRequest(HttpApiService.api.addGroupPurchase(mapOf("productId" to soapId, "price" to 1990, "groupLimit" to 3,
            "groupPurchaseStartTime" to System.currentTimeMillis() - 2 * week, "groupPurchaseEndTime" to System.currentTimeMillis() - week))).blockingFirst()
        val main = CoreTestSupport.mainScreen()
        GroupPurchasingManagerFragment.start(main)
        val listed = CoreTestSupport.started(main) as CommonAct
        idle()
        fun rows() = (listed.fragment as GroupPurchasingManagerFragment).childFragmentManager.fragments
            .filterIsInstance<GroupPurchasingManagerFragment.ContentListFragment>().single { it.isResumed }
            .requireView().findViewById<RecyclerView>(R.id.recycleView)
        val rows = rows()
        // Both rows are in the list on screen, the newest laid out at its top.
        assertEquals(2, rows.adapter!!.itemCount)
        // The candle's purchase was added after the soap's, and it is the first child.
        assertEquals("香薰蜡烛", rows.getChildAt(0).findViewById<TextView>(R.id.tvTile).text.toString())
        // A non-zero height shows the row really has space on screen.
        assertTrue(rows.getChildAt(0).height > 0)
        // A tap on the row's body opens its detail page.
        tapText(rows.getChildAt(0), "香薰蜡烛")
        // The detail is a WebActivity, and its intent is read from the shadow instead of being
        // started.
        val detail = shadowOf(listed).nextStartedActivity
        assertEquals(WebActivity::class.java.name, detail.component!!.className)
        val candleId = ((rows.adapter as BaseQuickAdapter<*, *>).data[0] as GroupPurchasingActivityInfo).id
        // The URL names the detail page and carries the id of the candle purchase, taken from the
        // adapter's first item.
        assertTrue(detail.getStringExtra(WebActivity.EXTRA_URL)!!.let { it.contains("groupPurchaseDetail") && it.contains("activityId=$candleId") })

        // Under 已结束 the ended one shows its card but no status, end time or actions (进行中, 编辑, 分享, 关闭活动).
        listed.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).currentItem = 2
        idle()
        val ended = rows().getChildAt(0)
        assertTrue(ended.findViewById<View>(R.id.tvTile).isShown)
        // All five views are checked in one list, so a failure shows which of them were still
        // shown.
        assertEquals(listOf(false, false, false, false, false),
            listOf(R.id.tvStatus, R.id.tvTime, R.id.btnEdit, R.id.btnShare, R.id.btnUpdateStatus).map { ended.findViewById<View>(it).isShown })
    }

    /** The release form for the first product the chooser lists. */
    private fun openForm(): CommonAct {
        val main = CoreTestSupport.mainScreen()
        // Subscribing runs the add flow, which opens the chooser.
        ReleaseGroupPurchasingFragment.addOrEditGroupPurchasing(main).subscribe()
        idle()
        val chooser = CoreTestSupport.started(main) as ChooseProductActivity
        idle()
        val list = chooser.findViewById<RecyclerView>(R.id.recycleView)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<Any, *>
        adapter.onItemClickListener!!.onItemClick(adapter, list, 0)
        idle()
        val form = CoreTestSupport.started(chooser) as CommonAct
        idle()
        return form
    }

    /** Sets the date picker that shows to [day] and confirms it. */
    private fun pickDay(day: Calendar) {
        // The cast fails unless the latest dialog is the date picker that the tapped row opened.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun theTimesAndTheSystemJoinArePickedOnTheirRows() {
        release("手工皂")
        val form = openForm()
        val page = form.window.decorView
        form.findViewById<EditText>(R.id.etGpPrice).setText("19.9")
        form.findViewById<EditText>(R.id.etGroupLimit).setText("3")
        form.findViewById<EditText>(R.id.etOpenLimit).setText("10")
        // The activity's time: from the day after tomorrow to 5 days ahead.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 5) }
        // Tapping the time row opens the start picker first and then the end picker, and pickDay
        // confirms each one.
        tapText(page, "发布即开始，7天后结束")
        pickDay(start)
        pickDay(end)
        // System join on, 截团前, 1 hour 30 minutes.
        CoreTestSupport.click(form.findViewById(R.id.swSystemJoin))
        // Tapping 开团后 opens a choice dialog, where 截团前 is picked.
        tapText(page, "开团后")
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "截团前")
        tapText(page, "30分钟")
        val joinTime = ShadowDialog.getLatestDialog().window!!.decorView
        // Hour position 1, with the 30 minutes already on the row, gives 1 × 60 + 30 = 90 minutes,
        // the kept systemJoinTime.
        joinTime.findViewById<PickerView<*>>(R.id.whHour).selectedPosition = 1
        tapText(joinTime, "确定")
        CoreTestSupport.click(form.findViewById(R.id.btnRelease))
        idle()

        val kept = StubServer.kept(phone, "grouppurchase").single()
        // Gives midnight at the start of the given day, shifted by plus days; clear() drops the
        // time of day.
        fun day(c: Calendar, plus: Int) = Calendar.getInstance().apply { clear(); set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + plus) }.timeInMillis
        assertEquals(day(start, 0), kept.path("groupPurchaseStartTime").asLong())
        // The end is the last millisecond of the end day: the next midnight minus 1.
        assertEquals(day(end, 1) - 1, kept.path("groupPurchaseEndTime").asLong())
        assertEquals(GroupPurchasingActivityInfo.SYS_JOIN_TYPE_BEFORE_END, kept.path("systemJoinType").asInt())
        assertEquals(90L, kept.path("systemJoinTime").asLong())
    }

    @Test
    fun aGroupPurchaseWithoutItsPriceIsNotReleased() {
        release("手工皂")
        val form = openForm()
        form.findViewById<EditText>(R.id.etGroupLimit).setText("3")
        // Only the group limit is filled, and the missing price stops the release.
        CoreTestSupport.click(form.findViewById(R.id.btnRelease))
        idle()

        assertEquals("请输入拼团价", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Nothing is kept, so the request never reached the server.
        assertTrue(StubServer.kept(phone, "grouppurchase").isEmpty())
    }

    @Test
    fun theChoosersSearchListsTheProductsNamedByTheKeyword() {
        release("手工皂")
        release("香薰蜡烛")
        val main = CoreTestSupport.mainScreen()
        ReleaseGroupPurchasingFragment.addOrEditGroupPurchasing(main).subscribe()
        idle()
        val chooser = CoreTestSupport.started(main) as ChooseProductActivity
        idle()
        // The search box on the chooser opens a separate search screen.
        CoreTestSupport.click(chooser.findViewById(R.id.searchView))
        val search = CoreTestSupport.started(chooser)
        idle()
        val box = search.findViewById<EditText>(R.id.etSearchContent)
        box.setText("蜡烛")
        // Sends the keyboard's search action, which runs the query.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        idle()

        val list = search.findViewById<RecyclerView>(R.id.recycleView)
        val names = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as com.briralia.handshop.modle.dynamic.OnlineProductInfo).name }
        // Only the product whose name contains 蜡烛 is listed.
        assertEquals(listOf("香薰蜡烛"), names)
    }

    @Test
    fun theSearchStartedWithATypeAndNoExtrasRunsAsThatType() {
        val main = CoreTestSupport.mainScreen()
        // With null extras, the select type alone has to configure the search.
        SearchProductActivity.startFromExtras(main, ChooseProductActivity.SELECT_TYPE_NON_SECKILL_GOODS, null).subscribe()
        idle()
        val search = CoreTestSupport.started(main) as SearchProductActivity
        idle()

        assertEquals("选择活动商品", search.findViewById<TitleBar>(R.id.titleBar).title.toString())
        val list = search.supportFragmentManager.fragments.filterIsInstance<ChooseProductFragment>().single()
        // The type reaches the single ChooseProductFragment in the search screen.
        assertEquals(ChooseProductActivity.SELECT_TYPE_NON_SECKILL_GOODS, list.selectType)
    }
}
