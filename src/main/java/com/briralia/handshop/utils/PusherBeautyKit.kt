package com.briralia.handshop.utils

import com.tencent.rtmp.TXLivePusher

/**
 * The beauty panel's link to the live pusher: the panel is handed this kit and applies its beauty
 * settings to the pusher it holds.
 */
class PusherBeautyKit(val pusher: TXLivePusher?)
