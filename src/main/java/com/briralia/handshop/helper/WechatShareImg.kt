package com.briralia.handshop.helper

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** The share images of a live: the link with and the link without the invoice. */
@JsonIgnoreProperties(ignoreUnknown = true)
class WechatShareImg {
    var invoiceUrl: String? = null
    var unInvoiceUrl: String? = null
}
