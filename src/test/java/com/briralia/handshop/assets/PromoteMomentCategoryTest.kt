/*
 * Seeds two promote-material categories, one with a count of 12 and one with 0, opens the category
 * page and checks that only the one with material is listed, labelled with its count. Tapping that
 * row must start a CommonAct hosting DynamicCenterTabFra, with the category's seeded id in its
 * fragment arguments.
 */
package com.briralia.handshop.assets

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.y.PromoteMomentCategoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The promote-material categories: only those holding material are listed, and one opens its material. */
@RunWith(RobolectricTestRunner::class)
class PromoteMomentCategoryTest : AssetsTestBase() {

    @Test
    fun categoriesWithMaterialAreListedAndOpenTheirMaterial() {
        // seed returns the new record's id, compared at the end with the id handed to the material
        // page.
        val videos = CoreTestSupport.seed("addDistributionMaterialType", "typeName" to "视频", "count" to 12)
        CoreTestSupport.seed("addDistributionMaterialType", "typeName" to "图片", "count" to 0)
        val main = mainScreen()
        PromoteMomentCategoryFragment.start(main)
        val host = started<FragmentActivity>(main)
        ShadowLooper.idleMainLooper()
        val page = host.supportFragmentManager.fragments.filterIsInstance<PromoteMomentCategoryFragment>().single()

        val rows = page.adapter.data
        assertEquals(listOf("视频(12)"), rows.map { it.typeName })
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Under Robolectric the list has no size until measured and laid out; without this no view
        // holder exists for position 0 to click.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()

        // The click's started intent carries the fragment class and its argument bundle as
        // CommonAct extras.
        val next = shadowOf(host).nextStartedActivity
        assertEquals(DynamicCenterTabFra::class.java.name, next.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        assertEquals(videos, next.getBundleExtra(CommonAct.EXTRA_FRAGMENT_ARGS)!!.getLong("MATERIAL_TYPE_ID"))
    }
}
