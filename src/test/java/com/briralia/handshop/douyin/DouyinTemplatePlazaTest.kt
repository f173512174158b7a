package com.briralia.handshop.douyin

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.douyin_followed.ui.template.TemplatePlayFra
import com.briralia.handshop.fragment.video.SlidePlayFragment
import com.briralia.handshop.template_plaza.TemplatePlazaFra
import com.briralia.handshop.utils.PreferUtil
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The template plaza, opened as its workbench tile does: the shop's categories, labels and templates. */
@RunWith(RobolectricTestRunner::class)
class DouyinTemplatePlazaTest : DouyinTestBase() {

    /** Has the stand-in keep [json] through its create call [name], as the back office would. */
    private fun seedJson(name: String, json: String) {
        val conn = URL(Config.dataBaseUrl.trimEnd('/') + "/api/app/" + name).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Authorization", PreferUtil.getInstance().token)
        conn.outputStream.use { it.write(json.toByteArray()) }
        ObjectMapper().readTree(conn.inputStream)
    }

    private fun openPlaza(): Pair<FragmentActivity, TemplatePlazaFra> {
        val main = mainScreen()
        TemplatePlazaFra.start(main, "抖音跟拍")
        val intent = shadowOf(main).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        val page = Robolectric.buildActivity(cls, intent).setup().get()
        compose.waitForIdle()
        return page to page.supportFragmentManager.fragments.first { it is TemplatePlazaFra } as TemplatePlazaFra
    }

    @Test
    fun plazaShowsTheCategoriesLabelsAndTemplatesAndSortsByLikes() {
        seedJson("addCaptureCategory", """{"type":"美食探店","typeLabelList":["火锅","烧烤"]}""")
        seedJson("addCapture", """{"name":"火锅店开业模板","type":"美食","usedCount":3}""")
        val (page, plaza) = openPlaza()
        // The how-to dialog shows once; closed, it stays away.
        compose.onNodeWithText("我知道了").performClick()
        compose.waitForIdle()
        assertNull(page.supportFragmentManager.findFragmentByTag("DouYinShootDialog"))

        compose.onNodeWithText("美食探店").assertExists()
        compose.onNodeWithText("烧烤").assertExists()
        compose.onNodeWithText("火锅店开业模板").assertExists()

        compose.onNodeWithText("点赞量").performClick()
        compose.waitForIdle()
        assertEquals(1, plaza.templatePlazaVM.reqCapture.likeOrder)
        // A second tap turns the order round; another sort type drops the like order.
        compose.onNodeWithText("点赞量 ↓").performClick()
        compose.waitForIdle()
        assertEquals(2, plaza.templatePlazaVM.reqCapture.likeOrder)
        compose.onNodeWithText("播放量").performClick()
        compose.waitForIdle()
        assertNull(plaza.templatePlazaVM.reqCapture.likeOrder)
        assertEquals(1, plaza.templatePlazaVM.reqCapture.playOrder)
        compose.onAllNodesWithText("火锅店开业模板").assertCountEquals(1)
    }

    @Test
    fun templateCardOpensTheSlidePlayerOnThatTemplate() {
        seedJson("addCaptureCategory", """{"type":"美食探店","typeLabelList":["火锅"]}""")
        seedJson("addCapture", """{"name":"火锅店开业模板","type":"美食","usedCount":3,"demoHotSwitch":1,"demoHotName":"爆款热门"}""")
        val (page, _) = openPlaza()
        compose.onNodeWithText("我知道了").performClick()
        compose.onNodeWithText("爆款热门", useUnmergedTree = true).performClick()
        compose.waitForIdle()
        val player = startedForResult(page).second as FragmentActivity
        compose.waitForIdle()
        val slide = player.supportFragmentManager.fragments.first { it is SlidePlayFragment }
        assertEquals(1, slide.childFragmentManager.fragments.count { it is TemplatePlayFra })
        compose.onNodeWithText("已使用3次").assertExists()
    }
}
