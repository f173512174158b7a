/*
 * Drives the specification page under Robolectric. Each test opens it with group names and
 * comma-joined value lists, edits the groups through their rows and input dialogs, presses the set
 * button and fills the price and stock dialog that follows. The helpers rely on one order: open
 * idles the looper so rows are bound, group lays out the list before reading a row, and saveDialog
 * polls until the SKU dialog exists. Results are read from the page's result intent and from
 * SkuHelper.
 */
package com.briralia.handshop.products

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.fdtx.bean.SpecsItem
import com.briralia.fdtx.dialog.sku.SkuSaveDialog
import com.briralia.fdtx.helper.SkuHelper
import com.briralia.fdtx.specs.SetSpecsActivity
import com.briralia.handshop.R
import com.briralia.handshop.view.FlowLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Product specifications: groups and values, then price and stock per SKU, handed back to the caller. */
@RunWith(RobolectricTestRunner::class)
class SetSpecsTest : ProductsTestBase() {

    /**
     * Groups and values are parallel arrays, one comma-joined string per group. The value returned
     * by start is subscribed with no callbacks, so tests read the outcome from the page's result.
     */
    private fun open(groups: Array<String>, values: Array<String>): SetSpecsActivity {
        val main = mainScreen()
        SetSpecsActivity.start(main, groups, values).subscribe()
        return started<SetSpecsActivity>(main).also { ShadowLooper.idleMainLooper() }
    }

    private fun group(page: SetSpecsActivity, position: Int) =
        page.findViewById<RecyclerView>(R.id.assRvSpecs).let {
            // Without a measure and a layout the RecyclerView has bound no rows, and
            // findViewHolderForAdapterPosition gives null. The 1000 by 3000 box gives the rows
            // room to be placed.
            it.measure(0, 0); it.layout(0, 0, 1000, 3000)
            it.findViewHolderForAdapterPosition(position)!!.itemView
        }

