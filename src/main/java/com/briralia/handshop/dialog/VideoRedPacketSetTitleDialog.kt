/*
 * Edits the red packet's main title, limited by NameLengthFilter(12). It follows the same OK and
 * Cancel flow as the message dialog: blank input is refused with a toast, a valid title is written
 * to mainTitle with a true notification, and Cancel leaves the info untouched.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.NameLengthFilter
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dp
import kotlinx.android.synthetic.main.dialog_video_red_packet_title_set.*

/**
 * 设置标题
 */
class VideoRedPacketSetTitleDialog(private val shortVideoRedPacketInfo: ShortVideoRedPacketInfo) : BaseDialogFragment<Boolean>() {
    override fun onFinishInflate() {
        super.onFinishInflate()
        cancelable = false
    }

    override fun initView() {
        setSize(280.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // The text is set before the filters below are installed, so a stored title is not passed
        // through them when it is loaded.
        etTitle.setText(shortVideoRedPacketInfo.mainTitle)
        etTitle.filters = arrayOf(StringFilter(), NameLengthFilter(12))
        etTitle.setSelection(etTitle.text.length);
        etTitle.post {
            etTitle.requestFocus()
            KeyBoardUtils.openKeybord(etTitle, context)
        }
    }

    @OnClick(R.id.btnCancel, R.id.btnOk)
    fun onClick(v: View) {
        if (v.id == R.id.btnOk) {
            // Empty means zero length; whitespace counts as a title.
            if (TextUtils.isEmpty(etTitle.text)) {
                ViewUtils.showToast("请设置红包标题")
                // Returning early skips dismiss, so the dialog stays up.
                return
            }
            shortVideoRedPacketInfo.mainTitle = etTitle.text.toString()
            onObserverDataChange(true)
        }
        dismiss()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_red_packet_title_set
    }

}
