/*
 * Robolectric tests of the seckill tab screen, which holds four status pages in a ViewPager, each
 * a SecKillStatusFragment list. Each test seeds seckill activities through CoreTestSupport, opens
 * the screen with open(), and reads the first status fragment's RecyclerView after laying it out.
 * They cover the empty page's add tip, an ongoing row and its detail page, hiding a price through
 * a confirm dialog, switching pages from a returned result status, and the order setting reached
 * from the screen. open() idles the main looper before returning, so every test starts after
 * start-up work has run.
 */
package com.briralia.handshop.marketing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.R
import com.briralia.handshop.activity.SecKillActivityDetailActivity
import com.briralia.handshop.activity.SecKillTabActivity
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.SecKillResultObserver
import com.briralia.handshop.fragment.SecKillStatusFragment
import com.briralia.handshop.fragment.SeckillOrderSettingFragment
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The seckill activities by status: the tabs open on the ongoing list (listed again when shown again), an empty list shows the add tip, a hidden price is marked, a result's status picks its tab. */
@RunWith(RobolectricTestRunner::class)
class SecKillTabTest : AssetsTestBase() {

    /**
     * Starts the screen with the title 秒杀活动 and returns the started activity only after the main
     * looper has run its pending tasks.
     */
    private fun open(): SecKillTabActivity {
        val main = mainScreen()
        SecKillTabActivity.start(main, "秒杀活动")
        return started<SecKillTabActivity>(main).also { ShadowLooper.idleMainLooper() }
    }

    @Test
    fun tabsOpenOnTheOngoingListAndAnEmptyListShowsTheAddTip() {
        val page = open()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        // With nothing seeded the pager still holds all four status pages, and it opens on the
        // first, 进行中.
        assertEquals(4, pager.adapter!!.count)
        assertEquals("进行中", pager.adapter!!.getPageTitle(0))
        assertEquals(0, pager.currentItem)
        assertEquals(View.VISIBLE, page.findViewById<TextView>(R.id.tvAddTips).visibility)
    }

