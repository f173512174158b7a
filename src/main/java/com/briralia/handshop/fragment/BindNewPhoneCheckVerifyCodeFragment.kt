/*
 * Handles the final step of binding a phone number. After the inherited code check,
 * checkVerifySuccess fills the VerificationInfo passed through newInstance with the new phone and
 * code, then posts updateBindPhone. On success it shows a toast and closes. The next-step button
 * is relabelled, since this step ends the flow.
 */
package com.briralia.handshop.fragment

import android.text.TextUtils
import androidx.core.os.bundleOf
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.VerificationInfo
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.CustomBgButton

class BindNewPhoneCheckVerifyCodeFragment : CheckPhoneVerifyCodeFragment() {

    private var verificationInfo: VerificationInfo? = null

    companion object {
        fun newInstance(
            phoneNum: String,
            verificationInfo: VerificationInfo
        ): BindNewPhoneCheckVerifyCodeFragment {
            return BindNewPhoneCheckVerifyCodeFragment().apply {
                arguments = bundleOf(
                    "PHONE" to phoneNum,
                    "verificationInfo" to verificationInfo
                )
            }
        }
    }
    override fun initView() {
        super.initView()
        requireView().findViewById<CustomBgButton>(R.id.btnNextStep).text = "完成"
        // A missing value, or one that is not a VerificationInfo, leaves the field null;
        // checkVerifySuccess then creates a fresh one.
        arguments?.getSerializable("verificationInfo") .let {
            if(it is VerificationInfo){
                verificationInfo = it
            }
        }
    }

    override fun checkVerifySuccess(phoneNum: String, verifyCode: String) {
        // When nothing was passed in, the fresh object gets only the phone and code set here.
        if (verificationInfo == null) {
            verificationInfo = VerificationInfo()
        }
        verificationInfo?.run {
            phone = phoneNum
            code = verifyCode
        }
        HttpApiService.createLifecycleRequest(HttpApiService.api.updateBindPhone(verificationInfo), lifecycle)
            .subscribe(object : RequestObserver<JsonNode?>(){
                override fun onSucceed(data: JsonNode?) {
                    // A non-empty oldPhone means an existing number was replaced; a null or empty
                    // oldPhone means a first binding, and each case gets its own toast.
                    if(!TextUtils.isEmpty(verificationInfo?.oldPhone)){
                        ViewUtils.showToast("更换绑定手机号成功")
                    }else{
                        ViewUtils.showToast("绑定手机号成功")
                    }
                    close()
                }
            })
    }
}
