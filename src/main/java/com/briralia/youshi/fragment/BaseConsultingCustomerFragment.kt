package com.briralia.youshi.fragment

import androidx.constraintlayout.widget.ConstraintLayout
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter

/**
 * A page that shows the customer-service contact (name, mobile, WeChat QR code, head icon). The
 * contact is asked for with the page the user came from (the "from" argument) and handed to
 * [setCustomerInfo]; [getScreenView] is the card that holds it, where a page shows one.
 */
abstract class BaseConsultingCustomerFragment<P : IPresenter<*>> : BaseFragment<P>() {

    override fun initView() {
        super.initView()
        loadCustomerInfo()
    }

    private fun loadCustomerInfo() {
        val from = arguments?.getInt("from") ?: 0
        HttpApiService.createLifecycleRequest(HttpApiService.api.getCustomerServiceInfo(from), lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    data ?: return
                    setCustomerInfo(
                        data.path("nickName").asText(""),
                        data.path("phoneNum").asText(""),
                        data.path("qrCodeUrl").asText(""),
                        data.path("headIconUrl").asText("")
                    )
                }
            })
    }

    abstract fun setCustomerInfo(nickName: String, phoneNum: String, qrCodeUrl: String, headIconUrl: String)

    open fun getScreenView(): ConstraintLayout? = null
}
