package com.briralia.handshop.live

import android.view.MotionEvent
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAssistantAct
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.LiveAssistantGoodsFragment
import com.briralia.handshop.fragment.LiveDataStatisticsContentFragment
import com.briralia.handshop.task.TaskCenterFragment
import com.briralia.handshop.live.dialog.EditDummyValueDialog
import com.briralia.handshop.modle.live.LiveShopInfo
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The live assistant's pages: a warm-up module added and edited comes back on the live handed back by 保存; 任务激励 shows the live over its tasks; 数据预览 shows the live's tables; the live's goods are listed on it; its 分享开播 switch, turned on, is still on when it is opened again. */
@RunWith(RobolectricTestRunner::class)
class LiveWarmUpTest : LiveTestBase() {

    /** The live assistant of a live the stand-in keeps, as LiveAssistantAct.start opens it. */
    private fun openAssistant(liveId: Long): LiveAssistantAct {
        // The assistant's red point blinks on a 1 s Observable.interval for as long as it lives; on a
        // test clock it stays put and leaves no thread running after the test (stop() resets the hook).
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        // The hook is already set, so the assistant built from here on gets a TestScheduler for
        // its computation work.
        val main = mainScreen()
        LiveAssistantAct.start(main, liveId).subscribe()
        // Lets posted main-looper work run, so started(main) can read the activity the start
        // launched.
        ShadowLooper.idleMainLooper()
        val assistant = started(main) as LiveAssistantAct
        // A second idle, so work the assistant posts while starting has run before tests read its
        // views.
        ShadowLooper.idleMainLooper()
        return assistant
    }

    /** As the live assistant's 直播预热 opens it. */
    private fun openWarmUp(liveId: Long): FragmentActivity {
        val assistant = openAssistant(liveId)
        click(assistant.findViewById(R.id.layoutAct))
        // The warm-up page is whatever activity the layoutAct tap launched from the assistant.
        return started(assistant) as FragmentActivity
    }

