/*
 * Covers the coupon manager reached from the workbench. openManager starts it through
 * StaffWorkbenchHelper.adminStart with the discount-coupon code, and the pages it opens are taken
 * with startedFragment. Coupons are either released through the form or added straight through
 * HttpApiService before the manager opens, so its first load lists them. The pickers are answered
 * by hand. Checks read StubServer.kept(phone, "coupon") and the rows that the list's RecyclerView
 * lays out.
 */
package com.briralia.handshop.marketing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport.shown
import com.briralia.handshop.core.CoreTestSupport.tapText
import com.briralia.handshop.activity.FirstCategoryAct
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.dialog.CouponDefaultStyleDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.CouponDataTabFragment
import com.briralia.handshop.fragment.CouponExampleListFragment
import com.briralia.handshop.fragment.CouponListFragment
import com.briralia.handshop.fragment.CouponManagerFragment
import com.briralia.handshop.fragment.CreateCouponFragment
import com.briralia.handshop.fragment.coupon.CouponDetaileFragment
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.AdminWorkbenchFunInfo
import com.briralia.handshop.modle.req.CouponModel
import com.briralia.handshop.utils.ImageProxy
import com.zhihu.matisse.Matisse
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.io.File
import java.net.URL

/** The workbench's coupon tile opens the coupon manager: 添加 releases a new coupon, a listed one shows and is deleted. */
@RunWith(RobolectricTestRunner::class)
class CouponManagerTest : AssetsTestBase() {

    private fun openManager(): CouponManagerFragment {
        val main = mainScreen()
        // The function info carries the codeName and permissionName that the workbench uses to
        // pick the page.
        StaffWorkbenchHelper.adminStart(main, AdminWorkbenchFunInfo().setCodeName("discount-coupon").setPermissionName("优惠券"))
        // startedFragment's type comes from the return type, CouponManagerFragment.
        return startedFragment(main)
    }

    /** Taps the row that shows [row] and takes the time its picker offers. */
    private fun pickTime(page: CreateCouponFragment, row: String) {
        tapText(page.requireView(), row)
        // Relies on the tap having just shown the picker, since the latest dialog is whichever one
        // showed last; tv_select takes the time it offers.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select).performClick()
    }

    @Test
    fun releasingTheFormSavesTheCoupon() {
        val manager = openManager()
        click(manager.requireView().findViewById(R.id.tvAdd))

        val form = startedFragment<CreateCouponFragment>(manager.requireActivity())
        form.requireView().findViewById<EditText>(R.id.editCouponName).setText("满百减十")
        form.requireView().findViewById<EditText>(R.id.editCouponPrice).setText("10")
        // No card detail set yet: the 卡券详情 row reads 请设置.
        assertEquals(1, shown(form.requireView(), "请设置").size)
        pickTime(form, "*开始时间")
        pickTime(form, "*结束时间")
        // 适用范围 opens the category picker.
        tapText(form.requireView(), "*适用范围")
        // Only the launched picker's class is checked; it is never answered, so the coupon is
        // released without a category.
        assertEquals(FirstCategoryAct::class.java.name, shadowOf(form.requireActivity()).nextStartedActivity.component!!.className)
        click(form.requireView().findViewById(R.id.btnRelease))

        val kept = StubServer.kept(phone, "coupon").single()
        assertEquals("满百减十", kept.path("name").asText())
        // The price typed as 10 is kept as 1000, so the amount is stored at 100 per unit typed.
        assertEquals("1000", kept.path("amount").asText())
        assertTrue(kept.path("endTime").asLong() > kept.path("beginTime").asLong())
        // Releasing finishes the form's activity.
        assertTrue(form.requireActivity().isFinishing)
    }

    @Test
    fun aListedCouponsRowShowsItAndOpensItsData() {
        val coupon = CouponModel().setName("满百减十").setAmount("1000").setBeginTime(1767240000000L).setEndTime(1767844800000L)
        // blockingFirst waits for the add to finish before the manager loads its list.
        HttpApiService.createRequest(HttpApiService.api.addCoupon(coupon)).blockingFirst()
        val manager = openManager()
        val list = manager.childFragmentManager.fragments.filterIsInstance<CouponListFragment>().first()
        // Exact 1080 by 1920 specs lay out the list so row 0 has a view holder; without this the
        // !! below fails.
        list.recycleView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.recycleView.layout(0, 0, 1080, 1920)
        val row = list.recycleView.findViewHolderForAdapterPosition(0)!!.itemView
        // Each text must appear once in the row; the kept amount 1000 shows as 10元, the form's
        // rule run backwards.
        for (text in listOf("满百减十", "10元", "2026.01.01 - 2026.01.08")) assertEquals(text, 1, shown(row, text).size)

        tapText(row, "数据")
        val data = startedFragment<CouponDataTabFragment>(manager.requireActivity())
        assertEquals((list.getAdapter().data[0] as CouponModel).id, data.requireArguments().getLong("couponId"))
    }

