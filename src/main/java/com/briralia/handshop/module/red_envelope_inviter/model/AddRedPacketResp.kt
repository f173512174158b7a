package com.briralia.handshop.module.red_envelope_inviter.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/** 发布红包的返回：红包对应的任务 id */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class AddRedPacketResp(
    var taskId: String = "",
) : Parcelable
