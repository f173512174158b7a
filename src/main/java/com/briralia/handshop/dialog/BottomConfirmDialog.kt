/*
 * A bottom confirmation dialog whose base result type is Boolean. initView fills in the button
 * labels and the optional title. A tap on either button passes true or false to
 * onObserverDataChange and then dismisses the dialog.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.view.CustomBgButton

class BottomConfirmDialog(
    val title: String? = null,
    val positiveStr: String = "确定",
    val negativeStr: String = "取消",
) : BaseDialogFragment<Boolean>() {

    override fun getLayoutId(): Int = R.layout.dialog_bottom_confirm

    override fun initView() {

        view!!.findViewById<CustomBgButton>(R.id.btnPositive).text = positiveStr
        view!!.findViewById<CustomBgButton>(R.id.btnNegative).text = negativeStr

        // A null or empty title leaves tvTitle at whatever visibility the layout gives it; only a
        // non-empty title is made visible and filled in.
        if (!TextUtils.isEmpty(title)) {
            view!!.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvTitle).text = title
        }

    }


    @OnClick(R.id.btnNegative, R.id.btnPositive)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnPositive -> {
                onObserverDataChange(true)
                dismiss()
            }
            R.id.btnNegative -> {
                onObserverDataChange(false)
                dismiss()
            }
        }
    }

}
