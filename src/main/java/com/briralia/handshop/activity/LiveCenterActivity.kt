package com.briralia.handshop.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.briralia.handshop.MApplication
import com.briralia.handshop.fragment.LiveCenterFragment
import com.briralia.handshop.utils.ViewUtils

/**
 * 直播中心: the live centre ([LiveCenterFragment]: my lives, replays and the recording library) on
 * its own screen, opened on one of its tabs or under the title of the workbench tile that opens it.
 */
class LiveCenterActivity : CommonAct() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(
            activity: Context?,
            @LiveCenterFragment.TabIndex tabIndex: Int = LiveCenterFragment.TabIndex.INDEX_MINE,
            title: String? = null
        ) {
            val context = activity ?: MApplication.getInstance().topAct ?: MApplication.getInstance()
            val intent = Intent(context, LiveCenterActivity::class.java)
            obtainIntent(intent, LiveCenterFragment::class.java, bundleOf("TAB_INDEX" to tabIndex), title ?: "直播中心")
            ViewUtils.startActivity(intent, context)
        }

        /** Opened from a workbench tile: the first tab, under the tile's name. */
        @JvmStatic
        fun start(activity: Context?, title: String?) = start(activity, LiveCenterFragment.TabIndex.INDEX_MINE, title)
    }
}
