/*
 * Bottom dialog for choosing the business days of the reservation cycle. It builds one CheckBox
 * per ReserveCycle value and pre-checks each box from the comma-separated businessCycle held in
 * ReserveSettingVM. On confirm, the checked cycles are joined back into a comma-separated string
 * and passed to the view model data's proxy. Because the view model is shared with the parent
 * fragment when there is one, that screen sees the same data.
 */
package com.briralia.handshop.reserve.dialog

import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.databinding.DialogReserveCycleBinding
import com.briralia.handshop.dialog.GeneralDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.reserve.iface.ReserveIFace
import com.briralia.handshop.reserve.setting.ReserveSettingVM
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.viewModel

/**
 * 营业循环周期设置
 *
 */
class ReserveCycleDialog : GeneralDialog() {

    /**
     * With no parent fragment, the dialog falls back to its own scope and edits a separate
     * ReserveSettingVM.
     */
    private val vm by lazy {
        viewModel(ReserveSettingVM::class.java, parentFragment ?: this)
    }

    override val gravity: Int get() = Gravity.BOTTOM

    override val layoutId: Int get() = R.layout.dialog_reserve_cycle

    override fun initView() {
        super.initView()
        contentView.getBinder<DialogReserveCycleBinding>(this)?.also { binder ->
            binder.tvCancel.onClick {
                dismiss()
            }
            binder.tvSure.onClick {
                val str = StringBuilder()
                // Only children that are checked CheckBoxes with a ReserveCycle tag contribute
                // values.
                for (index in 0 until binder.groupCycle.childCount) {
                    (binder.groupCycle.getChildAt(index) as? CheckBox)?.takeIf {
                        it.isChecked
                    }?.tag?.let {
                        (it as? ReserveIFace.ReserveCycle)?.also { item ->
                            str.append(item.value.toString())
                            // The trailing comma is dropped later, so values 1 and 3 give "1,3,"
                            // and then "1,3".
                            str.append(",")
                        }
                    }
                }
                // With nothing checked, the dialog shows a toast and stays open.
                if (str.isEmpty()) {
                    showToast("请至少选择1个营业日")
                    return@onClick
                }

                // If the view model has no data, nothing is saved but the dialog still closes.
                vm.data.value?.proxy?.setBusinessCycle(
                    str.removeSuffix(",").toString()
                )
                dismiss()
            }

            // 初始化循环周期
            binder.flowContent.removeAllChild()
            // A null businessCycle leaves every box unchecked.
            val currentCircle = vm.data.value?.businessCycle?.split(",")
            ReserveIFace.ReserveCycle.values().forEach {
                binder.flowContent.addChild(
                    CheckBox(context).also { box ->
                        box.text = it.des
                        box.gravity = Gravity.CENTER
                        box.textSize = 14f
                        box.setTextColor(
                            ContextCompat.getColorStateList(
                                box.context,
                                R.color.sel_555_fff
                            )
                        )
                        box.setBackgroundResource(R.drawable.sel_shape_cir_15_fff_f1042d)
                        // contains checks whole list elements, so "1" doesn't match "10", and ==
                        // true covers a null list.
                        box.isChecked = currentCircle?.contains(it.value.toString()) == true

                        box.layoutParams = RadioGroup.LayoutParams(
                            60.dp.toInt(), 30.dp.toInt()
                        )
                        // Removing the check mark leaves the selector background and text color as
                        // the only sign of selection.
                        box.buttonDrawable = null
                        // The enum kept in the tag is what the confirm handler reads back.
                        box.tag = it
                        box.id = View.generateViewId()
                    }
                )
            }
        }
    }

}
