/*
 * Checks BossLiveTabFragment in two ways. Launched through startWithSampleAct for a staff member
 * signed in to the shop, it lists the shop's seeded live in BossLiveListFragment. Its static
 * updateReqData is called on a bare AllMomentReqData: an empty or null Bundle leaves
 * informationSource and orgIds null, while TASK_TARGET together with TASK_INFO sets source 4 and
 * the task's boss org as the only org id.
 */
package com.briralia.handshop.live

import android.os.Bundle
import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.BossLiveListFragment
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.User
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.startWithSampleAct
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The boss's live lists, as the staff functions open them; a task target narrows them to the task's boss org. */
@RunWith(RobolectricTestRunner::class)
class BossLiveTabTest : LiveTestBase() {

    @Test
    fun bossListShowsTheShopsLiveOnAirToItsStaff() {
        // Seeded while the boss phone is signed in, so the live belongs to that account's shop.
        CoreTestSupport.seed("liveCreate", "name" to "老板直播间", "status" to 2)
        // Signs a second phone into phone's shop as ROLE_STAFF, and that account is the one the
        // screen opens for.
        CoreTestSupport.signInToShop("13800000778", phone, User.ROLE_STAFF, "店员")
        val main = mainScreen()
        BossLiveTabFragment::class.java.startWithSampleAct(activity = main)
        val page = started(main)
        // Idled so the list request completes and rows bind before their titles are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("老板直播间"), texts(shown<BossLiveListFragment>(page).recycleView, R.id.tvLiveTitle))
    }

    @Test
    fun withoutTaskTargetTheQueryStays() {
        val req = AllMomentReqData()
        BossLiveTabFragment.updateReqData(req, Bundle())
        // null arguments are accepted as well as an empty Bundle, and neither changes the request.
        BossLiveTabFragment.updateReqData(req, null)
        assertNull(req.informationSource)
        assertNull(req.orgIds)
    }

    @Test
    fun taskTargetLimitsToTheBossOrg() {
        val req = AllMomentReqData()
        val args = Bundle().apply {
            putParcelable("TASK_TARGET", TaskTarget())
            putParcelable("TASK_INFO", TaskCenterContentModel().setBossOrgId(7L))
        }
        BossLiveTabFragment.updateReqData(req, args)
        assertEquals(4, req.informationSource)
        assertArrayEquals(arrayOf<Long?>(7L), req.orgIds)
    }
}
