package com.briralia.handshop.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.LiveGoodsDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.LiveAddGoodsFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The goods of a new live, as the live room's 添加商品 shows them: each picked good is one row; 更多 -> 取消关联 takes that row off. */
@RunWith(RobolectricTestRunner::class)
class LiveGoodsTest : LiveTestBase() {

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openRoom(): LiveSettingAct {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        val main = mainScreen()
        LiveHelper.createLive(main, AccountHelper.getUser().orgId).subscribe()
        ShadowLooper.idleMainLooper()
        compose.onNodeWithText("确认").performClick()
        return started(main) as LiveSettingAct
    }

    /** The room's 添加商品 with two goods picked: the room and the dialog's goods list. */
    private fun twoGoodsListed(): Pair<LiveSettingAct, RecyclerView> {
        val room = openRoom()
        ShadowLooper.idleMainLooper()
        click(room.findViewById(R.id.tvAddGoods))
        val dialog = room.supportFragmentManager.fragments.filterIsInstance<LiveGoodsDialog>().single()

        click(dialog.requireView().findViewById(R.id.tvAddGoods))
        val picker = shadowOf(room).nextStartedActivityForResult
        val orgId = AccountHelper.getUser().orgId
        val picked = arrayListOf(
            OnlineProductInfo().setId(11L).setName("春季连衣裙").setOrgId(orgId).setSort(1).setLiveProductType(1),
            OnlineProductInfo().setId(12L).setName("真丝围巾").setOrgId(orgId).setSort(2).setLiveProductType(1)
        )
        shadowOf(room).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("data", picked))
        ShadowLooper.idleMainLooper()

        val list = dialog.childFragmentManager.fragments.filterIsInstance<LiveAddGoodsFragment>().single()
        return room to laidOut(list.requireView().findViewById(R.id.recycleView))
    }

    private fun laidOut(rows: RecyclerView): RecyclerView {
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 4000)
        return rows
    }

    @Test
    fun pickedGoodsAreListed() {
        val (_, rows) = twoGoodsListed()
        assertEquals(listOf("春季连衣裙", "真丝围巾"), names(rows))
    }

    @Test
    fun cancelledGoodLeavesTheList() {
        val (room, rows) = twoGoodsListed()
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
