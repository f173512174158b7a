package com.briralia.handshop.utils

import android.content.Context
import android.graphics.Bitmap
import io.reactivex.Observable

object ShareUtils {
    /** The small picture of a share card, loaded from its URL at 150 by 150. */
    @JvmStatic
    fun shareBMOB(context: Context?, imageUrl: String?): Observable<Bitmap> =
        ImageProxy.loadImageOB(context, imageUrl, 150, 150)
}