    /** Types [text] into the input dialog that is showing and confirms it. */
    private fun answer(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etInput).setText(text)
        click(dialog.findViewById(R.id.btnOk))
    }

    /** Waits for the SKUs worked out off the main thread and the dialog they open. */
    private fun saveDialog(page: SetSpecsActivity): SkuSaveDialog {
        // Runs at most 50 rounds of idling plus a 20 ms sleep, about one second in all, before
        // failing.
        repeat(50) {
            ShadowLooper.idleMainLooper()
            // This return leaves saveDialog itself, because repeat and let are inline.
            page.supportFragmentManager.fragments.filterIsInstance<SkuSaveDialog>().firstOrNull()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no price and stock dialog")
    }

    @Test
    fun addedValueGetsPriceAndStockAndGoesBackToTheCaller() {
        val page = open(arrayOf("颜色"), arrayOf("红,蓝"))
        // The added value goes through the group's add link and the input dialog, growing the
        // group from two values to three.
        click(group(page, 0).findViewById<TextView>(R.id.is_tv_add))
        answer("绿")
        click(page.findViewById(R.id.btnSet))

        val dialog = saveDialog(page)
        val rows = dialog.requireView().findViewById<android.widget.LinearLayout>(R.id.dss_ll_rows)
        // One group of three values gives three SKUs, one row each.
        assertEquals(3, rows.childCount)
        for (i in 0 until rows.childCount) {
            // The rows get 10.5, 20.5 and 30.5. Prices are kept in hundredths, so the first row,
            // which is the added value, reads back as 1050, placed ahead of the values the group
            // started with.
            rows.getChildAt(i).findViewById<EditText>(R.id.iss_et_price).setText("${i + 1}0.5")
            rows.getChildAt(i).findViewById<EditText>(R.id.iss_et_stock).setText("7")
        }
        click(dialog.requireView().findViewById(R.id.dss_btn_save))

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val result = shadowOf(page).resultIntent
        assertArrayEquals(arrayOf("颜色"), result.getStringArrayExtra("attrGroupName"))
        assertArrayEquals(arrayOf("绿,红,蓝"), result.getStringArrayExtra("attrName"))
        assertEquals(1050L, SkuHelper.getPriceAndStock("绿")!!.retailPrice)
        assertEquals(7, SkuHelper.getPriceAndStock("蓝")!!.stockQuantity)
    }

    /** A turn of the phone with the price and stock dialog open: it closes, and opened again it saves. */
    @Test
    fun theSaveDialogOpenWhenThePageIsRecreatedClosesAndSavesWhenOpenedAgain() {
        val main = mainScreen()
        SetSpecsActivity.start(main, arrayOf("尺码"), arrayOf("S")).subscribe()
        // Building the activity from the started intent gives a controller, which open does not,
        // so the page can be recreated below.
        val screen = Robolectric.buildActivity(SetSpecsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper()
        click(screen.get().findViewById(R.id.btnSet))
        saveDialog(screen.get())

        // Recreating drops the open price and stock dialog. A new one appears only after the set
        // button is pressed again.
        screen.recreate()
        ShadowLooper.idleMainLooper()
        val page = screen.get()
        assertTrue(page.supportFragmentManager.fragments.none { it is SkuSaveDialog })
        click(page.findViewById(R.id.btnSet))
        val dialog = saveDialog(page)
        val row = dialog.requireView().findViewById<android.widget.LinearLayout>(R.id.dss_ll_rows).getChildAt(0)
        // Only the price is filled and stock is left empty, yet the save goes through; 9.9 is kept
        // as 990.
        row.findViewById<EditText>(R.id.iss_et_price).setText("9.9")
        click(dialog.requireView().findViewById(R.id.dss_btn_save))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(990L, SkuHelper.getPriceAndStock("S")!!.retailPrice)
    }

    @Test
    fun aSkuWithoutPriceIsNotSaved() {
        val page = open(arrayOf("尺码"), arrayOf("S"))
        click(page.findViewById(R.id.btnSet))
        val dialog = saveDialog(page)
        // Nothing is filled, so saving stops at the price check for the only SKU and the page
        // stays open.
        click(dialog.requireView().findViewById(R.id.dss_btn_save))
        assertEquals("请填写S的价格", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
    }

    @Test
    fun aGroupWithNoCheckedValueIsRefused() {
        val page = open(arrayOf("颜色", "尺码"), arrayOf("红", "S,M"))
        val chips = group(page, 1).findViewById<FlowLayout<*>>(R.id.is_flow_chips)
        // Each click toggles one chip. The chips open checked, so clicking all of them leaves the
        // second group with none.
        for (i in 0 until chips.childCount) click(chips.getChildAt(i) as CheckBox)
        click(page.findViewById(R.id.btnSet))
        assertEquals("请选择尺码的规格值", ShadowToast.getTextOfLatestToast())
        assertTrue(page.supportFragmentManager.fragments.none { it is SkuSaveDialog })
    }

    @Test
    fun valuesBeyondFiveHundredSkusAreRefused() {
        val ten = (1..10).joinToString(",")
        // Ten times ten times five already makes 500 SKUs. A sixth value in the third group would
        // make 600, so the add link refuses with a toast.
        val page = open(arrayOf("a", "b", "c"), arrayOf(ten, ten, "1,2,3,4,5"))
        val before = ShadowDialog.getShownDialogs().size
        click(group(page, 2).findViewById<TextView>(R.id.is_tv_add))
        assertEquals("总SKU数不能超过500个", ShadowToast.getTextOfLatestToast())
        // Counting shown dialogs, rather than reading the latest one, proves that no new input
        // dialog was opened.
        assertEquals("no input dialog opened", before, ShadowDialog.getShownDialogs().size)
    }

    /** Back without saving hands the groups to the caller, which opens the page with them again (NewGoodsReleaseAct). */
    @Test
    fun unsavedGroupsComeBackWhenThePageIsOpenedAgain() {
        val page = open(arrayOf(), arrayOf())
        click(page.findViewById(R.id.assFlAdd))
        answer("颜色")
        // Going back without pressing set still leaves a result intent that carries the edited
        // groups under tempData.
        page.onBackPressed()
        @Suppress("UNCHECKED_CAST")
        val temp = shadowOf(page).resultIntent.getSerializableExtra("tempData") as List<SpecsItem>
        val main = mainScreen()
        // Reopening with the true flag and that list restores the added group, even though both
        // arrays are empty.
        SetSpecsActivity.start(main, arrayOf(), arrayOf(), true, temp).subscribe()
        val again = started<SetSpecsActivity>(main).also { ShadowLooper.idleMainLooper() }
        assertEquals(listOf("颜色"), again.adapter.data.map { it.title })
    }

    @Test
    fun aFourthGroupIsRefused() {
        // Three groups are present, the most the page takes, so the add control only toasts.
        val page = open(arrayOf("a", "b", "c"), arrayOf("1", "2", "3"))
        click(page.findViewById(R.id.assFlAdd))
        assertEquals("最多可添加3个规格", ShadowToast.getTextOfLatestToast())
    }
}
