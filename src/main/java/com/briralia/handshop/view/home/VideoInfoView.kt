/*
 * A badge on a moment item that shows a video tag or a duration label. init inflates the layout
 * and makes it visible, and updateView then hides it for non-video items. When the duration is not
 * zero, updateView uses a rounded background and shows the formatted time.
 */
package com.briralia.handshop.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.briralia.handshop.R
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils

import kotlinx.android.synthetic.main.layout_video_info.view.*

class VideoInfoView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context!!, attrs) {

    init {
        LayoutInflater.from(this.context).inflate(R.layout.layout_video_info, this, true)
        findViewById<View>(com.briralia.beautiful.R.id.layoutVideoStatus).visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun updateView(momentInfo: DynamicInfo?) {
        // A null momentInfo skips the whole block, so the view keeps its previous state.
        momentInfo?.run {
            val isShowDuration = !DataUtil.isZero(momentInfo.duration)
            // this@VideoInfoView is needed because inside run the receiver is momentInfo.
            ViewUtils.setVisible(this@VideoInfoView, momentInfo.isVideo)

            setBackgroundResource(
                if (isShowDuration) {
                    R.drawable.shape_rectangle_9_33000000
                } else {
                    R.drawable.ic_video_tag
                }
            )

            ViewUtils.setVisible(tvDuration, isShowDuration)
            // The text is set even when the label is hidden for a zero duration.
            tvDuration.text = TimeUtil.getVideoTime(momentInfo.duration)
        }

    }
}
