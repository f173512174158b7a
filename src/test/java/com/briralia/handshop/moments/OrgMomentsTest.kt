/*
 * Checks the pages that list promotion materials by material type. Each test seeds moments and
 * types, opens a page, collects fragments through the recursive all() helper (the lists sit inside
 * nested child fragment managers), and reads the adapter data or laid-out rows. Two tests enter
 * through PushMessageHelper's jump intent for the same message with different roleType values, and
 * each expects a different host activity. The search step reuses the same pattern on the activity
 * that the search button starts.
 */
package com.briralia.handshop.moments

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.R
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.briralia.handshop.activity.AllMomentActivity
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.fragment.ContentListFragment
import com.briralia.handshop.fragment.HomeMomentFragment
import com.briralia.handshop.activity.SearchMomentActivity
import com.briralia.handshop.helper.PushMessageHelper
import org.robolectric.Robolectric
import com.briralia.handshop.fragment.OrgMomentsFragment
import com.briralia.handshop.modle.DiyDisplayInfo
import com.briralia.handshop.view.MSlidingTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A DIY module's promotion materials page (OrgMomentsFragment.start), and all moments (AllMomentActivity): the materials of a type. */
@RunWith(RobolectricTestRunner::class)
class OrgMomentsTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    /** The upper shop's new-moment notice (msgType 13500) to [roleType], opened in the activity the push names. */
    private fun <A : Activity> openUpperMomentNotice(roleType: Int, host: Class<A>): A {
        // getJumpIntent turns the push bundle into the intent the app would open; !! fails the
        // test if no intent is produced for these values.
        val intent = PushMessageHelper.getJumpIntent(
            ApplicationProvider.getApplicationContext(), bundleOf("msgType" to 13500, "roleType" to roleType)
        )!!
        // The caller's host class is used to build the activity, so it must be the class this
        // roleType leads to; idle lets the first load finish.
        return Robolectric.buildActivity(host, intent).setup().get().also { MomentsTestSupport.idle() }
    }

    /**
     * Walks depth first, each fragment followed by everything under its child manager, so
     * fragments nested in tabs or hosts are found at any depth.
     */
    private fun all(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun materialsPageListsTheMaterialsOfItsType() {
        // Two moments of different types; only the one with type 4 should appear on the page
        // opened for type 4.
        MomentsTestSupport.seed("addMoment", "materialTypeId" to 4, "content" to "新款图片上架")
        MomentsTestSupport.seed("addMoment", "materialTypeId" to 3, "content" to "一段短视频")
        val main = MomentsTestSupport.main()
        // The title and DiyDisplayInfo (type 4, layout style 1) are passed in; the title is
        // checked on the page's title bar below.
        OrgMomentsFragment.start(main, "推广素材", DiyDisplayInfo().setMaterialTypeId(4L).setLayoutStyles(1))
        val page = MomentsTestSupport.next(main, CommonAct::class.java)
        assertEquals("推广素材", page.findViewById<TextView>(R.id.txt_title).text.toString())
        // The nested OrgMomentsFragment.ContentListFragment, distinct from the top-level
        // ContentListFragment, is what this page holds.
        val list = all(page.supportFragmentManager).filterIsInstance<OrgMomentsFragment.ContentListFragment>().single()
        list.recycleView.measure(0, 0)
        // The list is measured and laid out so that adapter position 0 has a view holder to read.
        list.recycleView.layout(0, 0, 1080, 1920)
        val row = list.recycleView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("新款图片上架", row.findViewById<TextView>(R.id.txtTitle).text.toString())
        // The adapter data holds only the type-4 moment; the type-3 one was filtered out.
        assertEquals(listOf("新款图片上架"), list.data.map { it.dynamicInfo.content })
    }

    /** A shop owner's notice that the upper shop released a moment opens all moments, one tab per material type. */
    @Test
    fun upperMomentNoticeOpensAllMomentsOfEachType() {
        // A parent material type with id 4 gives all moments a tab for that type.
        MomentsTestSupport.seed("addParentMaterialType", "name" to "图片", "materialTypeId" to 4)
        MomentsTestSupport.seed("addMoment", "materialTypeId" to 4, "content" to "新款大衣上架")
        MomentsTestSupport.seed("addMoment", "materialTypeId" to 4, "content" to "牛仔外套特价")
        val page = openUpperMomentNotice(1, AllMomentActivity::class.java)
        val list = all(page.supportFragmentManager).filterIsInstance<ContentListFragment>().first()
        // The moment seeded later is expected first in the list.
        assertEquals(listOf("牛仔外套特价", "新款大衣上架"), list.data.map { it.dynamicInfo.content })

        // 搜索 "大衣" lists only the materials that name it.
        MomentsTestSupport.click(all(page.supportFragmentManager).filterIsInstance<HomeMomentFragment>().single().requireView().findViewById(R.id.btnSearch))
        // The search button starts SearchMomentActivity; its own ContentListFragment is the single
        // one found under it.
        val search = all(MomentsTestSupport.next(page, SearchMomentActivity::class.java).supportFragmentManager).filterIsInstance<ContentListFragment>().single()
        // The second argument is passed as null; the list is then expected to keep only the moment
        // whose content contains the keyword.
        search.startSearch("大衣", null)
        MomentsTestSupport.idle()
        assertEquals(listOf("新款大衣上架"), search.data.map { it.dynamicInfo.content })
    }

    /** A clerk's notice that the upper shop released a moment opens the staff promote moments, a tab per material type. */
    @Test
    fun clerkUpperMomentNoticeOpensPromoteMomentsOfEachType() {
        // Type id 4 named 图片 is seeded as a distribution material type, which this page builds its
        // tabs from.
        MomentsTestSupport.seed("addDistributionMaterialType", "id" to 4, "typeName" to "图片")
        MomentsTestSupport.seed("addMoment", "materialTypeId" to 4, "content" to "新款图片上架")
        val page = openUpperMomentNotice(4, SampleFragmentContainerActivity::class.java)
        val tabs = page.findViewById<MSlidingTabLayout>(R.id.slidingTabLayout)
        // Each tab title is the type name followed by its count: one moment of type 4 gives 图片1.
        assertEquals(listOf("图片1"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        val list = all(page.supportFragmentManager).filterIsInstance<ContentListFragment>().single()
        assertEquals(listOf("新款图片上架"), list.data.map { it.dynamicInfo.content })
    }
}
