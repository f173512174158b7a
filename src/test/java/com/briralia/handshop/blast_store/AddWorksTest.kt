/*
 * Opens the blast store code's settings, taps 添加作品 and checks the works categories listed by
 * label. openAddWorks waits until 门店环境 shows, so every test first seeds a category of that name
 * under the label marked isFirst. The tests check that a ticked category's id is kept in the
 * generated code's setting, that each label lists only its own categories, and that deleting a
 * category removes it from the backend.
 */
package com.briralia.handshop.blast_store

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.view.BlastStoreNavFra
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** 添加作品 of the blast store code's settings: the works categories by label, checked for the code. */
@RunWith(RobolectricTestRunner::class)
class AddWorksTest : BlastStoreTestBase() {

    /**
     * Matches clickable nodes that show text themselves or hold a descendant that does, in the
     * unmerged tree, and clicks the last match through its semantics action, which works even when
     * it is scrolled out of view.
     */
    private fun clickButton(text: String) {
        compose.onAllNodes(hasClickAction() and (hasText(text) or hasAnyDescendant(hasText(text))), useUnmergedTree = true)
            .onLast().performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Polls for up to 10 seconds until some node shows text.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openAddWorks() {
        // allCount 3 produces the works summary text waited for below.
        seed("shopCodeSetting", "allCount" to 3)
        val main = mainScreen()
        BlastStoreNavFra.start(main, Screen.BlastStoreCodeSettingScreen)
        started(main)
        waitFor("作品总数 3，从作品集选择添加，用于发布抖音")
        compose.onNodeWithText("添加作品").performClick()
        waitFor("门店环境")
    }

    @Test
    fun checkedCategoryGoesWithTheGeneratedCode() {
        // The label with isFirst 1 is the one whose categories show without tapping it, as the
        // second test relies on.
        val label = seed("addShopCodeWorksLabel", "name" to "探店", "isFirst" to 1)
        val category = seed("addShopCodeWorksCategory", "labelId" to label, "name" to "门店环境", "scriptNum" to 2, "total" to 5)
        openAddWorks()
        // onNode needs exactly one match; only one category is seeded, so only one checkbox
        // exists.
        compose.onNode(isToggleable()).performClick()
        clickButton("确定")
        clickButton("生成爆店码")
        val kept = StubServer.kept(phone, "shopcodesetting").last()
        // categoryIds in the kept setting must hold exactly the ticked category's id.
        assertEquals(listOf(category), kept.path("categoryIds").map { it.asLong() })
    }

    @Test
    fun eachLabelListsItsOwnCategories() {
        val first = seed("addShopCodeWorksLabel", "name" to "探店", "isFirst" to 1)
        val other = seed("addShopCodeWorksLabel", "name" to "新品")
        seed("addShopCodeWorksCategory", "labelId" to first, "name" to "门店环境")
        seed("addShopCodeWorksCategory", "labelId" to other, "name" to "春季上新")
        openAddWorks()
        // Before 新品 is tapped, only the first label's categories are listed.
        compose.onNodeWithText("春季上新").assertDoesNotExist()
        compose.onNodeWithText("新品").performClick()
        waitFor("春季上新")
        compose.onNodeWithText("门店环境").assertDoesNotExist()
    }

    @Test
    fun categoryWithWorksIsDeleted() {
        val label = seed("addShopCodeWorksLabel", "name" to "探店", "isFirst" to 1)
        seed("addShopCodeWorksCategory", "labelId" to label, "name" to "门店环境", "total" to 1)
        openAddWorks()
        compose.onNodeWithText("删除").performClick()
        compose.onNodeWithText("门店环境").assertDoesNotExist()
        // The deleted category had a total of 1 and is still gone from the backend.
        assertEquals(0, StubServer.kept(phone, "shopcodeworkscategory").size)
    }
}
