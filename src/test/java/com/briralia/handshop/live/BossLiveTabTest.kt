package com.briralia.handshop.live

import android.os.Bundle
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.task.task_target.model.TaskTarget
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The boss's live room query: a task target narrows the lists to the task's boss org. */
@RunWith(RobolectricTestRunner::class)
class BossLiveTabTest {

    @Test
    fun withoutTaskTargetTheQueryStays() {
        val req = AllMomentReqData()
        BossLiveTabFragment.updateReqData(req, Bundle())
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