    /**
     * measure(0, 0) passes unspecified specs both ways, then layout gives a 1080 by 4000 box so
     * rows are bound as children; the same view is returned so calls can chain.
     */
    private fun laidOut(rows: RecyclerView): RecyclerView {
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 4000)
        return rows
    }

    @Test
    fun editedModuleComesBackOnSave() {
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新")
        val page = openWarmUp(liveId)
        click(page.findViewById(R.id.btnAdd))
        // single() fails the test if the add dialog is missing or shown twice.
        val add = page.supportFragmentManager.fragments.filterIsInstance<AddModuleDialog>().single()
        val types = laidOut(add.requireView().findViewById(R.id.rvModules))
        // The module type is picked by its it_tv label, not by its position in the list.
        click((0 until types.childCount).map { types.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.it_tv).text == "活动数据" })

        val modules = laidOut(page.findViewById(R.id.recyclerView))
        // Exactly one module row after adding one type.
        assertEquals(1, modules.childCount)
        click(modules.getChildAt(0).findViewById(R.id.btnEditData))
        val edit = page.supportFragmentManager.fragments.filterIsInstance<EditDummyValueDialog>().single()
        edit.requireView().findViewById<EditText>(R.id.etViewers).setText("120")
        click(edit.requireView().findViewById(R.id.btnOk))

        click(page.findViewById(R.id.btnSave))
        // The !! fails the test if the page handed back no liveInfo extra.
        val back = shadowOf(page).resultIntent.getParcelableExtra<LiveShopInfo>("liveInfo")!!
        val module = back.forecastPageModules.single()
        // Picking 活动数据 gives type liveActivityData, and the 120 typed into etViewers comes back as
        // virtualVisitNum 120L.
        assertEquals("liveActivityData", module.type)
        assertEquals(120L, module.liveActivityDataDto?.virtualVisitNum)
        assertEquals(liveId, back.id)
    }

    /** A turn of the phone with the counters dialog open: it closes, as what it edits is gone with the old page. */
    @Test
    fun theCountersDialogOpenWhenThePageIsRecreatedCloses() {
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新")
        val assistant = openAssistant(liveId)
        click(assistant.findViewById(R.id.layoutAct))
        // The intent is taken instead of started(), so the page can be built with its own
        // controller, which can recreate it.
        val intent = shadowOf(assistant).nextStartedActivity
        // Builds the class the intent names with that intent; setup() runs it up to resumed.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java), intent).setup()
        val page = screen.get()
        click(page.findViewById(R.id.btnAdd))
        val add = page.supportFragmentManager.fragments.filterIsInstance<AddModuleDialog>().single()
        val types = laidOut(add.requireView().findViewById(R.id.rvModules))
        click((0 until types.childCount).map { types.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.it_tv).text == "活动数据" })
        click(laidOut(page.findViewById<RecyclerView>(R.id.recyclerView)).getChildAt(0).findViewById(R.id.btnEditData))
        // single() here checks that the dialog is open before the page is rebuilt.
        page.supportFragmentManager.fragments.filterIsInstance<EditDummyValueDialog>().single()

        screen.recreate()
        ShadowLooper.idleMainLooper()
        // The rebuilt instance from screen.get() is checked, not the old page.
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is EditDummyValueDialog })
    }

    @Test
    fun taskExcitationShowsTheLiveOverItsTasks() {
        val start = 1767225600000L
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新", "planStartTime" to start)
        val assistant = openAssistant(liveId)
        click(assistant.findViewById(R.id.layout_task_act))
        val page = started(assistant)
        ShadowLooper.idleMainLooper()
        assertEquals("春季上新", page.findViewById<TextView>(R.id.tvProductName).text.toString())
        // The expected text uses the same pattern and Locale.CHINA, formatted in the JVM's default
        // time zone, so it matches however the page's zone is set, as long as both use the
        // default.
        assertEquals("开播时间：" + SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(start)),
            page.findViewById<TextView>(R.id.tvProductDesc).text.toString())
        // all() walks child managers too, so a TaskCenterFragment nested in another fragment is
        // still counted; exactly one must exist.
        assertEquals(1, all((page as FragmentActivity).supportFragmentManager).filterIsInstance<TaskCenterFragment>().size)
    }

    @Test
    fun dataPreviewShowsTheTablesOverTheBackOfficeNote() {
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新")
        val assistant = openAssistant(liveId)
        click(assistant.findViewById(R.id.tvDataPreview))
        val page = started(assistant) as FragmentActivity
        ShadowLooper.idleMainLooper()
        // The first statistics fragment at any depth.
        val table = all(page.supportFragmentManager).filterIsInstance<LiveDataStatisticsContentFragment>().first()
        // The note is taken as the first child of the adapter's footer layout.
        val note = table.adapter.footerLayout.getChildAt(0) as TextView
        // The note's text is the failure message; startsWith lets more text follow the fixed
        // wording.
        assertTrue(note.text.toString(), note.text.startsWith("更多直播数据请登录商户后台查看或导出表格"))
    }

    @Test
    fun assistantListsTheLivesGoods() {
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新")
        // The goods row is seeded on the same live, with the signed-in user's orgId.
        CoreTestSupport.seed("addLiveProducts", "liveId" to liveId, "name" to "春季连衣裙", "orgId" to AccountHelper.getUser().orgId,
            "sort" to 1, "liveProductType" to 1)
        val assistant = openAssistant(liveId)
        val goods = all(assistant.supportFragmentManager).filterIsInstance<LiveAssistantGoodsFragment>().single()
        // texts() lays out the rows and reads tvGoodsName from each; exactly the one seeded name
        // must come back.
        assertEquals(listOf("春季连衣裙"), texts(goods.recycleView, R.id.tvGoodsName))
    }

    @Test
    fun shareSwitchStaysOnWhenTheAssistantIsOpenedAgain() {
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "春季上新", "img" to "cover.jpg")
        val assistant = openAssistant(liveId)
        val switch = assistant.findViewById<CompoundButton>(R.id.switchPartSell)
        // A single ACTION_DOWN at the view's origin, with zero times, is dispatched instead of
        // performClick; the next assertion shows that it leaves the switch checked.
        switch.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        ShadowLooper.idleMainLooper()
        assertTrue(switch.isChecked)
        // A second openAssistant builds a new assistant activity, so the checked state must come
        // from where the live is kept, not from the first switch.
        assertTrue(openAssistant(liveId).findViewById<CompoundButton>(R.id.switchPartSell).isChecked)
    }
}
