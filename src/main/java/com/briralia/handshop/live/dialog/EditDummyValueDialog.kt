/*
 * Edits the virtual counters in the item's liveActivityDataDto (views, shares, subscribers, orders
 * and enrollments) in a centered 280dp dialog. initView filters the five inputs, shows the order
 * and enroll rows only when the item enables them, and fills each field from the DTO. OK parses
 * every field back into the DTO, creating it if it is missing, and notifies the observer. Either
 * button closes the dialog.
 */
package com.briralia.handshop.live.dialog

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText

import butterknife.BindView
import butterknife.OnClick

import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialogFragment
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.live.entity.ForecastPageModuleItem
import com.briralia.handshop.live.entity.LiveActivityDataDto
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ZeroInputFilter

/**
 * Nothing is written to the item until OK is pressed, so cancel leaves it as it was.
 */
class EditDummyValueDialog(val item: ForecastPageModuleItem = ForecastPageModuleItem()) : BaseDialogFragment<Any>() {
    @BindView(R.id.etViewers)
    lateinit var etViewers: EditText

    @BindView(R.id.etShareNumber)
    lateinit var etShareNumber: EditText

    @BindView(R.id.etSubscribers)
    lateinit var etSubscribers: EditText

    @BindView(R.id.etOrderNumber)
    lateinit var etOrderNumber: EditText

    @BindView(R.id.etEnrollNum)
    lateinit var etEnrollNum: EditText

    @BindView(R.id.layoutOrderNumber)
    lateinit var layoutOrderNumber: View

    @BindView(R.id.layoutEnrollNum)
    lateinit var layoutEnrollNum: View

    init {
        width = DesityUtil.dip2px(280f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process) without what it was
        // shown with: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun initView() {
        // One filter array is shared by all five fields.
        val filter = arrayOf<InputFilter>(ZeroInputFilter())
        etViewers.filters = filter
        etShareNumber.filters = filter
        etSubscribers.filters = filter
        etOrderNumber.filters = filter
        etEnrollNum.filters = filter
        layoutOrderNumber.setVisible(item.showOrderNumData)
        layoutEnrollNum.setVisible(item.showEnrollNumData)

        // A null counter, or a missing DTO, shows as an empty field.
        etViewers.setText(item.liveActivityDataDto?.virtualVisitNum?.toString() ?: "")
        etShareNumber.setText(item.liveActivityDataDto?.virtualShareNum?.toString() ?: "")
        etSubscribers.setText(item.liveActivityDataDto?.virtualSubscribeNum?.toString() ?: "")
        etOrderNumber.setText(item.liveActivityDataDto?.virtualOrderNum?.toString() ?: "")
        etEnrollNum.setText(item.liveActivityDataDto?.virtualEnrollNum?.toString() ?: "")
    }

    @OnClick(R.id.btnOk, R.id.tvCancel)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnOk -> {
                // A new DTO is attached to the item first, so the values set below stay on the
                // item.
                val dto = item.liveActivityDataDto ?: LiveActivityDataDto().also {
                    item.liveActivityDataDto = it
                }
                dto.virtualVisitNum = getLongOrNull(etViewers)
                dto.virtualShareNum = getLongOrNull(etShareNumber)
                dto.virtualSubscribeNum = getLongOrNull(etSubscribers)
                // Hidden rows are still parsed. Their fields were filled from the DTO, so
                // untouched ones write back their old value.
                dto.virtualOrderNum = getLongOrNull(etOrderNumber)
                dto.virtualEnrollNum = getLongOrNull(etEnrollNum)

                onObserverDataChange(true)
            }
        }
        // Runs for both buttons; only OK has notified the observer before this.
        dismiss()
    }

    /**
     * Blank, non-numeric or out-of-range text gives null. For example "" gives null, "12" gives
     * 12, and "9223372036854775808" gives null.
     */
    private fun getLongOrNull(et: EditText): Long? = et.text.toString().toLongOrNull()

    override fun getLayoutId(): Int {
        return R.layout.dialog_edit_dummy_value
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
