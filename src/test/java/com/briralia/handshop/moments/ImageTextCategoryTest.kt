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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Image-text categories: add one through the manager's "+ 添加分类" row, see it listed, delete it. */
@RunWith(RobolectricTestRunner::class)
class ImageTextCategoryTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    private fun openManager(): Pair<CommonAct, ImageTxtCategoryManagerFragment> {
        val main = MomentsTestSupport.main()
        ImageTxtCategoryManagerFragment.start(main).subscribe()
        val act = next(main, CommonAct::class.java)
        return act to act.fragment()
    }

    private fun add(act: CommonAct, manager: ImageTxtCategoryManagerFragment, name: String) {
        click(manager.adapter.headerLayout.findViewById(R.id.layoutItemMain))
        val edit = next(act, CommonAct::class.java)
        val page = edit.fragment<EditScriptCategoryFragment>().requireView()
        page.findViewById<EditText>(R.id.etClassificationName).setText(name)
        click(page.findViewById(R.id.btn_right_txt))
    }

    private fun names(manager: ImageTxtCategoryManagerFragment): List<String?> {
        manager.loadData(1)
        MomentsTestSupport.idle()
        return manager.adapter.data.map { it.name }
    }

    @Test
    fun addedCategoryIsListedAndDeleted() {
        val (act, manager) = openManager()
        assertTrue(names(manager).isEmpty())

        add(act, manager, "春季上新")
        assertEquals(listOf("春季上新"), names(manager))

        // Delete asks first; confirming removes it on the stand-in too.
        click(manager.recycleView.layoutManager!!.findViewByPosition(1)!!.findViewById(R.id.btnDel))
        val dialog = act.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().last()
        click(dialog.requireView().findViewById(R.id.simpleDialogConfirm))
        assertTrue(names(manager).isEmpty())
    }

    @Test
    fun emptyNameIsRefused() {
        val (act, manager) = openManager()
        add(act, manager, "")
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast())
        assertTrue(names(manager).isEmpty())
    }
}
