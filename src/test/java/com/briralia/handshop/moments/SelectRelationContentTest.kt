package com.briralia.handshop.moments

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.R
import com.briralia.handshop.fragment.SelectRelationContentFragment
import com.briralia.handshop.fragment.SelectRelationMaterialFragment
import com.briralia.handshop.fragment.SelectRelationTemplateFra
import com.briralia.handshop.modle.SelectRelationTemplateInfo
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing related content for a task: the picker's tabs page through the account's own content. */
@RunWith(RobolectricTestRunner::class)
class SelectRelationContentTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    private fun addMoment(title: String) {
        HttpApiService.createRequest(HttpApiService.api.addMoment(mapOf("title" to title, "momentType" to 5)))
            .blockingFirst()
    }

    private class Picker(val main: Activity, val started: android.content.Intent, val page: Activity, val host: SelectRelationContentFragment)

    /** Opens the task's picker from the main screen, as ReleaseTaskFragment does ([template] for a Douyin follow-shoot step). */
    private fun openTaskPicker(results: MutableList<SelectContentInfo>, template: Boolean = false): Picker {
        val main = MomentsTestSupport.main()
        (if (template) SelectRelationContentFragment.selectTemplate(main) else SelectRelationContentFragment.selectTaskRelationContent(main))
            .subscribe { results.add(it) }
        val started = shadowOf(main).nextStartedActivityForResult.intent
        val cls = Class.forName(started.component!!.className).asSubclass(Activity::class.java)
        val page = Robolectric.buildActivity(cls, started).setup().get()
        MomentsTestSupport.idle()
        val host = (page as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<SelectRelationContentFragment>().single()
        return Picker(main, started, page, host)
    }

    /** The picker's material tab, shown. */
    private fun Picker.materialTab(): SelectRelationMaterialFragment {
        page.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        MomentsTestSupport.idle()
        return host.childFragmentManager.fragments.filterIsInstance<SelectRelationMaterialFragment>().single()
    }

    private fun Picker.deliver() {
        shadowOf(main).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        MomentsTestSupport.idle()
    }

    private fun rows(fragment: androidx.fragment.app.Fragment): RecyclerView =
        fragment.requireView().findViewById<RecyclerView>(R.id.recycleView).also {
            it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, 1080, 1920)
        }

    @Test
    fun pickedMaterialGoesBackToTheTask() {
        addMoment("春季新品图文")
        val results = mutableListOf<SelectContentInfo>()
        val picker = openTaskPicker(results)
        assertEquals(listOf("商品", "直播", "素材"), picker.host.getTabNames())

        val row = rows(picker.materialTab()).getChildAt(0)
        assertEquals("春季新品图文", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        MomentsTestSupport.click(row.findViewById(R.id.btnSingleSelect))

        assertTrue(picker.page.isFinishing)
        picker.deliver()
        val picked = results.single()
        assertEquals(SelectRelationContentFragment.CONTENT_TYPE_MATERIAL, picked.contentType)
        assertEquals("春季新品图文", (picked.selectContent as DynamicInfo).title)
    }

    @Test
    fun leavingThePickerGivesTheTaskNothing() {
        val results = mutableListOf<SelectContentInfo>()
        val picker = openTaskPicker(results)
        picker.page.finish()
        picker.deliver()
        assertTrue(results.isEmpty())
    }

    @Test
    fun searchKeepsOnlyMatchingMaterials() {
        addMoment("春季新品图文")
        addMoment("门店活动视频")
        val material = openTaskPicker(mutableListOf()).materialTab()
        assertEquals(2, material.adapter.data.size)

        val search = material.requireView().findViewById<android.widget.EditText>(R.id.etSearch)
        search.setText("视频")
        search.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER))
        MomentsTestSupport.idle()
        assertEquals(listOf("门店活动视频"), material.adapter.data.map { (it as DynamicInfo).title })
    }

    @Test
    fun pickedTemplateGoesBackToTheFollowShootStep() {
        MomentsTestSupport.seed("addTemplate", "title" to "探店跟拍", "templateCount" to 3)
        val results = mutableListOf<SelectContentInfo>()
        val picker = openTaskPicker(results, template = true)
        val tab = picker.host.childFragmentManager.fragments.filterIsInstance<SelectRelationTemplateFra>().single()
        val row = rows(tab).getChildAt(0)
        assertEquals("模板数3", row.findViewById<TextView>(R.id.tvTemplateNum).text.toString())
        MomentsTestSupport.click(row.findViewById(R.id.btnSingleSelect))

        picker.deliver()
        val picked = results.single()
        assertEquals(SelectRelationContentFragment.CONTENT_TYPE_TEMPLATE, picked.contentType)
        assertEquals("探店跟拍", (picked.selectContent as SelectRelationTemplateInfo).title)
    }
}
