package com.briralia.handshop.moments

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.fragment.OrgMomentsFragment
import com.briralia.handshop.modle.DiyDisplayInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A DIY module's promotion materials page (OrgMomentsFragment.start): the materials of its type. */
@RunWith(RobolectricTestRunner::class)
class OrgMomentsTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    private fun all(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun materialsPageListsTheMaterialsOfItsType() {
        MomentsTestSupport.seed("addMoment", "materialTypeId" to 4, "content" to "新款图片上架")
        MomentsTestSupport.seed("addMoment", "materialTypeId" to 3, "content" to "一段短视频")
        val main = MomentsTestSupport.main()
        OrgMomentsFragment.start(main, "推广素材", DiyDisplayInfo().setMaterialTypeId(4L).setLayoutStyles(1))
        val page = MomentsTestSupport.next(main, CommonAct::class.java)
        assertEquals("推广素材", page.findViewById<TextView>(R.id.txt_title).text.toString())
        val list = all(page.supportFragmentManager).filterIsInstance<OrgMomentsFragment.ContentListFragment>().single()
        list.recycleView.measure(0, 0)
        list.recycleView.layout(0, 0, 1080, 1920)
        val row = list.recycleView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("新款图片上架", row.findViewById<TextView>(R.id.txtTitle).text.toString())
        assertEquals(listOf("新款图片上架"), list.data.map { it.dynamicInfo.content })
    }
}
