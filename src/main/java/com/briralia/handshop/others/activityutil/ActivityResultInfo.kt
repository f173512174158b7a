package com.briralia.handshop.others.activityutil

import android.content.Intent

/**
 * What a page started for a result gave back: its result code and the data Intent it set.
 */
class ActivityResultInfo(val resultCode: Int, val data: Intent?)
