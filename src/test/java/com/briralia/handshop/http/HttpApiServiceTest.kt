package com.briralia.handshop.http

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.modle.Res.LoginResp
import com.briralia.handshop.modle.req.CouponModel
import com.briralia.handshop.utils.PreferUtil
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import java.net.URI

/**
 * The app's HTTP layer against the backend stand-in on Config.dataBaseUrl: a sign-in by phone
 * code, then a coupon made and listed back; and a refused call reaching the caller as AppException.
 */
@RunWith(RobolectricTestRunner::class)
class HttpApiServiceTest {

    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset()
        StubServer.start(URI(Config.dataBaseUrl).port)
        HttpApiService.init(Config.dataBaseUrl, Config.wsUrl)
    }

    @After
    fun tearDown() {
        StubServer.stop()
        RxAndroidPlugins.reset()
    }

    /** Signs in as MobileVerifyCodeLoginFragment does: code by SMS, then the token and user kept. */
    private fun signIn(phone: String) {
        val api = HttpApiService.api
        HttpApiService.createRequest(api.sendVerificationCode(phone)).blockingFirst()
        val code = StubServer.lastCode(phone)
        val login = HttpApiService.createRequest(
            api.verifyCodeLogin(AppChannelConfig.getSource(), phone, code, AppChannelConfig.getBusinessType())
        ).blockingFirst().data
        PreferUtil.getInstance().token = login.token
        AccountHelper.setUser(login.toUser())
    }

    @Test
    fun couponMadeAfterSignInIsListedBack() {
        val before = System.currentTimeMillis()
        signIn("13800000001")
        assertTrue(AccountHelper.getUser().createTime!! >= before)

        val coupon = CouponModel().setName("满100减10").setAmount("1000").setOrgId(AccountHelper.getUser().orgId)
        HttpApiService.createRequest(HttpApiService.api.addCoupon(coupon)).blockingFirst()

        val listed = HttpApiService.createRequest(HttpApiService.api.ycCouponList(1, null, 1, 10)).blockingFirst().data
        assertEquals(1, listed.size)
        assertEquals("满100减10", listed[0].name)
        assertEquals("1000", listed[0].amount)
        assertNotNull(listed[0].id)
    }

    @Test
    fun refusedCallReachesCallerAsAppException() {
        val phone = "13800000002"
        HttpApiService.createRequest(HttpApiService.api.sendVerificationCode(phone)).blockingFirst()
        val wrongCode = if (StubServer.lastCode(phone) == "000000") "111111" else "000000"

        val observer = HttpApiService.createRequest(
            HttpApiService.api.verifyCodeLogin(AppChannelConfig.getSource(), phone, wrongCode, AppChannelConfig.getBusinessType())
        ).test()
        observer.awaitTerminalEvent()
        observer.assertError { it is AppException && it.errorMsg == "验证码错误" && it.result != Data.SUCCESS }

        // The same envelope through a RequestObserver arrives in its onError(code, msg).
        var message: String? = null
        HttpApiService.api.verifyCodeLogin(AppChannelConfig.getSource(), phone, wrongCode, AppChannelConfig.getBusinessType())
            .blockingSubscribe(object : RequestObserver<LoginResp>() {
                override fun onError(res: Int, errorMsg: String?) {
                    message = errorMsg
                }
            })
        assertEquals("验证码错误", message)
    }
}
