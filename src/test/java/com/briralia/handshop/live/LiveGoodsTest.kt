package com.briralia.handshop.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.LiveGoodsDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.fragment.LiveAddGoodsFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.view.home.GoodsManagerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The goods of a new live, as the live room's 添加商品 shows them: the picker lists the shop's released products, each
 * picked one is a row of the goods dialog, opened again too; 更多 -> 取消关联 takes that row off.
 */
@RunWith(RobolectricTestRunner::class)
class LiveGoodsTest : LiveTestBase() {

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openRoom(): LiveSettingAct {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        val main = mainScreen()
        release(main, "羊绒大衣", "128")
        release(main, "真丝方巾", "39.90")
        LiveHelper.createLive(main, AccountHelper.getUser().orgId).subscribe()
        ShadowLooper.idleMainLooper()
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

    /** The room's 添加商品 with the picker's result as [pick] gives it: the room and the dialog's goods list. */
    private fun goodsListed(pick: (LiveSettingAct) -> Intent): Pair<LiveSettingAct, RecyclerView> {
        val room = openRoom()
        ShadowLooper.idleMainLooper()
        click(room.findViewById(R.id.tvAddGoods))
        click(goodsDialog(room).requireView().findViewById(R.id.tvAddGoods))
        val request = shadowOf(room).peekNextStartedActivityForResult()
        shadowOf(room).receiveResult(request.intent, Activity.RESULT_OK, pick(room))
        ShadowLooper.idleMainLooper()
        return room to goodsRows(goodsDialog(room))
    }

    /** The picker with every product it lists ticked, confirmed: its result. */
    private fun tickAll(room: LiveSettingAct): Intent {
        val picker = started(room)
        ShadowLooper.idleMainLooper()
        picker.findViewById<LinearLayout>(R.id.layoutContent).children.toList().forEach { click(it) }
        click(picker.findViewById(R.id.tvSure))
        return shadowOf(picker).resultIntent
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
        val (room, rows) = goodsListed(::tickAll)
        assertEquals(listOf("真丝方巾", "羊绒大衣"), names(rows))
        // Closed and opened again, the dialog lists them still.
        goodsDialog(room).dismiss()
        click(room.findViewById(R.id.tvAddGoods))
        assertEquals(listOf("真丝方巾", "羊绒大衣"), names(goodsRows(goodsDialog(room))))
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
        click(rows.getChildAt(0).findViewById(R.id.btnMore))
        val menu = room.supportFragmentManager.fragments.filterIsInstance<BottomFunctionListDialog>().single()
        val entries = laidOut(menu.requireView().findViewById(R.id.rv))
        click((0 until entries.childCount).map { entries.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_name).text == "取消关联" })
        val confirm = room.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))
        assertEquals(listOf("真丝围巾"), names(laidOut(rows)))
    }

    private fun names(rows: RecyclerView) =
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvGoodsName).text.toString() }
}
