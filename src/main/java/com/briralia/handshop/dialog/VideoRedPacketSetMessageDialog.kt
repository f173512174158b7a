/*
 * Edits the red packet's vice title in a single-line field filtered by StringFilter and
 * NameLengthFilter(60). OK refuses blank input with a toast and keeps the dialog open; otherwise
 * it writes viceTitle into the shared info object and notifies observers with true. Cancel writes
 * nothing and sends no notification. Because the dialog is not cancelable, only these two buttons
 * can close it.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.NameLengthFilter
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dp
import kotlinx.android.synthetic.main.dialog_video_red_packet_message_set.*

/**
 * 设置文字
 */
class VideoRedPacketSetMessageDialog(private val shortVideoRedPacketInfo: ShortVideoRedPacketInfo) : BaseDialogFragment<Boolean>() {
    override fun onFinishInflate() {
        super.onFinishInflate()
        cancelable = false
    }

    override fun initView() {
        setSize(280.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        etMessage.filters = arrayOf(StringFilter(), NameLengthFilter(60))
        etMessage.setText(shortVideoRedPacketInfo.viceTitle)
        // The cursor starts after the existing vice title so typing appends.
        etMessage.setSelection(etMessage.text.length);
        // Swallow the enter key so the message stays on one line
        etMessage.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // With a null event, as for a soft-keyboard action button, this returns false and
                // the default editor action still runs; only a real enter key event is consumed.
                return event?.keyCode == KeyEvent.KEYCODE_ENTER
            }
        })
        // Posted so the focus and keyboard requests run once the field is attached.
        etMessage.post {
            etMessage.requestFocus()
            KeyBoardUtils.openKeybord(etMessage, context)
        }
    }

    @OnClick(R.id.btnCancel, R.id.btnOk)
    fun onClick(v: View) {
        if (v.id == R.id.btnOk) {
            // Only a zero-length field is rejected; a message of spaces passes.
            if (TextUtils.isEmpty(etMessage.text)) {
                ViewUtils.showToast("请设置红包寄语")
                // Returning before dismiss leaves the dialog open so the user can type a message.
                return
            }
            shortVideoRedPacketInfo.viceTitle = etMessage.text.toString()
            onObserverDataChange(true)
        }
        dismiss()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_red_packet_message_set
    }

}
