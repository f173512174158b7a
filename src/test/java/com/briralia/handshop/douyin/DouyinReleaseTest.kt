/*
 * Tests a shop's goods video page opened by ReleaseTikTokFragment.start, along with the account
 * picker dialog and the staff task publish chooser. seedVideo stores one video through seed and
 * returns its id, which open hands to the page after seeding the shop name it overlays. Release is
 * checked through the system clipboard and the toast left when Douyin cannot be opened. Delete is
 * checked through the confirm dialog, the page finishing and a fresh detail request.
 */
package com.briralia.handshop.douyin

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.view.staff_promote.BlastStoreQRcodeDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.video.record.ReleaseTikTokFragment
import com.briralia.handshop.fragment.video.record.ReleaseTikTokVM
import com.briralia.handshop.fragment.video.record.SelectAccountPulishDialog
import com.briralia.handshop.helper.StaffFunctionHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A goods video the shop keeps: shown, released to Douyin with its product link, or deleted. */
@RunWith(RobolectricTestRunner::class)
class DouyinReleaseTest : DouyinTestBase() {

    /**
     * publishStatus 1 and a goodsUrl are seeded so the release path has a product link to copy.
     */
    private fun seedVideo(): Long = seed(
        "addGoodsVideo", "videoUrl" to "https://v.example/1.mp4", "productName" to "春季连衣裙",
        "goodsUrl" to "https://shop.example/item/9", "description" to "新款上市", "publishStatus" to 1
    )

    private fun open(videoId: Long): android.app.Activity {
        // The shop's name, which the page lays over the video as a watermark.
        seed("updateOrgInfo", "orgName" to "春风小店")
        val main = mainScreen()
        ReleaseTikTokFragment.start(main, videoId)
        val intent = shadowOf(main).nextStartedActivity
        // Built as a plain Activity; the delete test casts it to FragmentActivity to reach its
        // dialogs.
        val cls = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun releaseCopiesTheProductLinkThenHandsOverToDouyin() {
        val page = open(seedVideo())
        compose.onNodeWithText("春季连衣裙").assertExists()
        compose.onNodeWithText("新款上市").assertExists()
        compose.onNodeWithText("一键发布抖音").performClick()

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Release puts the product link in the clipboard's first item before any hand-over.
        assertEquals("https://shop.example/item/9", clipboard.primaryClip?.getItemAt(0)?.text.toString())
        compose.onNodeWithText("完成").performClick()
        // No Douyin app on this device: the hand-over says so.
        assertEquals("请先安装抖音APP", ShadowToast.getTextOfLatestToast())
        // A failed hand-over keeps the page open.
        assertTrue(!page.isFinishing)
    }

    @Test
    fun deleteAsksThenRemovesTheVideo() {
        val id = seedVideo()
        val page = open(id) as androidx.fragment.app.FragmentActivity
        // The label starts with a space; onNodeWithText matches the whole text by default, so the
        // space is part of the match.
        compose.onNodeWithText(" 删除").performClick()
        ShadowLooper.idleMainLooper()
        // single() requires that exactly one confirm dialog was shown.
        val confirm = page.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        confirm.requireView().findViewById<android.view.View>(R.id.simpleDialogConfirm).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
        // The stand-in no longer has it: its detail is empty.
        val again = com.briralia.handshop.http.HttpApiService.createRequest(
            com.briralia.handshop.http.HttpApiService.api.goodsVideoInfo(id)).blockingFirst().data
        // A deleted video comes back as a detail with id 0.
        assertEquals(0L, again.id)
    }

    @Test
    fun accountMustBePickedBeforePublishing() {
        val videoId = seedVideo()
        // The account is seeded with publishStatus 1, and the dialog then shows its 当前商品发布过 mark.
        seed("addDyAccount", "name" to "小店官方号", "publishStatus" to 1)
        val main = mainScreen()
        val picked = mutableListOf<ReleaseTikTokVM.DouYinAccount>()
        SelectAccountPulishDialog.show(main, videoId) { picked.add(it) }
        compose.onNodeWithText("当前商品发布过").assertExists()
        compose.onNodeWithText("确定").performClick()
        // Confirming with nothing picked only toasts; the callback is not called, which is why
        // picked ends with exactly one entry.
        assertEquals("请选择托管抖音号", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("小店官方号").performClick()
        compose.onNodeWithText("确定").performClick()
        assertEquals(listOf("小店官方号"), picked.map { it.name })
    }

    /** A staff task asking for both store videos and QR code scans: the publish chooser picks the way. */
    @Test
    fun storeAndScanTaskAsksHowToPublishAndCustomerScanOpensTheShopsQrCode() {
        // The shop's id and orgId match the task's bossOrgId below, so the QR dialog can find this
        // shop.
        seed("addShopCodeShop", "id" to 778, "orgId" to 778, "orgName" to "城西小店", "hasWorks" to 1, "hasTask" to 2)
        val main = mainScreen()
        // Two targets with different quota codes; with both present, takeTask shows a chooser
        // instead of going straight to one way of publishing.
        val targets = arrayListOf(TaskTarget().setQuotaCode("11_1"), TaskTarget().setQuotaCode("11_2"))
        StaffFunctionHelper.takeTask(
            main, TaskCenterContentModel().setBossOrgId(778L),
            TaskTarget().setType(TaskTarget.TARGETTYPE_BDYL), SubTaskInfo().setTargetList(targets)
        )
        ShadowLooper.idleMainLooper()
        // 客户扫码 takes the scan path, which opens the shop's QR code dialog titled with its name.
        compose.onNodeWithText("客户扫码").performClick()
        ShadowLooper.idleMainLooper()
        compose.onNodeWithText("城西小店").assertExists()
        assertTrue(main.supportFragmentManager.fragments.any { it is BlastStoreQRcodeDialog })
    }
}
