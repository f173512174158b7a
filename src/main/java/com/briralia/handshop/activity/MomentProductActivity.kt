package com.briralia.handshop.activity

import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.modle.live.LiveRoomData
import com.briralia.handshop.utils.glideLoadOss
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Holder of the live-room rows the live lists show. */
class MomentProductActivity {

    /** A live room: its cover and its name. */
    open class LiveListAdapter(layoutResId: Int, data: List<LiveRoomData>?) :
        BaseQuickAdapter<LiveRoomData, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: LiveRoomData) {
            helper.getView<ImageView>(R.id.ivLiveCover).glideLoadOss(item.img, 60)
            helper.setText(R.id.tvLiveName, item.name)
        }
    }
}
