/*
 * Prepares the join-time dialog: it fills the day, hour and minute pickers with labels, preselects
 * labels built from timeDefault, and attaches confirm and cancel handlers that share the same
 * subject and dialog.
 */
package com.briralia.handshop.release_marketing.components

import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.databinding.LayoutSystemJoinTimeBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.view.newwheel.PickerView
import io.reactivex.subjects.PublishSubject

/**
 * 系统参团时间对话框INIT
 *
 */
internal class SystemJoinTimeDialogInit(
    private val timeDefault: Long,
    private val groupPurchaseContent: GroupPurchaseContent,
    private val publishSubject: PublishSubject<Long>
) : (LayoutSystemJoinTimeBinding, SimpleDialog) -> Unit {
    /**
     * The generic type is erased at runtime, so the casts to PickerView<String> cannot be checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(binding: LayoutSystemJoinTimeBinding, dialog: SimpleDialog) {
        groupPurchaseContent.apply {
            // Indices 0, 1 and 2 of times are used as day, hour and minute to build the
            // preselected labels.
            val times = TimeUtil.getTime(timeDefault)
            // The range 0..30 yields 31 labels, so a picker position equals its day count, which
            // SystemJoinTimeConfirmClick relies on.
            initPicker(
                binding.whDay as PickerView<String>,
                (0..30).mapTo(ArrayList()) { "${it}天" },
                "${times[0]}天"
            )
            initPicker(
                binding.whHour as PickerView<String>,
                (0..23).mapTo(ArrayList()) { "${it}小时" },
                "${times[1]}小时"
            )
            initPicker(
                binding.whMin as PickerView<String>,
                (0..59).mapTo(ArrayList()) { "${it}分钟" },
                "${times[2]}分钟"
            )
            binding.btnConfirm.onClick(block = SystemJoinTimeConfirmClick(binding, publishSubject, dialog))
            binding.btnCancel.onClick(block = SystemJoinTimeCancelClick(publishSubject, dialog))
        }
    }

}
