/*
 * Shows a centered dialog 280 dp wide from a layout the caller supplies, and wires its btnConfirm
 * view as a confirm button labelled with confirmStr.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.briralia.beautiful.R
import com.briralia.handshop.utils.DesityUtil

class CommTipsDialog(val layoutResId:Int, private val confirmStr:String = "我知道了"): BaseDialogFragment<Int>() {

    init {
        width = DesityUtil.dip2px(280f)
    }

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun getGravity(): Int {
       return Gravity.CENTER
    }

    override fun initView() {
        findViewById<View>(R.id.btnConfirm)?.apply {
            if(this is TextView){
                text = confirmStr
            }
            // When publishSubject is set, a click reports 1 through onObserverDataChange.
            // Otherwise the dialog just dismisses.
            setOnClickListener {
                if(publishSubject != null){
                    onObserverDataChange(1)
                }else{
                    dismiss()
                }

            }
        }
    }
}
