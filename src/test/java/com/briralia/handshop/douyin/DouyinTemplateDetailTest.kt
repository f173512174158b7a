/*
 * Tests two view models directly, without a test base or UI. TemplateDetailVM is filled by hand as
 * a self-imported template, and getData is expected to publish that response and build the request
 * from it. StaffCheckAction wraps DouyinFollowedVM and is called like a function with a staff
 * member and a checked flag; it marks the member and sets or clears the staff filter.
 */
package com.briralia.handshop.douyin

import com.briralia.handshop.douyin_followed.StaffCheckAction
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.CaptureStaff
import com.briralia.handshop.douyin_followed.entity.CopywritingList
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM
import com.briralia.handshop.douyin_followed.ui.template.TemplateDetailVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The template page's model and the follow-shoot drawer's staff pick. */
@RunWith(RobolectricTestRunner::class)
class DouyinTemplateDetailTest {

    @Test
    fun selfImportedTemplateIsTheOneHandedOverWithItsFirstCopywriting() {
        val vm = TemplateDetailVM()
        // With selfImportTemplate set to 1, getData works from captureListRespBySelfImport, so
        // that field and templateId must be set before the call.
        vm.selfImportTemplate = 1
        vm.templateId = 9L
        vm.captureListRespBySelfImport = CaptureListResp().setName("自己导入的视频")
            .setCopywritings(listOf(CopywritingList("第一段"), CopywritingList("第二段")))
        vm.getData(RuntimeEnvironment.getApplication())
        assertEquals("自己导入的视频", vm.captureListRespLiveData.value?.name)
        // The request takes the first of the two copywritings.
        assertEquals("第一段", vm.req.value?.copywritingContent)
        assertEquals(9L, vm.req.value?.templateId)
    }

    @Test
    fun staffPickFiltersByTheStaffAndUnpickDropsTheFilter() {
        val vm = DouyinFollowedVM()
        val staff = CaptureStaff(userId = 42, name = "小李")
        // A check marks the staff member as selected and puts its userId into captureStaffIdUser.
        StaffCheckAction(vm)(staff, true)
        assertTrue(staff.isSelected)
        assertEquals(42, vm.captureStaffIdUser.value)
        StaffCheckAction(vm)(staff, false)
        // An uncheck sets the filter to 0, not null.
        assertEquals(0, vm.captureStaffIdUser.value)
    }
}
