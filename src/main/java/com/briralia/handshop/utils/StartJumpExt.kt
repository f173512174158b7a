package com.briralia.handshop.utils

import android.app.Activity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper

/* Opening the app's own H5 feature pages from an activity. */

/** Opens the IP talking-video page. */
fun Activity.jumpIpVideo(title: String?, showTitle: Boolean) {
    WebActivity.start(this, WebUrlHelper.ipTextPromote(), if (showTitle) title ?: "" else "")
}

/** Opens the scheduled video posting (hosting) page. */
fun Activity.jumpTimingVideo(title: String?, showTitle: Boolean) {
    WebActivity.start(this, WebUrlHelper.DouYinAccountTuoGuan(), if (showTitle) title ?: "" else "")
}