    @Test
    fun aListedCouponIsDeletedOnceConfirmed() {
        // This coupon has a name and an amount only, with no times.
        HttpApiService.createRequest(HttpApiService.api.addCoupon(CouponModel().setName("新客五元券").setAmount("500"))).blockingFirst()
        val manager = openManager()
        val list = manager.childFragmentManager.fragments.filterIsInstance<CouponListFragment>().first()
        list.recycleView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.recycleView.layout(0, 0, 1080, 1920)
        // Precondition: exactly the one added coupon is listed.
        assertEquals(1, list.getAdapter().data.size)
        assertEquals("新客五元券", (list.getAdapter().data[0] as CouponModel).name)

        // imgClose asks first; nothing is deleted until the dialog's confirm is tapped.
        click(list.recycleView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.imgClose))
        val confirm = manager.requireActivity().supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))

        assertTrue(StubServer.kept(phone, "coupon").isEmpty())
        assertEquals(0, list.getAdapter().data.size)
    }

    @Test
    fun anEditedCouponsCardRowOpensTheCardPage() {
        // Creates the category first and reads its id from the response data, so the coupon can
        // point at it.
        val tea = HttpApiService.createRequest(HttpApiService.api.saveCategory(mapOf("name" to "茶叶", "categoryType" to 1))).blockingFirst().data!!.path("id").asLong()
        val now = System.currentTimeMillis()
        // The coupon runs for 7 × 24 × 3 600 000 = 604 800 000 ms from now.
        val coupon = CouponModel().setName("新客五元券").setAmount("500").setBeginTime(now).setEndTime(now + 7 * 24 * 3600_000L).setCategoryId(tea)
        HttpApiService.createRequest(HttpApiService.api.addCoupon(coupon.setMiniProgramShareCoverUrl(""))).blockingFirst()
        val manager = openManager()
        val list = manager.childFragmentManager.fragments.filterIsInstance<CouponListFragment>().first()
        list.recycleView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.recycleView.layout(0, 0, 1080, 1920)
        click(list.recycleView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.imgEdit))

        val form = startedFragment<CreateCouponFragment>(manager.requireActivity())
        assertEquals("新客五元券", form.requireView().findViewById<EditText>(R.id.editCouponName).text.toString())
        // Its 适用范围 reads the category it was kept with.
        assertEquals(1, shown(form.requireView(), "茶叶").size)
        // The card coupon row reads 请设置 (no detail picture yet) and opens 卡券详情.
        tapText(form.requireView(), "请设置")
        assertTrue(startedFragment<CouponDetaileFragment>(form.requireActivity()).isAdded)
    }

    @Test
    fun theCardPageOffersTheDefaultStyleAndTheExamples() {
        val manager = openManager()
        click(manager.requireView().findViewById(R.id.tvAdd))
        val form = startedFragment<CreateCouponFragment>(manager.requireActivity())
        tapText(form.requireView(), "请设置")
        val card = startedFragment<CouponDetaileFragment>(form.requireActivity())
        tapText(card.requireView(), "默认样式")
        // The default style dialog is found and must show 关闭 once.
        assertEquals(1, shown(dialog<CouponDefaultStyleDialog>(card.requireActivity()).requireView(), "关闭").size)
        tapText(card.requireView(), "案例")
        val examples = startedFragment<CouponExampleListFragment>(card.requireActivity())
        // The examples page shows its 案例 title once on its window.
        assertEquals(1, shown(examples.requireActivity().window.decorView, "案例").size)
        // It lists the platform's two example pictures, two to a row, each spanning its cell at 168:363.
        assertEquals(2, examples.adapter.data.size)
        examples.recycleView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        examples.recycleView.layout(0, 0, 1080, 1920)
        for (i in 0..1) {
            val cell = examples.recycleView.findViewHolderForAdapterPosition(i)!!.itemView
            val img = cell.findViewById<View>(R.id.img)
            assertEquals(cell.width, img.width)
            // Height must equal width × 363 / 168 within 1 px; a 540 px wide image, for example,
            // must be about 1167 px tall.
            assertEquals(img.width * 363f / 168, img.height.toFloat(), 1f)
        }
    }

    @Test
    fun theCardsPickedPictureIsKeptByTheFileStore() {
        val manager = openManager()
        click(manager.requireView().findViewById(R.id.tvAdd))
        val form = startedFragment<CreateCouponFragment>(manager.requireActivity())
        tapText(form.requireView(), "请设置")
        val card = startedFragment<CouponDetaileFragment>(form.requireActivity()).requireActivity()
        // A small temp file whose bytes are compared with what the file store hands back at the
        // end.
        val picture = File.createTempFile("card", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 1, 2)) }
        click(card.findViewById(R.id.ivDetailPicture))
        // Answers the picker the card opened with the file's path under Matisse's selection key.
        shadowOf(card).receiveResult(shadowOf(card).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(picture.path)))
        ShadowLooper.idleMainLooper()
        click(card.findViewById(R.id.btnConfirm))
        // The card's result is delivered to the form's activity by hand, with the card's own
        // intent as the request and its recorded result code and intent.
        shadowOf(form.requireActivity()).receiveResult(card.intent, shadowOf(card).resultCode, shadowOf(card).resultIntent)
        ShadowLooper.idleMainLooper()
        form.requireView().findViewById<EditText>(R.id.editCouponName).setText("满百减十")
        form.requireView().findViewById<EditText>(R.id.editCouponPrice).setText("10")
        pickTime(form, "*开始时间")
        pickTime(form, "*结束时间")
        click(form.requireView().findViewById(R.id.btnRelease))
        // 编辑 shows the card picture from its address on the file store: the bytes put.
        val url = ImageProxy.makeHttpUrl(StubServer.kept(phone, "coupon").single().path("detailPagePictureUrl").asText())
        // Reading that address must return exactly the bytes of the picked file.
        assertArrayEquals(picture.readBytes(), URL(url).readBytes())
    }
}
