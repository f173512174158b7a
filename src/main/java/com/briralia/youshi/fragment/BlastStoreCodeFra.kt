/*
 * Consulting-customer page with its own layout; its setCustomerInfo is empty, so customer details
 * passed to it are not displayed.
 */
package com.briralia.youshi.fragment

import com.briralia.handshop.R
import com.briralia.handshop.mvp.IPresenter

class BlastStoreCodeFra : BaseConsultingCustomerFragment<IPresenter<*>>() {

    override fun layoutId()= R.layout.fra_blast_store_code_service

    override fun setCustomerInfo(nickName: String, phoneNum: String, qrCodeUrl: String, headIconUrl: String) {

    }

}
