package com.briralia.handshop.dialog

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.R
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable

/**
 * 虚拟销量: the sales number a seckill good of a live shows on top of its real sales. It asks for the
 * number (the good's current one filled in) and reports it; the goods list writes it into the good.
 */
class LiveVirtualNumDialog : BaseDialogFragment<Int>() {

    override fun getLayoutId(): Int = R.layout.dialog_live_input_value

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        (findViewById(R.id.tvTitle) as TextView).text = "设置虚拟销量"
        val input = findViewById(R.id.etValue) as EditText
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.setText(requireArguments().getInt("virtualSale").toString())
        findViewById(R.id.btnCancel).setOnClickListener { dismiss() }
        findViewById(R.id.btnOk).setOnClickListener {
            val num = input.text.toString().toIntOrNull()
            if (num == null) {
                ViewUtils.showToast("请输入虚拟销量")
                return@setOnClickListener
            }
            onObserverDataChange(num)
            dismiss()
        }
    }

    companion object {
        /** Shows the dialog for the seckill activity [activityId]'s good; emits the number set. */
        @JvmStatic
        fun rxShow(manager: FragmentManager, virtualSale: Int, activityId: Long): Observable<Int> =
            LiveVirtualNumDialog().apply {
                arguments = Bundle().apply {
                    putInt("virtualSale", virtualSale)
                    putLong("activityId", activityId)
                }
            }.dataShow(manager)
    }
}
