package com.briralia.handshop.release_moment.view.of_type

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.modle.MediaItem
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

/** Uploads [items]' pictures that are on the device (one named by a device path too) and emits the items. */
internal class MediaUploadFunction(
    private val activity: FragmentActivity,
    private val items: List<MediaItem>
) : Function<Boolean, Observable<List<MediaItem>>> {
    override fun apply(start: Boolean): Observable<List<MediaItem>> {
        items.forEach { item ->
            if (item.imgNetPath?.let { File(it).isFile } == true) {
                item.imgLocalPath = item.imgNetPath
                item.imgNetPath = null
            }
        }
        return FileUploadHelper.uploadImages(activity, items)
    }
}
