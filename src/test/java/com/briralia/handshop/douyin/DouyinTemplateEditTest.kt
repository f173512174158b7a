/*
 * Tests the template edit page, reached from the main screen through the plaza, the how-to dialog,
 * a template card and the player's 上传视频素材. Each hop builds the activity that the previous one
 * started. editPageWithPickedPhoto puts a file in the cache, registers DeviceMediaStore under the
 * MediaStore authority, grants the gallery permissions and picks the first item. By then the
 * material is in the view model's request before a test presses 一键成片. StubServer's kept works, VIP
 * state and toasts show whether a work was made, refused or sent back to the picker.
 */
package com.briralia.handshop.douyin

import android.Manifest
import android.app.AlertDialog
import android.provider.MediaStore
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.core.DeviceMediaStore
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.douyin_followed.ui.template.TemplateEditFra
import com.briralia.handshop.douyin_followed.ui.template.VideoSettingFragment
import com.briralia.handshop.modle.VideoScriptInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File

/**
 * The template edit page (TemplateEditFra), opened by the template page's "上传视频素材": a picked
 * picture becomes the work's material, and "一键成片" uploads it with the title's picture and has the work made.
 */
@RunWith(RobolectricTestRunner::class)
class DouyinTemplateEditTest : DouyinTestBase() {

    /** What the gallery reads on this phone (Android 13 and later): its pictures and videos. */
    private val media = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    private fun seedTemplate(copywritings: String) {
        // The category and its label must exist for the plaza to list the template.
        CoreTestSupport.seed("addCaptureCategory", """{"type":"美食探店","typeLabelList":["火锅"]}""")
        // demoHotSwitch 1 with demoHotName makes the card show 爆款热门, which editPage taps; titles
        // gives the work its title picture.
        CoreTestSupport.seed("addCapture", """{"name":"火锅店开业模板","type":"美食","demoHotSwitch":1,"demoHotName":"爆款热门","copywritings":[$copywritings],"titles":[{"title":"火锅开业"}]}""")
    }

    /** From the main screen's plaza to the edit page of a template with [copywritings]. */
    private fun editPage(copywritings: String = """{"content":"开业大吉，全场八折"}"""): Pair<FragmentActivity, TemplateEditFra> {
        seedTemplate(copywritings)
        val main = mainScreen()
        com.briralia.handshop.template_plaza.TemplatePlazaFra.start(main, "抖音跟拍")
        val plaza = startedForResultOrPlain(main)
        // The how-to dialog covers the plaza on first open and has to be dismissed before the card
        // can be tapped.
        compose.onNodeWithText("我知道了").performClick()
        // The label sits inside a merged node, so it is found in the unmerged tree.
        compose.onNodeWithText("爆款热门", useUnmergedTree = true).performClick()
        compose.waitForIdle()
        val player = startedForResult(plaza).second
        compose.waitForIdle()
        compose.onNodeWithText("上传视频素材").performClick()
        compose.waitForIdle()
        val page = startedForResult(player).second as FragmentActivity
        // Running the main looper lets the page attach TemplateEditFra before it is looked up.
        ShadowLooper.idleMainLooper()
        val edit = page.supportFragmentManager.fragments.first { it is TemplateEditFra } as TemplateEditFra
        return page to edit
    }

