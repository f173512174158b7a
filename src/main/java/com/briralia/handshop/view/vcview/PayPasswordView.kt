/*
 * Styles the boxes of a VerificationCodeView as pay-password boxes: one background for the first
 * box, one for the last and one for the boxes in between.
 */
package com.briralia.handshop.view.vcview

import android.content.Context
import android.util.AttributeSet
import com.briralia.handshop.R

class PayPasswordView(context: Context?, attrs: AttributeSet?) : VerificationCodeView(context, attrs) {

    override fun initEditText(editText: MEditText, index: Int) {
        super.initEditText(editText, index)


        // For mEtNumber of 4, index 0 gets first, 3 gets end, and 1 and 2 get mid; with mEtNumber
        // of 1, index 0 takes the first branch.
        if (index==0){
            editText.setBackgroundResource(R.drawable.bg_pay_password_first)
        }else if (index==mEtNumber-1){
            editText.setBackgroundResource(R.drawable.bg_pay_password_end)
        }else{
            editText.setBackgroundResource(R.drawable.bg_pay_password_mid)
        }
    }
}
