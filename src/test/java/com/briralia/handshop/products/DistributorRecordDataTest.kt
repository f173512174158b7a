package com.briralia.handshop.products

import com.briralia.handshop.activity.distribution.DistributorRecordDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The distributors' records of a live: the list page opens and loads them (the new account has none). */
@RunWith(RobolectricTestRunner::class)
class DistributorRecordDataTest : ProductsTestBase() {

    @Test
    fun liveRecordsOpenAsAList() {
        val main = mainScreen()
        DistributorRecordDataActivity.startLiveData(main, 42L)
        val page = started<DistributorRecordDataActivity>(main)
        assertEquals("分销员数据", page.titleBar.title.toString())
        assertEquals("live", page.buzType)
        assertEquals(42L, page.dataId)
        assertEquals(0, page.adapter.data.size)
        assertFalse(page.isFinishing)
    }
}
