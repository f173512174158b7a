/*
 * Switches the shared page state to level distribution. Fan rows are cleared, the
 * carrying-capacity levels with a non-zero count are kept and mirrored into level display rows,
 * and the order total is summed from them.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.mutableStateOf
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo

/**
 * 应用红包将军按等级分配时的设置
 *
 * @param uiState 存放页面所有的状态数据
 * @param carryingCapacityLevelList 接单承载力下拉菜单的数据 List 集合
 */
internal class ApplyLevelDistributionSettings(
    private val uiState: RedEnvelopeInviterInfo,
    private val carryingCapacityLevelList: List<RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity>
) : () -> Unit {

    override fun invoke() {
        uiState.type = RedEnvelopeInviterInfo.DistributionType.TYPE_LEVEL.type
        uiState.followerNumSettingList.clear()
        uiState.sellGoodsSettingList.clear()
        // Levels left at orderNum 0 are dropped here, so they never reach the state or the total.
        uiState.sellGoodsSettingList.addAll(carryingCapacityLevelList.filter { it.orderNum != 0 })
        uiState.levelSettingList.clear()
        uiState.levelSettingList.addAll(uiState.sellGoodsSettingList.map {
            RedEnvelopeInviterInfo.RedEnvelopeLevelType(it.seq, mutableStateOf(it.level))
        })
        uiState.followerSettingList.forEach { it.deleteEnabled = true }
        // The total counts only the kept levels, e.g. counts 2 and 4 give 6. sellGoodsNum is then
        // the first kept level, or 0 when none remain.
        uiState.orderNum = uiState.sellGoodsSettingList.sumOf { it.orderNum }
        uiState.sellGoods = 2
        uiState.sellGoodsNum = uiState.sellGoodsSettingList.firstOrNull()?.level ?: 0
    }

}
