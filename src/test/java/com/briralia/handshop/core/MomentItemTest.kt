/*
 * Compose tests of the moment card MyDynamicItem and of one DynamicCenterVM check. setUp signs in
 * an account before each test. show() fills in the time and browse strings, then puts the card
 * into a fresh FragmentActivity with both UI states false, and appends every click event to the
 * list it is given. The tests then find nodes by their text through the empty compose rule and
 * click them.
 */
package com.briralia.handshop.core

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.compose.DynamicItemClickEvent
import com.briralia.handshop.compose.MyDynamicItem
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra.QueryType
import com.briralia.handshop.fragment.dynamic.DynamicCenterVM
import com.briralia.handshop.fragment.dynamic.ItemUIState
import com.briralia.handshop.modle.dynamic.DynamicCenterDiyInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A moment's card in the material lists: its sales script and the hint to pick a shop. */
@RunWith(RobolectricTestRunner::class)
class MomentItemTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        CoreTestSupport.start()
        CoreTestSupport.signIn("13800000731")
    }

    @After
    fun tearDown() = CoreTestSupport.stop()

    private fun show(info: DynamicInfo, events: MutableList<DynamicItemClickEvent>): FragmentActivity {
        // Fixed time and browse strings are set on the info before it is shown.
        info.setTimeStr("3分钟前").setBrowseNumDes("浏览 12")
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        page.setContent {
            // Both ItemUIState values start false, and each click event is appended to the
            // caller's list.
            MyDynamicItem(info, ItemUIState(mutableStateOf(false), mutableStateOf(false))) { events += it }
        }
        // Waits for composition to settle, so queries made right after show() see the card.
        compose.waitForIdle()
        return page
    }

    @Test
    fun salesScriptOpensWholeAndCopies() {
        val script = "到店出示本条素材，可领取新品试用装一份，数量有限先到先得，每位客户限领一次，活动以门店公告为准"
        val page = show(DynamicInfo().setSelectShop(true).setPromotionScript(script).also { it.setContentOfType("春茶上新") }, mutableListOf())
        // Collapsed, the script shows its first 30 characters followed by "...". substring = true
        // matches that text inside a longer node.
        compose.onNodeWithText(script.substring(0, 30) + "...", substring = true).assertExists()
        compose.onNodeWithText("查看 >").performClick()
        // After 查看 > the whole script is on screen.
        compose.onNodeWithText(script).assertExists()
        compose.onNodeWithText("复制话术").performClick()
        val clip = (page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copy puts the whole script on the clipboard, and the full view then closes.
        assertEquals(script, clip.getItemAt(0).text.toString())
        compose.onNodeWithText(script).assertDoesNotExist()
    }

    @Test
    fun momentWithoutShopAsksToEditFirst() {
        val events = mutableListOf<DynamicItemClickEvent>()
        show(DynamicInfo().setSelectShop(false).setEditable(true).also { it.setContentOfType("春茶上新") }, events)
        compose.onNodeWithText("该素材未选择店铺，点击编辑选择店铺后才能分享").performClick()
        // Tapping the hint emits exactly one EditDynamicEvent and no other event.
        assertEquals(listOf(DynamicItemClickEvent.EditDynamicEvent), events)
    }

    @Test
    fun sharedMaterialTabNeedsTheShopsSetting() {
        // Builds two tabs whose second types are the MY and SHARE query types.
        val tabs = listOf(QueryType.QUERY_TYPE_MY, QueryType.QUERY_TYPE_SHARE).map { DynamicCenterDiyInfo().setSecondType(it.type) }
        val shown = DynamicCenterVM().checkIsShowStoreShareDynamic(tabs).blockingFirst()
        // For this account only the MY tab is kept; the SHARE tab is dropped.
        assertEquals(listOf(QueryType.QUERY_TYPE_MY.type), shown.map { it.secondType })
    }
}
