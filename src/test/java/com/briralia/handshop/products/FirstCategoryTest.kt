package com.briralia.handshop.products

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.FirstCategoryAct
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.view.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Picking a coupon's category: a shop without categories is offered "no category", and confirming gives that choice back. */
@RunWith(RobolectricTestRunner::class)
class FirstCategoryTest : ProductsTestBase() {

    @Test
    fun confirmingWithoutCategoriesGivesBackNoCategory() {
        val main = mainScreen()
        FirstCategoryAct.start(main, null, 11, null).subscribe()
        ShadowLooper.idleMainLooper()
        val page = started<FirstCategoryAct>(main)
        ShadowLooper.idleMainLooper()
        val rows = page.findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(1, (rows.adapter as BaseQuickAdapter<*, *>).data.size)

        click(page.findViewById<TitleBar>(R.id.titleBar).tvOperation)
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val chosen = shadowOf(page).resultIntent.getSerializableExtra("chooseData") as CategoryItem
        assertTrue(chosen.isDefault)
    }
}
