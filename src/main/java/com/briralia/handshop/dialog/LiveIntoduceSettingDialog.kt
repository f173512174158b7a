package com.briralia.handshop.dialog

import android.view.Gravity
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.LiveVM
import io.reactivex.Observable

/**
 * 企业介绍: whether a live room shows the shop's introduction, and its text. It edits the live held
 * by the opening page's [LiveVM] (enableIntroduce 1/0, introduceFont) and reports whether it is on.
 */
class LiveIntoduceSettingDialog : BaseDialogFragment<Boolean>() {

    private val liveInfo get() = (viewModel(LiveVM::class.java, parentFragment ?: requireActivity()).liveHelper.value as? LiveHelper)?.liveShopInfo

    override fun getLayoutId(): Int = R.layout.dialog_live_introduce_setting

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        val enable = findViewById(R.id.swEnableIntroduce) as SwitchCompat
        val text = findViewById(R.id.etIntroduce) as EditText
        enable.isChecked = liveInfo?.enableIntroduce == 1
        text.setText(liveInfo?.introduceFont)
        findViewById(R.id.btnOk).setOnClickListener {
            liveInfo?.let {
                it.enableIntroduce = if (enable.isChecked) 1 else 0
                it.introduceFont = text.text.toString().trim()
            }
            onObserverDataChange(enable.isChecked)
            dismiss()
        }
    }

    /** Shows the dialog over the page of [manager]; emits whether the introduction is on. */
    fun rxShow(manager: FragmentManager): Observable<Boolean> = dataShow(manager)
}
