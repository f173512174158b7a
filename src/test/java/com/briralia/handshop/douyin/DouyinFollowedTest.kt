/*
 * Exercises the follow-shoot page, which is built in Compose, together with the filter state of
 * its view model. Most tests seed templates on the server, then reach the page through
 * DouyinFollowedFra.start and build the recorded activity. One test starts instead from the home
 * screen of a headquarters account and checks the back-office hint and its copy to the clipboard.
 * The last test drives DouyinFollowedVM directly. It checks that reopening the drawer restores the
 * applied filter values and that clearTemp empties them.
 */
package com.briralia.handshop.douyin

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.douyin_followed.DouyinFollowedFra
import com.briralia.handshop.douyin_followed.entity.CaptureCategory
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM
import com.briralia.handshop.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The follow-shoot page: its template tabs from the backend and the drawer's filters. */
@RunWith(RobolectricTestRunner::class)
class DouyinFollowedTest : DouyinTestBase() {

    /**
     * Opens the page the way the app starts it, turning the recorded intent into a built activity
     * and waiting for Compose; tests seed their data before calling it.
     */
    private fun open(): FragmentActivity {
        val main = mainScreen()
        DouyinFollowedFra.start(main, "模板跟拍")
        val intent = shadowOf(main).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { compose.waitForIdle() }
    }

    @Test
    fun templateTabsOfTheShopAreShown() {
        seed("addDyMultiStageTemplate", "name" to "探店模板")
        seed("addDyMultiStageTemplate", "name" to "跟拍计划")
        open()
        compose.onNodeWithText("探店模板").assertExists()
        // A plan tab brings the account-hosting entry.
        compose.onNodeWithText("账号托管").assertExists()
    }

    /** A first headquarters' owner: home → 跟拍 card; the PC-side hint names the back office, a tap copies it. */
    @Test
    fun firstHeadquartersHintShowsTheBackOfficeAddressAndCopiesIt() {
        // The headquarters flag is set on the account before sign-in, so the signed-in session
        // carries it.
        StubServer.setHeadquarters(phone, true)
        CoreTestSupport.signIn(phone)
        val main = mainScreen()
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText((main.currentFragment as HomeFragment).requireView(), "跟拍")
        val page = CoreTestSupport.started(main)
        compose.waitForIdle()
        // The hint node is matched on its whole text, line break included, and clicking it must
        // put exactly this address on the clipboard and show the 已复制登录地址 toast.
        val address = "http://127.0.0.1:18080/shop/"
        compose.onNodeWithText("请前往【商户后台PC端-抖音跟拍】进行模板创建\n登录地址: ${address}(点击复制)").performClick()
        compose.waitForIdle()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(address, clipboard.primaryClip?.getItemAt(0)?.text.toString())
        assertEquals("已复制登录地址", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun stagePickedOnTheFirstTabIsClearedBySecondClick() {
        seed("addDyMultiStageTemplate", "name" to "探店模板")
        val page = open()
        compose.onNodeWithText("已跟拍").performClick()
        compose.waitForIdle()
        // The view model is taken through the fragment's ViewModelProvider, so it is the same
        // instance the page uses.
        val vm = page.supportFragmentManager.fragments.first { it is DouyinFollowedFra }
            .let { ViewModelProvider(it)[DouyinFollowedVM::class.java] }
        // The first click on 已跟拍 selects stage 2; a second click on the same chip clears it back
        // to 0.
        assertEquals(2, vm.multiStage.value)
        compose.onNodeWithText("已跟拍").performClick()
        compose.waitForIdle()
        assertEquals(0, vm.multiStage.value)
    }

    @Test
    fun pickedRangeAppliesOnConfirmAndResetDropsIt() {
        // A bare view model: filterStatus applies the temp values, and initSelectTemp copies the
        // applied ones back into temp, so the 5000 picked afterwards is dropped.
        val vm = DouyinFollowedVM()
        vm.multiCaptureCategoryList.value = listOf(CaptureCategory("火锅").apply { isSelected = true })
        vm.startTimeTemp.value = 1000L
        vm.filterStatus()
        vm.startTimeTemp.value = 5000L
        vm.initSelectTemp()
        // Opening the drawer again shows what was applied, not what was picked after.
        assertEquals(1000L, vm.startTimeTemp.value)
        // After clearTemp, reopening gives -1 as the start time and leaves no category selected.
        vm.clearTemp()
        vm.initSelectTemp()
        assertEquals(-1L, vm.startTimeTemp.value)
        assertFalse(vm.multiCaptureCategoryList.value!![0].isSelected)
    }
}
