package com.briralia.handshop.release_marketing.vm

/** Who may join an activity when its joining threshold is switched on. */
enum class ThresholdType(val des: String) {
    /** Only users who joined the activity picked as [com.briralia.handshop.release_marketing.state.UnityUiState.appointActivityState]. */
    THRESHOLD_JOIN_APPOINT_ACTIVITY("参与过指定活动的用户"),
}
