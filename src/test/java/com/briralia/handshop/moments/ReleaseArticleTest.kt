package com.briralia.handshop.moments

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.moment_center.view.SelectCategoryDialog
import com.briralia.handshop.moments.MomentsTestSupport.fragment
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
import com.zhihu.matisse.Matisse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File

/** Releasing an article on the release page: a picked cover, a WeChat article imported by its link. */
@RunWith(RobolectricTestRunner::class)
class ReleaseArticleTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    @Test
    fun importedArticleIsReleasedWithItsCover() {
        MomentsTestSupport.seed("addCategory", "name" to "茶文化", "materialTypeId" to 5)
        val link = "https://mp.weixin.qq.com/s/tea"
        MomentsTestSupport.seed("addWxArticle", "url" to link, "title" to "白茶的故事", "content" to "<p>白茶</p>")
        val main = MomentsTestSupport.main()
        ReleaseDynamicComposeFra.start(main).subscribe({ _: ActivityResultInfo -> }, { })
        val opened = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup()
        val page = opened.get()
        compose.onNodeWithText("文章").performClick()

        compose.onNodeWithText("上传封面").performClick()
        val picture = File.createTempFile("cover", ".png").apply {
            writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0)); deleteOnExit()
        }
        shadowOf(page).receiveResult(
            shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(picture.path))
        )
        compose.onNodeWithText("导入微信公众号文章").performClick()
        MomentsTestSupport.idle()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(link)
        compose.onNodeWithText("获取文章").performClick()
        MomentsTestSupport.idle()
        compose.onNodeWithText("未分类").performClick()
        MomentsTestSupport.idle()
        val dialog = page.fragment<SelectCategoryDialog>()
        MomentsTestSupport.click(dialog.requireView().findViewById<LinearLayout>(R.id.layoutCategories).getChildAt(0))
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()

        val kept = StubServer.kept(MomentsTestSupport.PHONE, "moment").single()
        assertEquals(8, kept.path("momentType").asInt())
        assertEquals("白茶的故事", kept.path("title").asText())
        assertEquals("<p>白茶</p>", kept.path("content").asText())
        assertTrue(kept.path("coverImage").asText(), kept.path("coverImage").asText().startsWith("http"))
        assertTrue(page.isFinishing)
        // It comes back in the material centre's list, by its title.
        opened.destroy()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        MomentsTestSupport.next(main, CommonAct::class.java)
        compose.onNodeWithText("白茶的故事").assertExists()
    }
}
