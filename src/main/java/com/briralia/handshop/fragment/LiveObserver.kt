package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.http.BaseObserver

/** Follows the way into a seckill's live room: the room opens by itself, a failure shows its message. */
class LiveObserver(activity: FragmentActivity?) : BaseObserver<FragmentActivity>(activity, true, true)
