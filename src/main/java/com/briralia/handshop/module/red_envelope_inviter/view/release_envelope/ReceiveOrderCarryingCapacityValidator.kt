/*
 * Passes when at least one carrying-capacity level has a non-zero order count; otherwise it shows
 * a toast and returns false, so an empty list also fails.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.utils.ViewUtils

/**
 * 校验接单承载力下拉菜单是否填写完毕
 *
 * @param carryingCapacityLevelList 接单承载力下拉菜单的数据 List 集合
 */
internal class ReceiveOrderCarryingCapacityValidator(
    private val carryingCapacityLevelList: List<RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity>
) : () -> Boolean {

    override fun invoke(): Boolean {
        if (carryingCapacityLevelList.any { it.orderNum != 0 }.not()) {
            ViewUtils.showToast("请输入需要的等级人数")
            return false
        }

        return true
    }

}
