/*
 * Validates fan-requirement rows before they are applied. Every row needs a non-zero orderNum and
 * min, and no row may have a min above its max. The first failing check shows its toast and
 * returns false, and an empty list passes both checks.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.utils.ViewUtils

/**
 * 校验接单要求的粉丝等级及接单人数是否填写
 *
 * @param receiveOrderFansNumList 用于存储粉丝等级及接单规定人数数据的 SnapshotStateList
 */
internal class ReceiveOrderFansNumValidator(
    private val receiveOrderFansNumList: SnapshotStateList<RedEnvelopeInviterInfo.ReceiveOrderFansNum>
) : () -> Boolean {

    override fun invoke(): Boolean {
        if (receiveOrderFansNumList.any { it.orderNum == 0 || it.min == 0 }) {
            ViewUtils.showToast("请填写所有要求及接单人数")
            return false
        } else if (receiveOrderFansNumList.any { val max = it.max; max != null && it.min > max }) {
            ViewUtils.showToast("最低要求填写区间有误，请从上往下，数值正序填写")
            return false
        }

        return true
    }

}
