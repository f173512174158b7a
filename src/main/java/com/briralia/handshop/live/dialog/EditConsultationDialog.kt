/*
 * Edits the customer-service setting of the passed item in a centered 280dp dialog, writing into
 * its abbrSettingDto in place. initView wires the radio group and the image taps, then restores
 * the saved choice. selectImg picks one image, uploads it and stores the returned string as the QR
 * code URL. The submit button checks the choice and reports true to the observer before closing.
 */
package com.briralia.handshop.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialogFragment
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.live.entity.CustomerServiceDto
import com.briralia.handshop.live.entity.ForecastPageModuleItem
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.zhihu.matisse.Matisse

import io.reactivex.Observable

/**
 * The item is held by reference: radio changes and uploads write into it at once, before submit is
 * pressed.
 */
class EditConsultationDialog(val data: ForecastPageModuleItem = ForecastPageModuleItem()) : BaseDialogFragment<Boolean>() {
    @BindView(R.id.layoutQrcode)
    lateinit var layoutQrcode: LinearLayout

    @BindView(R.id.ivQrCode)
    lateinit var ivQrCode: ImageView

    @BindView(R.id.radioGroup)
    lateinit var radioGroup: RadioGroup

    @BindView(R.id.rbOnly)
    lateinit var rbOnly: RadioButton

    @BindView(R.id.rbPromoter)
    lateinit var rbPromoter: RadioButton

    @BindView(R.id.tvTips)
    lateinit var tvTips: TextView

    init {
        width = DesityUtil.dip2px(280f)
        // Makes sure a DTO exists, so the radio listener and the upload result, which use safe
        // calls, have an object to write into.
        if (data.abbrSettingDto == null){
            data.abbrSettingDto = CustomerServiceDto()
        }
    }

    @BindView(R.id.tvChange)
    lateinit var tvChange: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process) without what it was
        // shown with: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun initView() {
        // This listener is set before the saved choice is restored further down, so restoring a
        // check also runs it and sets the matching visibility.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
             layoutQrcode.setVisible(checkedId == R.id.rbOnly)
            tvTips.setVisible(checkedId == R.id.rbPromoter)

            // rbOnly stores 1 and rbPromoter stores 2; a cleared group reports -1 and stores null.
            data.abbrSettingDto?.abbrSettingType = when (checkedId) {
                R.id.rbOnly -> 1
                R.id.rbPromoter -> 2
                else -> null
            }
        }

        tvChange.setOnClickListener {
            selectImg()
        }

        ivQrCode.setOnClickListener {
            selectImg()
        }

        // With no stored URL an empty string is passed, with the add-image drawable as
        // placeholder.
        ivQrCode.loadImage(data.abbrSettingDto?.abbrQrCodeUrl ?: "", placeholderResId = R.drawable.fabushangpin_add)
        data.abbrSettingDto?.apply {
            // With a stored type of 2, rbPromoter becomes checked and the listener hides the QR
            // layout and shows the tips. With null, neither button is checked and the listener
            // does not run.
            rbOnly.isChecked = abbrSettingType == 1
            rbPromoter.isChecked = abbrSettingType == 2
        }
    }

    private fun selectImg() {
        ImagePickHelper.pickImage(requireActivity(), 1, false)
            .flatMap { pickResult ->
                val data = pickResult.data ?: return@flatMap Observable.error(AppException(""))
                val pathList = Matisse.obtainPathResult(data)
                // Only the first picked path is used.
                val path = pathList.firstOrNull()
                if (path.isNullOrEmpty()) return@flatMap Observable.error(Throwable("图片选择失败"))
                // The upload's string becomes the stream's result.
                FileUploadHelper.startUploadFile(requireContext(),path)
            }.lifeOnMain(this)
            .subscribe(object : BaseObserver<String>(requireContext(), true, true) {
                override fun fire(result: String?) {
                    ivQrCode.loadImage(result ?: "",placeholderResId = R.drawable.fabushangpin_add)
                    // The change link appears only once a non-empty URL has been set.
                    tvChange.setVisible(!result.isNullOrEmpty())
                    data.abbrSettingDto?.abbrQrCodeUrl = result
                }
            })
    }

    @OnClick(R.id.btnSubmit)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnSubmit -> {
                // A choice is required; showing the toast and returning keeps the dialog open.
                if (!rbOnly.isChecked && !rbPromoter.isChecked) {
                    ViewUtils.showToast("请选择客服配置方式")
                    return
                }
                // Only the rbOnly mode needs an uploaded QR code; rbPromoter submits with just the
                // choice.
                if (rbOnly.isChecked){
                    val url = data.abbrSettingDto?.abbrQrCodeUrl
                    if (url.isNullOrEmpty()){
                        ViewUtils.showToast("请上传微信二维码")
                        return
                    }
                }
                onObserverDataChange(true)
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_edit_consultation
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
