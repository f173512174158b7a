/*
 * Review outcomes with integer codes: AGREE is 1, REFUSE is 2.
 */
package com.briralia.handshop.module.red_envelope_inviter.model

/** 审核接单作品的结果 */
enum class ClerkOpusType(val type: Int) {
    AGREE(1),
    REFUSE(2),
}
