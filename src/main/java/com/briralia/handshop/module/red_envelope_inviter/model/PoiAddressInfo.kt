package com.briralia.handshop.module.red_envelope_inviter.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** 视频带货选中的分店 POI */
@JsonIgnoreProperties(ignoreUnknown = true)
class PoiAddressInfo(
    var poiId: String = "",
    var shopName: String = "",
)