    @Test
    fun anOngoingSeckillWithoutALiveIsListed() {
        // Amounts are seeded in hundredths: a deposit of 500 is expected to read 定金￥5 on both the
        // row and the detail page.
        CoreTestSupport.seed("addSecKillActivity", "name" to "白茶秒杀", "status" to 1, "stock" to 10, "price" to 3990,
            "sellPrice" to 1990, "seckillStartTime" to System.currentTimeMillis(), "enableDeposit" to 1, "deposit" to 500)
        // This seckill has no status and starts one day (86,400,000 ms) later, so it must stay off
        // the ongoing list; the check that the adapter holds one item depends on that.
        CoreTestSupport.seed("addSecKillActivity", "name" to "红茶秒杀", "stock" to 10, "price" to 3990,
            "sellPrice" to 1990, "seckillStartTime" to System.currentTimeMillis() + 86_400_000L)
        val page = open()
        val ongoing = page.supportFragmentManager.fragments.filterIsInstance<SecKillStatusFragment>().first()
        // measure(0, 0) passes UNSPECIFIED specs, and the explicit layout of 1000 by 3000 is what
        // makes the list bind its first row.
        val list = ongoing.requireView().findViewById<RecyclerView>(R.id.recycleView).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("白茶秒杀", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        // No live is linked to this seckill, so its live button must be gone rather than merely
        // invisible.
        assertEquals(View.GONE, row.findViewById<View>(R.id.btnLive).visibility)
        // Kept with a deposit, its row and its detail show it first.
        assertTrue(row.findViewById<TextView>(R.id.tvRetailPrice).text.startsWith("定金￥5  |  "))
        // Nobody has viewed or bought yet; only the ongoing tab lists it.
        assertEquals("活动浏览：0  |  活动销量：0  |  购买人数：0", row.findViewById<TextView>(R.id.tvInfo).text.toString())
        // The adapter is cast to its quick-adapter type only to read its backing data list.
        assertEquals(1, (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)

        // Its detail names the status its times give.
        row.performClick()
        // The detail page must be the next activity started from the tab screen; idling lets its
        // content load before the fields are read.
        val detail = started<SecKillActivityDetailActivity>(page).also { ShadowLooper.idleMainLooper() }
        assertEquals("活动状态：进行中", detail.findViewById<TextView>(R.id.tvActivityStatus).text.toString())
        assertEquals("0", detail.findViewById<TextView>(R.id.tvBrowseCount).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.tvRetailPrice).text.startsWith("定金￥5  |  "))
        // Kept without a purchase limit, it has none.
        assertEquals("每人限购：不限购", detail.findViewById<TextView>(R.id.tvLimitBuyNum).text.toString())

        // Back on the ongoing tab from 已关闭, its list (its view made again) lists it again.
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        // Jumping to index 3 without animation moves page 0 outside the pages the ViewPager keeps
        // around it, so coming back to index 0 builds that page's view again.
        pager.setCurrentItem(3, false)
        ShadowLooper.idleMainLooper()
        pager.setCurrentItem(0, false)
        ShadowLooper.idleMainLooper()
        // The same fragment instance is read again, and its data must equal exactly one name, so a
        // reload that appended rows instead of replacing them would fail here.
        assertEquals(listOf("白茶秒杀"), ongoing.adapter.data.map { (it as com.briralia.handshop.modle.SecKillActivityDetail).name })
    }

    @Test
    fun aHiddenPriceIsMarkedHidden() {
        // This seckill is seeded with enablePrice set to 1 and is listed on the ongoing page,
        // where the row offers 隐藏价格.
        CoreTestSupport.seed("addSecKillActivity", "name" to "白茶秒杀", "stock" to 10, "price" to 3990, "sellPrice" to 1990,
            "enablePrice" to 1, "seckillStartTime" to System.currentTimeMillis())
        val page = open()
        val ongoing = page.supportFragmentManager.fragments.filterIsInstance<SecKillStatusFragment>().first()
        val list = ongoing.requireView().findViewById<RecyclerView>(R.id.recycleView).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        CoreTestSupport.tapText(list.findViewHolderForAdapterPosition(0)!!.itemView, "隐藏价格")
        // single() fails if the confirm dialog is missing or shown twice; 确定 confirms the hide.
        CoreTestSupport.tapText(page.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single().requireView(), "确定")

        // The list is laid out again so that the row is read after it has been bound anew.
        list.apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        assertEquals(1, CoreTestSupport.shown(list.findViewHolderForAdapterPosition(0)!!.itemView, "已隐藏").size)
    }

    @Test
    fun aResultStatusSwitchesToItsTabAndAnUnknownOneIsIgnored() {
        val page = open()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<SecKillStatusFragment>().first()
        // Builds a result as a finished activity would return it, with the status in
        // SEC_KILL_STATUS, and delivers it to the observer at once through Observable.just.
        fun result(status: Int) = Observable.just(
            ActivityResultInfo(Activity.RESULT_OK, Intent().putExtra("SEC_KILL_STATUS", status))
        ).subscribe(SecKillResultObserver(fragment))

        // Status 2 moves the pager to the 已结束 page.
        result(2)
        assertEquals("已结束", pager.adapter!!.getPageTitle(pager.currentItem))
        // 9 matches no page, so the pager must stay where status 2 left it.
        result(9)
        assertEquals("已结束", pager.adapter!!.getPageTitle(pager.currentItem))
        // Status 0 moves the pager to 即将开始.
        result(0)
        assertEquals("即将开始", pager.adapter!!.getPageTitle(pager.currentItem))
    }

    @Test
    fun theOrderSettingBesideTheSearchOpensTheCancelTime() {
        val page = open()
        // The text is searched in the whole window, so the setting entry is found wherever it sits
        // near the search.
        CoreTestSupport.tapText(page.window.decorView, "设置取消订单时间")
        val setting = startedFragment<SeckillOrderSettingFragment>(page).requireView()
        // The setting page opens with the 10分钟 cancel time shown once.
        assertEquals(1, CoreTestSupport.shown(setting, "10分钟").size)
    }
}
