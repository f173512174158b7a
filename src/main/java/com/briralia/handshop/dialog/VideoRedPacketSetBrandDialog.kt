/*
 * Edits the red packet's send text (at most 20, through NameLengthFilter) and a switch for whether
 * that text is shown, working directly on the ShortVideoRedPacketInfo it is handed. The switch and
 * the two buttons share that object with the caller, so changes are visible there before the
 * dialog closes. OK copies the edited text into it, notifies observers with true, and accepts an
 * empty message. Cancel only restores the show flag; it sends no notification.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.NameLengthFilter
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.dp
import kotlinx.android.synthetic.main.dialog_video_red_packet_brand_set.*

/**
 * 设置品牌还是店铺
 */
class VideoRedPacketSetBrandDialog(private val shortVideoRedPacketInfo: ShortVideoRedPacketInfo) : BaseDialogFragment<Boolean>() {
    // Captured once at construction, so Cancel returns the flag to its value from before the
    // dialog was built, however many times the switch was toggled.
    private val originalShowText = shortVideoRedPacketInfo.isShowText
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Back and outside touches cannot dismiss the dialog, so every close goes through onClick
        // and the Cancel rollback cannot be skipped.
        cancelable = false
    }

    override fun initView() {
        setSize(280.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Setting the switch here may already fire onCheckedChanged, which writes the same value
        // back.
        switchShow.isChecked = shortVideoRedPacketInfo.isShowText.isTrue()
        etMessage.filters = arrayOf(StringFilter(), NameLengthFilter(20))
        etMessage.setText(shortVideoRedPacketInfo.sendText)
        // Puts the cursor after the preloaded text.
        etMessage.setSelection(etMessage.text.length);
        // Deferred to a later pass of the view's message queue, so focus and the soft keyboard are
        // requested after the dialog view is attached.
        etMessage.post {
            etMessage.requestFocus()
            KeyBoardUtils.openKeybord(etMessage, context)
        }
        // Shows the logged-in account's logo as a circle thumbnail, falling back to shape_type3.
        ImageProxy.loadOssTumbnailAsCircleCrop(AccountHelper.getUser().logo, imgShop, intArrayOf(23, 23), R.drawable.shape_type3)

        tvShopName.text = AccountHelper.getUserName()
    }


    @OnCheckedChanged(R.id.switchShow)
    fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // This writes straight into the shared info object on every toggle; Cancel puts the
        // original flag back. Only sendText waits for OK.
        shortVideoRedPacketInfo.isShowText = isChecked.intValue
    }


    @OnClick(R.id.btnCancel, R.id.btnOk)
    fun onClick(v: View) {
        if (v.id == R.id.btnOk) {
            shortVideoRedPacketInfo.sendText = etMessage.text.toString()
            onObserverDataChange(true)
        } else {
            shortVideoRedPacketInfo.isShowText = originalShowText
        }
        // Both buttons end here; OK notifies before dismissing.
        dismiss()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_red_packet_brand_set
    }

}
