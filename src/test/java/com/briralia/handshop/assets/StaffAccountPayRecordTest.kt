package com.briralia.handshop.assets

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.account_record.AccountRecordFragment
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.startWithSampleAct
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * 员工账号使用记录 (opened as the debug list opens it; nothing else in the sources does): a purchase
 * of staff accounts the backend keeps is listed with the membership bought alongside.
 */
@RunWith(RobolectricTestRunner::class)
class StaffAccountPayRecordTest : AssetsTestBase() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aPurchaseOfStaffAccountsIsListed() {
        CoreTestSupport.seed(
            "addStaffQuotaPayRecord", "memberTypeName" to "年度会员", "subTitle" to "12个月",
            "memberTypePrice" to 99900, "memberTypeCount" to 1, "staffQuotaPrice" to 10000,
            "addStaffQuotal" to 3, "staffQuotaAmount" to 129900
        )
        val main = mainScreen()
        AccountRecordFragment::class.java.startWithSampleAct(main, "员工账号使用记录")
        started<Activity>(main)
        compose.waitForIdle()
        compose.onNodeWithText("年度会员(12个月)").assertExists()
        compose.onNodeWithText("\u00a5" + formatPrice(99900)).assertExists()
        compose.onNodeWithText("加购: 员工账号").assertExists()
    }
}
