/*
 * Shows a toast explaining that chosen music is merged with the video and looped.
 */
package com.briralia.handshop.douyin_followed.ui.template

import com.briralia.handshop.utils.ViewUtils

/**
 * 音乐合成说明动作：提示所选音乐会与视频合成并循环播放。
 */
internal object MusicSynthesisTipAction : () -> Unit {
    override fun invoke() {
        ViewUtils.showToast("将选择的音乐与视频进行合成，循环播放")
    }
}
