/*
 * Robolectric test of the unpaid seckill order cancel time. It opens SeckillOrderSettingFragment
 * from the main screen, checks the 10分钟 starting value, picks 30分钟 in AutoCancelSeckillTimeDialog,
 * and then checks the value on the open page and on a second, freshly opened page, which can only
 * show it if it was saved.
 */
package com.briralia.handshop.marketing

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.dialog.AutoCancelSeckillTimeDialog
import com.briralia.handshop.fragment.SeckillOrderSettingFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The time after which an unpaid seckill order is cancelled: picked, saved on the shop, shown again. */
@RunWith(RobolectricTestRunner::class)
class SeckillOrderSettingTest : AssetsTestBase() {

    /**
     * Starts the setting page from a new main screen each time, so the second call in the test
     * reads the saved value and not state kept in memory.
     */
    private fun open(): SeckillOrderSettingFragment {
        val main = mainScreen()
        SeckillOrderSettingFragment.start(main)
        return startedFragment(main)
    }

    @Test
    fun pickedTimeIsSavedOnTheShopAndShownOnReopening() {
        val page = open()
        val root = page.requireView()
        assertEquals("10分钟", root.findViewById<TextView>(R.id.tvAutoCancelTime).text.toString())

        click(root.findViewById(R.id.layoutSeckillOrderTime))
        val dialog = dialog<AutoCancelSeckillTimeDialog>(page.requireActivity())
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.rv)
        // The dialog's list must be measured and laid out before its rows exist to be found by
        // their text.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // findContainingItemView climbs from the 30分钟 text view up to its whole row, which is the
        // view that takes the click.
        click(rows.findContainingItemView(withText(rows, "30分钟"))!!)
        // Idling lets the save and the page refresh run before the label is compared.
        ShadowLooper.idleMainLooper()

        assertEquals("30分钟", root.findViewById<TextView>(R.id.tvAutoCancelTime).text.toString())
        assertEquals("30分钟", open().requireView().findViewById<TextView>(R.id.tvAutoCancelTime).text.toString())
    }
}
