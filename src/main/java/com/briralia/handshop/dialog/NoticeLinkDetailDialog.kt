/*
 * Shows a saved link's URL and title in a bottom sheet with remove, edit, view and cancel actions.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.modle.req.LinkInfo
import kotlinx.android.synthetic.main.dialog_notice_link_detail.*

class NoticeLinkDetailDialog(val linkInfo: LinkInfo) : BaseDialogFragment<Int>() {


    @OnClick(R.id.tvRemoveLink, R.id.tvEditLink, R.id.tvViewLink, R.id.tvCancel)
    fun onClick(v: View) {
        // Each action reports its own view id, so callers tell the four choices apart by id. The
        // sheet then closes.
        onObserverDataChange(v.id)
        dismiss()
    }

    override fun initView() {
        tvLink.setText(linkInfo.url)
        tvTitle.setText(linkInfo.title)
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_notice_link_detail
    }
}