    /** The edit page of a template, with one photo (or, with [video], one 10 s video) picked as its material. */
    private fun editPageWithPickedPhoto(video: Boolean = false): Pair<FragmentActivity, TemplateEditFra> {
        val (page, edit) = editPage()
        // A single seeded copywriting is shown as soon as the page opens.
        assertEquals("开业大吉，全场八折", edit.binding.tvCopyWriting.text.toString())
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, if (video) "shop.mp4" else "shop.jpg")
            .apply { writeBytes(ByteArray(64) { if (video) 0 else it.toByte() }) }
        // Registers DeviceMediaStore under the MediaStore authority, so the picker's queries find
        // this file; only one of videos or pictures is set, and both get width 720 and height
        // 1280.
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY).apply {
            if (video) videos = listOf(photo) else pictures = listOf(photo); width = 720; height = 1280
        }
        // Permissions are granted before the tap, so 上传 opens the picker straight away rather than
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*media)
        edit.binding.tvUpload.performClick()
        pickFirst()
        return page to edit
    }

    /** Ticks the picker's first item and confirms. */
    private fun pickFirst() {
        ShadowLooper.idleMainLooper()
        // The picker is the latest AlertDialog; picking needs an item ticked and then the positive
        // button.
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(picker).clickOnItem(0)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The confirm's work is posted, so the looper runs it before the material is checked.
        ShadowLooper.idleMainLooper()
    }

    private fun startedForResultOrPlain(from: FragmentActivity): FragmentActivity {
        // The plaza is started plainly from the main screen, so its intent is read straight from
        // the main activity's queue.
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { compose.waitForIdle() }
    }

    /** 上传 asks for the phone's pictures and videos, not its location: with those allowed, the picker opens. */
    @Test
    fun uploadOpensThePickerWithThePicturesAndVideosAllowed() {
        val (_, edit) = editPage()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*media)
        edit.binding.tvUpload.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true)
    }

    @Test
    fun aVipShopMakesAWorkFromThePickedPhotoAndTheTemplatesCopywriting() {
        // VIP until one day from now, so 一键成片 is allowed.
        StubServer.setVip(phone, 1, System.currentTimeMillis() + 86_400_000L)
        val (page, edit) = editPageWithPickedPhoto()
        assertEquals(1, edit.viewModel.req.value?.videoList?.size)
        // The video settings tab lists the picked material.
        val settings = edit.childFragmentManager.fragments.filterIsInstance<VideoSettingFragment>().single()
        // The video settings child fragment's adapter has one row per material.
        assertEquals(1, settings.binding.recycleView.adapter!!.itemCount)

        edit.binding.btnConfirm.performClick()
        ShadowLooper.idleMainLooper()

        val work = StubServer.kept(phone, "opus").single()
        assertEquals("开业大吉，全场八折", work.path("copywritingContent").asText())
        // The template's title goes with it as an uploaded picture.
        val title = work.path("titleStyle").single()
        assertEquals("火锅开业", title.path("title").asText())
        assertTrue(title.path("url").asText(), title.path("url").asText().startsWith(Config.ossBaseUrl))
        val material = work.path("videoList").path(0).path("uploadVideoUrl").asText()
        assertTrue(material, material.startsWith(Config.ossBaseUrl))
        // A made work closes the edit page.
        assertTrue(page.isFinishing)
    }

    @Test
    fun changingOneMaterialKeepsTheOthers() {
        val (_, edit) = editPageWithPickedPhoto()
        edit.binding.tvUpload.performClick()
        // A second pick appends, so the list holds two materials.
        pickFirst()
        val first = edit.viewModel.req.value!!.videoList!![0]
        // "更换" on the second material picks its replacement.
        edit.selectVideo(edit.requireContext(), 1)
        pickFirst()
        assertEquals(2, edit.viewModel.req.value!!.videoList!!.size)
        // The count stays at 2, and the first entry is still the same object, untouched by the
        // replacement.
        assertSame(first, edit.viewModel.req.value!!.videoList!![0])
    }

    @Test
    fun anUnpaidShopIsAskedToUpgradeAndNoWorkIsMade() {
        val (page, edit) = editPageWithPickedPhoto()
        edit.binding.btnConfirm.performClick()
        ShadowLooper.idleMainLooper()

        // Without VIP, confirming shows VipUpgradeDialog, keeps no work and leaves the page open.
        assertTrue(page.supportFragmentManager.fragments.any { it is VipUpgradeDialog })
        assertTrue(StubServer.kept(phone, "opus").isEmpty())
        assertEquals(false, page.isFinishing)
    }

    @Test
    fun aStaffMembersWorkIsMadeForItsShopOnceTheShopMayMakeWorks() {
        val staff = "13800000457"
        CoreTestSupport.signInToShop(staff, phone, 4, "员工")
        val (page, edit) = editPageWithPickedPhoto()
        CoreTestSupport.click(edit.binding.btnConfirm)
        // While the owner's shop has no VIP, a staff member's confirm is refused with a balance
        // toast.
        assertEquals("当前生成作品数余额不足，请联系商户购买后再使用该功能", ShadowToast.getTextOfLatestToast())
        StubServer.setVip(phone, 1, System.currentTimeMillis() + 86_400_000L)
        CoreTestSupport.click(edit.binding.btnConfirm)
        // Once the owner has VIP, the same confirm keeps the work under the staff account.
        assertEquals(1, StubServer.kept(staff, "opus").size)
        assertTrue(page.isFinishing)
    }

    @Test
    fun withoutAMaterialNothingIsMadeAndChangeSwitchesToTheOtherCopywriting() {
        // Two copywritings are passed as the body of the JSON list.
        val (page, edit) = editPage("""{"content":"开业大吉"},{"content":"新品上市"}""")
        edit.binding.btnConfirm.performClick()
        ShadowLooper.idleMainLooper()
        // With no material, confirming only toasts.
        assertEquals("请上传拍摄素材", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.kept(phone, "opus").isEmpty())
        assertEquals(false, page.isFinishing)

        assertEquals("开业大吉", edit.binding.tvCopyWriting.text.toString())
        edit.binding.btnChangeText.performClick()
        assertEquals("新品上市", edit.binding.tvCopyWriting.text.toString())
        // Changing the copywriting updates both the text on screen and the request that will be
        // sent.
        assertEquals("新品上市", edit.viewModel.req.value?.copywritingContent)
    }

    @Test
    fun theTemplatesMusicPausesAndPlaysWithTheUploadedVideo() {
        val link = "https://music.example.com/qingkuai.mp3"
        seed("addMusic", "title" to "轻快午后", "author" to "甲", "duration" to 95, "link" to link)
        // The shadow player needs media info for this source; here that is 95 000 ms long with no
        // preparation delay, matching the seeded 95 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), ShadowMediaPlayer.MediaInfo(95_000, 0))
        // A video material is picked, so there is playback for the music to follow.
        val (_, edit) = editPageWithPickedPhoto(video = true)
        CoreTestSupport.tapText(edit.binding.root, "音乐")
        CoreTestSupport.tapText(edit.binding.root, "换一首")
        // 换一首 brings in the seeded track, shown once as title - author.
        assertEquals(1, CoreTestSupport.shown(edit.binding.root, "轻快午后 - 甲").size)
        assertTrue(edit.viewModel.viewStates.playing)
        // A tap on the video pauses it, and its music with it; another plays both again.
        CoreTestSupport.click(edit.binding.maskView)
        assertFalse(edit.viewModel.viewStates.playing)
        CoreTestSupport.click(edit.binding.maskView)
        assertTrue(edit.viewModel.viewStates.playing)
    }

    @Test
    fun materialShorterThanTheNarrationGoesBackToThePickerAndMakesNoWork() {
        StubServer.setVip(phone, 1, System.currentTimeMillis() + 86_400_000L)
        val (page, edit) = editPageWithPickedPhoto()
        val firstPicker = ShadowAlertDialog.getLatestAlertDialog()
        // A narration of 30 s; the picture counts no time.
        edit.viewModel.req.value!!.asideInfo = VideoScriptInfo().setAsideDuration(30)
        CoreTestSupport.click(edit.binding.btnConfirm)
        // A short material leads to a SimpleDialog notice instead of an upload.
        val notice = page.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        CoreTestSupport.tapText(notice.requireView(), "去上传素材")

        // 去上传素材 opens a new picker, not the earlier one, and still no work is kept and the page
        // stays open.
        assertNotSame(firstPicker, ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertTrue(StubServer.kept(phone, "opus").isEmpty())
        assertEquals(false, page.isFinishing)
    }
}
