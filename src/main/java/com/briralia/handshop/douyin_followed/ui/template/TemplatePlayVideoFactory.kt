/*
 * A function from Context to view that builds an EmptyControlVideo, created with true as its
 * second argument and sized to match its parent in both directions.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context
import android.view.ViewGroup
import com.briralia.handshop.view.video.EmptyControlVideo

//创建播放视频控件
class TemplatePlayVideoFactory(private val context: Context) : (Context) -> EmptyControlVideo {
    override fun invoke(it: Context): EmptyControlVideo {
        return EmptyControlVideo(context, true).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
