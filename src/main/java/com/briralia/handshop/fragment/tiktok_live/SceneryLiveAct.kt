package com.briralia.handshop.fragment.tiktok_live

/** The scenery live page, under the name the Douyin live setting's start calls it by. */
typealias SceneryLiveAct = SceneryNativeLiveV1Act
