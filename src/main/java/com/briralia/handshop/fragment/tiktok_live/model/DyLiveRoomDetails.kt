package com.briralia.handshop.fragment.tiktok_live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A Douyin live room as the live setting page hands it to the live pages: the scene template, the
 * Douyin account, the live mode, and the ids the server gives the live once it is created.
 */
@Parcelize
data class DyLiveRoomDetails(
    var templateId: String = "",
    var templateName: String = "",
    var dyId: String = "",
    var liveModeType: Int = 0,
    var liveMode: Int = 0,
    var liveGuide: Int = 0,
    var auditStatus: Int = 0,
    var dyLiveId: String = "",
    var liveId: String = ""
) : Parcelable
