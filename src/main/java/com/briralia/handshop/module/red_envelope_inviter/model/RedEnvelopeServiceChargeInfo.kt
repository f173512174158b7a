/*
 * Computes the service fee for a form from two per-taker rates. A flag counts as chosen only when
 * it equals 1; when both are chosen the higher rate applies, and when neither is chosen the fee is
 * 0.
 */
package com.briralia.handshop.module.red_envelope_inviter.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 红包将军的服务费配置（分/每个完成接单）：AI 作品与拍摄服务各一项。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedEnvelopeServiceChargeInfo(
    var aiServiceCharge: Long = 0L,
    var filmServiceCharge: Long = 0L,
) {

    /** 同时选了 AI 作品和拍摄服务 */
    fun isMultipleServiceCharge(info: RedEnvelopeInviterInfo): Boolean =
        info.chooseAi == 1 && info.chooseFilm == 1

    /**
     * 服务费 = 每个接单的费用 × 接单人数；两项都选时按较高的一项收取，都不选为 0。
     */
    fun mathServiceCharge(info: RedEnvelopeInviterInfo): Long {
        val perOrder = when {
            isMultipleServiceCharge(info) -> maxOf(aiServiceCharge, filmServiceCharge)
            info.chooseAi == 1 -> aiServiceCharge
            info.chooseFilm == 1 -> filmServiceCharge
            else -> 0L
        }
        // For example, AI 100 and film 150 both chosen with 10 takers gives 150 * 10 = 1500.
        return perOrder * info.orderNumByOrderRequire
    }
}
