package com.briralia.handshop.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.activity.LiveSettingFragment
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.LiveGoodsDialog
import com.briralia.handshop.dialog.LiveStyleDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.fragment.LiveAddGoodsFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.view.home.GoodsManagerView
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The goods of a new live, as the live room's 添加商品 shows them: the picker lists the shop's released products, each
 * picked one is a row of the goods dialog, opened again too, and after 开始直播 (with those picked on air); what the
 * dialog sets (a sale opened, a live price, a good taken off) shows when it is opened again; 更多 -> 取消关联 takes a row off.
 * The live opened again: its goods come ticked in the picker, a good hidden shows 隐藏, and of two explained in turn
 * the last alone is explained.
 */
@RunWith(RobolectricTestRunner::class)
class LiveGoodsTest : LiveTestBase() {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var main: YCMainActivity

    /** 创建直播 (with 商家转播 on when [shared]) after two products are released: the live's room. */
    private fun openRoom(shared: Boolean = false): LiveSettingAct {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        main = mainScreen()
        release(main, "羊绒大衣", "128")
        release(main, "真丝方巾", "39.90")
        LiveHelper.createLive(main, AccountHelper.getUser().orgId).subscribe()
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
        if (shared) main.supportFragmentManager.fragments.filterIsInstance<LiveStyleDialog>().single().requireView()
            .allViews.filterIsInstance<SwitchButton>().first().isChecked = true
        compose.onNodeWithText("确认").performClick()
        return started(main) as LiveSettingAct
    }

    /** The owner's home card 商品管理 -> 发布商品: [name] released at [price]. */
    private fun release(main: YCMainActivity, name: String, price: String) {
        ShadowLooper.idleMainLooper()
        click((main.currentFragment as HomeFragment).requireView().findViewById<ViewGroup>(R.id.layoutHomeDiy)
            .children.filterIsInstance<GoodsManagerView>().single())
        val centre = started(main)
        ShadowLooper.idleMainLooper()
        click(centre.findViewById(R.id.btnRelease))
        val form = started(centre)
        form.findViewById<EditText>(R.id.etGoodsName).setText(name)
        form.findViewById<EditText>(R.id.etGoodsPrice).setText(price)
        click(form.findViewById(R.id.btnReleaseGoods))
    }

    /** The room's 商品 and 添加商品 with the picker's result as [pick] gives it: the room and the dialog's goods list. */
    private fun goodsListed(pick: (LiveSettingAct) -> Intent): Pair<LiveSettingAct, RecyclerView> {
        val room = openRoom()
        ShadowLooper.idleMainLooper()
        goodsOpened(room)
        return room to added(room, pick)
    }

    /** The room's 商品 opened afresh (closed first when open): the dialog's goods list. */
    private fun goodsOpened(room: LiveSettingAct): RecyclerView {
        room.supportFragmentManager.fragments.filterIsInstance<LiveGoodsDialog>().forEach { it.dismiss() }
        click(room.findViewById(R.id.tvAddGoods))
        return goodsRows(goodsDialog(room))
    }

    /** The open goods dialog's 添加商品 with the picker's result as [pick] gives it: the dialog's goods list. */
    private fun added(room: LiveSettingAct, pick: (LiveSettingAct) -> Intent): RecyclerView {
        click(goodsDialog(room).requireView().findViewById(R.id.tvAddGoods))
        val request = shadowOf(room).peekNextStartedActivityForResult()
        shadowOf(room).receiveResult(request.intent, Activity.RESULT_OK, pick(room))
        ShadowLooper.idleMainLooper()
        return goodsRows(goodsDialog(room))
    }

    /** The picker with the products named [names] ticked, confirmed: its result. */
    private fun tick(vararg names: String) = { room: LiveSettingAct ->
        val picker = started(room)
        ShadowLooper.idleMainLooper()
        picker.findViewById<LinearLayout>(R.id.layoutContent).children.filter { (it as CheckBox).text.toString() in names }.forEach { click(it) }
        click(picker.findViewById(R.id.tvSure))
        shadowOf(picker).resultIntent
    }

    private fun goodsDialog(room: LiveSettingAct) = room.supportFragmentManager.fragments.filterIsInstance<LiveGoodsDialog>().single()

    private fun goodsRows(dialog: LiveGoodsDialog): RecyclerView =
        laidOut(dialog.childFragmentManager.fragments.filterIsInstance<LiveAddGoodsFragment>().single()
            .requireView().findViewById(R.id.recycleView))

