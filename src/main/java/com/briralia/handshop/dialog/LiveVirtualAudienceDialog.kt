package com.briralia.handshop.dialog

import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.LiveVM
import io.reactivex.Observable

/**
 * 虚拟观众: the number of viewers a live adds to its real ones. It edits the virtualAudience of the
 * live held by the opening page's [LiveVM] and reports true once set, false when cancelled.
 */
class LiveVirtualAudienceDialog : BaseDialogFragment<Boolean>() {

    private val liveInfo get() = (viewModel(LiveVM::class.java, parentFragment ?: requireActivity()).liveHelper.value as? LiveHelper)?.liveShopInfo

    override fun getLayoutId(): Int = R.layout.dialog_live_input_value

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        (findViewById(R.id.tvTitle) as TextView).text = "设置虚拟观众数"
        val input = findViewById(R.id.etValue) as EditText
        input.inputType = InputType.TYPE_CLASS_NUMBER
        liveInfo?.virtualAudience?.takeIf { it > 0 }?.let { input.setText(it.toString()) }
        findViewById(R.id.btnCancel).setOnClickListener {
            onObserverDataChange(false)
            dismiss()
        }
        findViewById(R.id.btnOk).setOnClickListener {
            liveInfo?.virtualAudience = input.text.toString().toIntOrNull() ?: 0
            onObserverDataChange(true)
            dismiss()
        }
    }

    /** Shows the dialog over the page of [manager]; emits whether the number was set. */
    fun rxShow(manager: FragmentManager): Observable<Boolean> = dataShow(manager)
}
