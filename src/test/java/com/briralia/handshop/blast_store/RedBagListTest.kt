package com.briralia.handshop.blast_store

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.view.BlastStoreNavFra
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * The blast store code's red bags: the list shows each red bag kept on the backend with its claim
 * counts and state; a row opens that red bag's receive records.
 */
@RunWith(RobolectricTestRunner::class)
class RedBagListTest : BlastStoreTestBase() {

    @Test
    fun redBagIsListedAndOpensItsRecords() {
        seed(
            "addShopCodeRedPacket",
            "totalAmount" to 10000, "surplusAmount" to 4000, "totalCount" to 10, "receivedCount" to 6,
            "status" to 1, "limitDays" to 3, "limitReceiveNum" to 2, "redCondition" to 24
        )
        val main = mainScreen()
        BlastStoreNavFra.start(main, Screen.RedBagSettingListScreen)
        started(main)
        compose.onNodeWithText("红包设置").assertExists()
        compose.onNodeWithText("派发中").assertExists()
        compose.onNodeWithText("个数限制：3天内只能领2次", substring = true).assertExists()
        compose.onNodeWithText("领取情况：10（6/4）", substring = true).assertExists()
        compose.onNodeWithText("红包金额", substring = true).performClick()
        compose.onNodeWithText("红包领取记录").assertExists()
        // Nobody has received it yet.
        compose.onNodeWithText("暂无数据", substring = true).assertExists()
    }

    @Test
    fun stoppedRedBagReadsEnded() {
        seed("addShopCodeRedPacket", "totalCount" to 5, "status" to 2)
        val main = mainScreen()
        BlastStoreNavFra.start(main, Screen.RedBagSettingListScreen)
        started(main)
        compose.onNodeWithText("已结束").assertExists()
    }

    @Test
    fun switchStopsHandingOut() {
        seed("addShopCodeRedPacket", "totalCount" to 5, "status" to 1)
        val main = mainScreen()
        BlastStoreNavFra.start(main, Screen.RedBagSettingListScreen)
        started(main)
        // The row's switch: the last control without a word on it (the first is the title's back).
        compose.onAllNodes(hasClickAction() and !hasText("", substring = true)).onLast()
            .performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(2, StubServer.kept(phone, "shopcoderedpacket").single().path("status").asInt())
        compose.onNodeWithText("已结束").assertExists()
    }
}