    private fun laidOut(rows: RecyclerView): RecyclerView {
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 4000)
        return rows
    }

    @Test
    fun pickedGoodsAreListed() {
        val (room, rows) = goodsListed(tick("羊绒大衣", "真丝方巾"))
        assertEquals(listOf("真丝方巾", "羊绒大衣"), names(rows))
        // The room's 商品 counts them.
        assertEquals("2", room.findViewById<TextView>(R.id.tvGoodNum).text.toString())
        // Closed and opened again, the dialog lists them still.
        goodsDialog(room).dismiss()
        click(room.findViewById(R.id.tvAddGoods))
        assertEquals(listOf("真丝方巾", "羊绒大衣"), names(goodsRows(goodsDialog(room))))
    }

    @Test
    fun goodsGoOnAirWithWhatTheDialogSets() {
        // 羊绒大衣 picked before 开始直播 (title and cover set directly: CreateLiveTest walks the room's setup), 真丝方巾 on air.
        val (room, _) = goodsListed(tick("羊绒大衣"))
        room.supportFragmentManager.fragments.filterIsInstance<LiveSettingFragment>().single().liveHelper.liveShopInfo
            .setName("新品直播").setImg("cover.jpg")
        click(room.findViewById(R.id.btnPush))
        goodsOpened(room)
        added(room, tick("真丝方巾"))
        var rows = goodsOpened(room)
        assertEquals(listOf("羊绒大衣", "真丝方巾"), names(rows))
        // On the shelf, not yet on sale; 开启销售 on the first, a live price of 99 on the second, both kept.
        assertEquals(listOf("未开售", "未开售"), labels(rows))
        click(rows.getChildAt(0).findViewById(R.id.btnSaleConfig))
        click(room.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single().requireView().findViewById(R.id.simpleDialogConfirm))
        click(laidOut(rows).getChildAt(1).findViewById(R.id.imgEditPrice))
        val price = ShadowDialog.getLatestDialog()
        price.findViewById<EditText>(R.id.etInput).setText("99")
        click(price.findViewById(R.id.btnOk))
        rows = goodsOpened(room)
        assertEquals(listOf("", "未开售"), labels(rows))
        assertEquals("直播价 ￥99", rows.getChildAt(1).findViewById<TextView>(R.id.tvFirstPrice).text.toString())
        // 取消关联 on the first: opened again, the live lists the second alone.
        cancel(room, rows.getChildAt(0))
        assertEquals(listOf("真丝方巾"), names(goodsOpened(room)))
    }

    @Test
    fun liveOpenedAgainTicksHidesAndExplainsItsGoods() {
        // A live its merchants may relay (商家转播) goes on air with both goods; its owner opens it again.
        val first = openRoom(shared = true).also { ShadowLooper.idleMainLooper(); goodsOpened(it); added(it, tick("羊绒大衣", "真丝方巾")) }
        first.supportFragmentManager.fragments.filterIsInstance<LiveSettingFragment>().single().liveHelper.liveShopInfo
            .setName("新品直播").setImg("cover.jpg")
        click(first.findViewById(R.id.btnPush))
        LiveHelper.toLive(main, StubServer.kept(phone, "live").single().path("id").asLong(), AccountHelper.getUser().orgId).subscribe()
        ShadowLooper.idleMainLooper()
        val room = (started(main) as LiveSettingAct).also { ShadowLooper.idleMainLooper() }
        var rows = goodsOpened(room)
        assertEquals(1, CoreTestSupport.shown(row(rows, "真丝方巾"), "分销设置").size)
        // 添加商品: the picker shows the live's goods ticked.
        click(goodsDialog(room).requireView().findViewById(R.id.tvAddGoods))
        val picker = started(room).also { ShadowLooper.idleMainLooper() }
        assertEquals(listOf(true, true), picker.findViewById<LinearLayout>(R.id.layoutContent).children.map { (it as CheckBox).isChecked }.toList())
        // A tap on 真丝方巾's picture (讲解), then, opened again, on 羊绒大衣's, and 暂时隐藏 -> 确定 on 真丝方巾: opened again,
        // 真丝方巾 offers 设为展示 and carries 隐藏 and 讲解, 羊绒大衣 alone is explained (取消讲解).
        click(row(rows, "真丝方巾").findViewById(R.id.imgGoods))
        rows = goodsOpened(room)
        click(row(rows, "羊绒大衣").findViewById(R.id.imgGoods))
        click(row(rows, "真丝方巾").findViewById(R.id.btnTogglePrice))
        click(room.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single().requireView().findViewById(R.id.simpleDialogConfirm))
        rows = goodsOpened(room)
        assertEquals("设为展示", row(rows, "真丝方巾").findViewById<TextView>(R.id.btnTogglePrice).text.toString())
        assertEquals(listOf("隐藏", "讲解"), marks(row(rows, "真丝方巾")))
        assertEquals(listOf("取消讲解"), marks(row(rows, "羊绒大衣")))
    }

    @Test
    fun cancelledGoodLeavesTheList() {
        // Two goods of a live's list (type 1: its menu offers 取消关联); a picked product carries no type.
        val (room, rows) = goodsListed {
            val orgId = AccountHelper.getUser().orgId
            Intent().putExtra("data", arrayListOf(
                OnlineProductInfo().setId(11L).setName("春季连衣裙").setOrgId(orgId).setSort(1).setLiveProductType(1),
                OnlineProductInfo().setId(12L).setName("真丝围巾").setOrgId(orgId).setSort(2).setLiveProductType(1)
            ))
        }
        cancel(room, rows.getChildAt(0))
        assertEquals(listOf("真丝围巾"), names(laidOut(rows)))
    }

    /** A goods row's 更多 -> 取消关联, confirmed. */
    private fun cancel(room: LiveSettingAct, row: View) {
        CoreTestSupport.tapText(row, "更多")
        val menu = room.supportFragmentManager.fragments.filterIsInstance<BottomFunctionListDialog>().single()
        val entries = laidOut(menu.requireView().findViewById(R.id.rv))
        click((0 until entries.childCount).map { entries.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_name).text == "取消关联" })
        val confirm = room.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))
    }

    /** Which of the marks 隐藏, 讲解 and 取消讲解 [row] shows. */
    private fun marks(row: View) = listOf("隐藏", "讲解", "取消讲解").filter { CoreTestSupport.shown(row, it).isNotEmpty() }

    private fun row(rows: RecyclerView, name: String): View =
        laidOut(rows).children.single { it.findViewById<TextView>(R.id.tvGoodsName).text.toString() == name }

    private fun names(rows: RecyclerView) =
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvGoodsName).text.toString() }

    /** Each row's 已下架 / 未开售 label, "" where none shows. */
    private fun labels(rows: RecyclerView) = (0 until rows.childCount).map {
        rows.getChildAt(it).findViewById<TextView>(R.id.label_name_prefix).run { if (visibility == View.VISIBLE) text.toString() else "" }
    }
}
