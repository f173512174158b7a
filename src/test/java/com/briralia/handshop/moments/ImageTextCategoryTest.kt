/*
 * Tests the image-text category manager and the platform picture depot under Robolectric. The
 * helpers chain: openManager launches the manager in a CommonAct, add opens the edit page from the
 * list header and submits a name, and names reloads page 1 and reads the adapter. Every check
 * therefore reflects what StubServer returns rather than only local state. The depot test seeds
 * pictures by category, opens it from the debug list and checks the picked URLs handed back as the
 * activity result.
 */
package com.briralia.handshop.moments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.fragment.douyin.picture.EditScriptCategoryFragment
import com.briralia.handshop.fragment.douyin.picture.ImageTxtCategoryManagerFragment
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.moments.MomentsTestSupport.click
import com.briralia.handshop.moments.MomentsTestSupport.fragment
import com.briralia.handshop.moments.MomentsTestSupport.next
import android.app.Activity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.fragment.debug.AAATestFragment
import com.briralia.handshop.utils.startCommon
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Image-text categories: add one through the manager's "+ 添加分类" row, see it listed, delete it; pick the depot's pictures of one. */
@RunWith(RobolectricTestRunner::class)
class ImageTextCategoryTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    /**
     * subscribe() only triggers the launch; next builds the started CommonAct, and fragment()
     * fails unless exactly one manager fragment is attached.
     */
    private fun openManager(): Pair<CommonAct, ImageTxtCategoryManagerFragment> {
        val main = MomentsTestSupport.main()
        ImageTxtCategoryManagerFragment.start(main).subscribe()
        val act = next(main, CommonAct::class.java)
        return act to act.fragment()
    }

    /**
     * The add row lives in the adapter's header layout, not in the data rows; tapping it starts a
     * second CommonAct holding EditScriptCategoryFragment, whose right title button submits the
     * typed name.
     */
    private fun add(act: CommonAct, manager: ImageTxtCategoryManagerFragment, name: String) {
        click(manager.adapter.headerLayout.findViewById(R.id.layoutItemMain))
        val edit = next(act, CommonAct::class.java)
        val page = edit.fragment<EditScriptCategoryFragment>().requireView()
        page.findViewById<EditText>(R.id.etClassificationName).setText(name)
        click(page.findViewById(R.id.btn_right_txt))
    }

    /**
     * loadData(1) asks the server for the first page again and idle lets the response land, so a
     * stale adapter cannot pass the check.
     */
    private fun names(manager: ImageTxtCategoryManagerFragment): List<String?> {
        manager.loadData(1)
        MomentsTestSupport.idle()
        return manager.adapter.data.map { it.name }
    }

    @Test
    fun addedCategoryIsListedAndDeleted() {
        val (act, manager) = openManager()
        // Nothing is seeded, so the server starts with no categories.
        assertTrue(names(manager).isEmpty())

        add(act, manager, "春季上新")
        // Because the header takes layout position 0, this single category sits at position 1,
        // which is the row whose delete button is tapped next.
        assertEquals(listOf("春季上新"), names(manager))

        // Delete asks first; confirming removes it on the stand-in too.
        click(manager.recycleView.layoutManager!!.findViewByPosition(1)!!.findViewById(R.id.btnDel))
        // The confirm is the newest DialogFragment on the manager's activity; its confirm button
        // sends the delete.
        val dialog = act.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().last()
        click(dialog.requireView().findViewById(R.id.simpleDialogConfirm))
        assertTrue(names(manager).isEmpty())
    }

    @Test
    fun emptyNameIsRefused() {
        val (act, manager) = openManager()
        // Submitting an empty name should only raise a toast and send nothing.
        add(act, manager, "")
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast())
        assertTrue(names(manager).isEmpty())
    }

    /** The debug list's 平台背景图库: a category's pictures are listed, two picked give 确定(2) and come back. */
    @Test
    fun pickedDepotPicturesGoBack() {
        // seed returns the new category's id, which the pictures below are filed under.
        val category = MomentsTestSupport.seed("addImageTxtCategory", "name" to "春季上新")
        listOf("a", "b", "c").forEach { MomentsTestSupport.seed("addImageDepot", "categoryId" to category, "url" to "https://example.com/$it.png") }
        // A picture under a different category id (the first plus 100), so the expected count of 3
        // proves the depot filters by category.
        MomentsTestSupport.seed("addImageDepot", "categoryId" to category + 100, "url" to "https://example.com/other.png")
        val main = MomentsTestSupport.main()
        AAATestFragment::class.java.startCommon(main)
        val debug = next(main, CommonAct::class.java)
        val list = debug.fragment<AAATestFragment>()
        // Without an explicit measure and layout the RecyclerView has no children; the 20000
        // height lets the target row be laid out however far down it sits.
        list.recycleView.measure(0, 0)
        list.recycleView.layout(0, 0, 1080, 20000)
        // The row is located by its title in the adapter data, so its position in the debug list
        // can change without breaking the test.
        click(list.recycleView.findViewHolderForAdapterPosition(list.adapter.data.indexOfFirst { it.title == "平台背景图库" })!!.itemView)
        val depot = next(debug, CommonAct::class.java)

        compose.onNodeWithText("春季上新").assertExists()
        // Picture tiles are the clickable nodes inside the scrollable list; the category name
        // outside it is not counted.
        val pictures = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction()))
        pictures.assertCountEquals(3)
        pictures[0].performClick()
        pictures[2].performClick()
        // The button's label carries the pick count, 2 after the first and third tiles.
        compose.onNodeWithText("确定(2)").performClick()

        assertTrue(depot.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(depot).resultCode)
        // The expected list holds the later pick (c) first and the earlier pick (a) second.
        assertEquals(listOf("https://example.com/c.png", "https://example.com/a.png"),
            shadowOf(depot).resultIntent.getStringArrayListExtra("data"))
    }
}
