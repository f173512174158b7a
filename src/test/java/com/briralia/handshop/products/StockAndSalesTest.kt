/*
 * Checks that the stock and sales display settings are kept by the backend on save and shown again
 * when the fragment reopens. openPage builds a fresh main screen and fragment on each call, so a
 * second call reads only what was kept. fill sets every control before pressing save, and the
 * range check decides whether anything is kept.
 */
package com.briralia.handshop.products

import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.briralia.handshop.R
import com.briralia.handshop.stock_sales.StockAndSalesSettingFragment
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Stock and sales display settings: saved on the backend, shown again when the page reopens. */
@RunWith(RobolectricTestRunner::class)
class StockAndSalesTest : ProductsTestBase() {

    private fun openPage(): StockAndSalesSettingFragment {
        val main = mainScreen()
        StockAndSalesSettingFragment.start(main)
        return startedFragment(main)
    }

    private fun fill(page: StockAndSalesSettingFragment, start: String, end: String) {
        val root = page.requireView()
        // Both switches and the sales radio button are turned on, so every field has a value to
        // compare on reopen.
        root.findViewById<SwitchButton>(R.id.switchInventory).isChecked = true
        root.findViewById<SwitchButton>(R.id.switchSales).isChecked = true
        root.findViewById<RadioButton>(R.id.rbSales).isChecked = true
        root.findViewById<EditText>(R.id.etVirtualNuberStart).setText(start)
        root.findViewById<EditText>(R.id.etVirtualNuberEnd).setText(end)
        click(root.findViewById(R.id.btnSave))
    }

    @Test
    fun virtualSalesRangeIsSavedAndShownOnReopen() {
        // The virtual sales range runs from 100 to 500, with its start below its end, so it passes
        // the check.
        fill(openPage(), "100", "500")
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        val root = openPage().requireView()
        assertTrue(root.findViewById<SwitchButton>(R.id.switchInventory).isChecked)
        assertTrue(root.findViewById<SwitchButton>(R.id.switchSales).isChecked)
        assertEquals(R.id.rbSales, root.findViewById<RadioGroup>(R.id.rgShowType).checkedRadioButtonId)
        assertEquals("100", root.findViewById<EditText>(R.id.etVirtualNuberStart).text.toString())
        assertEquals("500", root.findViewById<EditText>(R.id.etVirtualNuberEnd).text.toString())
    }

    @Test
    fun rangeEndingBelowItsStartIsRefused() {
        // A start of 500 above an end of 100 is refused and nothing is kept. The reopened page
        // therefore shows the sales switch off and an empty start field.
        fill(openPage(), "500", "100")
        assertEquals("虚拟销量基数设置不正确", ShadowToast.getTextOfLatestToast())

        val root = openPage().requireView()
        assertFalse("nothing was saved", root.findViewById<SwitchButton>(R.id.switchSales).isChecked)
        assertEquals("", root.findViewById<EditText>(R.id.etVirtualNuberStart).text.toString())
    }
}
