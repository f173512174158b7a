package com.briralia.handshop.marketing

import android.view.View
import android.widget.EditText
import com.briralia.handshop.R
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.fragment.CouponManagerFragment
import com.briralia.handshop.fragment.CreateCouponFragment
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.modle.AdminWorkbenchFunInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** The workbench's coupon tile opens the coupon manager; 添加 opens the coupon form, whose release saves the coupon. */
@RunWith(RobolectricTestRunner::class)
class CouponCreateTest : AssetsTestBase() {

    private fun pickTime(page: CreateCouponFragment, row: Int) {
        click(page.requireView().findViewById(row))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select).performClick()
    }

    @Test
    fun releasingTheFormSavesTheCoupon() {
        val main = mainScreen()
        StaffWorkbenchHelper.adminStart(main, AdminWorkbenchFunInfo().setCodeName("discount-coupon").setPermissionName("优惠券"))
        val manager = startedFragment<CouponManagerFragment>(main)
        click(manager.requireView().findViewById(R.id.tvAdd))

        val form = startedFragment<CreateCouponFragment>(manager.requireActivity())
        form.requireView().findViewById<EditText>(R.id.editCouponName).setText("满百减十")
        form.requireView().findViewById<EditText>(R.id.editCouponPrice).setText("10")
        pickTime(form, R.id.layoutStartTime)
        pickTime(form, R.id.layoutEntTime)
        click(form.requireView().findViewById(R.id.btnRelease))

        val kept = StubServer.kept(phone, "coupon").single()
        assertEquals("满百减十", kept.path("name").asText())
        assertEquals("1000", kept.path("amount").asText())
        assertTrue(kept.path("endTime").asLong() > kept.path("beginTime").asLong())
        assertTrue(form.requireActivity().isFinishing)
    }
}
