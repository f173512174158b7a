/*
 * Switches the shared page state to fans-number distribution. The level rows are cleared, the fan
 * rows are copied in, and one display row is rebuilt per fan row. The order total and the first
 * threshold are then recomputed from those rows.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo

/**
 * 应用红包将军按粉丝数分配时的设置
 *
 * @param uiState 存放页面所有的状态数据
 * @param receiveOrderFansNumList 用于存储粉丝等级及接单规定人数数据的 SnapshotStateList
 */
internal class ApplyFansNumDistributionSettings(
    private val uiState: RedEnvelopeInviterInfo,
    private val receiveOrderFansNumList: SnapshotStateList<RedEnvelopeInviterInfo.ReceiveOrderFansNum>
) : () -> Unit {

    override fun invoke() {
        uiState.type = RedEnvelopeInviterInfo.DistributionType.TYPE_NUM_OF_FANS.type
        uiState.sellGoodsSettingList.clear()
        uiState.followerNumSettingList.clear()
        uiState.followerNumSettingList.addAll(receiveOrderFansNumList)
        uiState.followerSettingList.clear()
        // Each display row takes min and max from its fan row, with a null max stored as 0; the
        // third state always starts false.
        uiState.followerSettingList.addAll(uiState.followerNumSettingList.map {
            RedEnvelopeInviterInfo.RedEnvelopeFansType(
                mutableStateOf(it.min),
                mutableStateOf(it.max ?: 0),
                mutableStateOf(false)
            )
        })
        // The total is the sum over all rows, e.g. orderNum 3 and 5 give 8.
        uiState.orderNum = uiState.followerNumSettingList.sumOf { it.orderNum }
        uiState.isFollowerNum = 2
        // Empty list gives 0; otherwise the first row's min, e.g. 100.
        uiState.followerNum = uiState.followerNumSettingList.firstOrNull()?.min ?: 0
    }

}
