package com.briralia.handshop.helper

/**
 * The floating window a live room shrinks to (LiveSettingAct.onNewIntent brings the room back
 * through LiveSettingFragment.resumeFloatLive). Nothing opens one, so a room holds
 * none; [living] tells it whether its live is on air.
 */
class FloatLiveHelper {
    var living = false
}
