/*
 * Returns an Observable that uploads the media items, then passes their URLs together with the
 * given DynamicInfo to onUploadSet. It emits true once that callback has run.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.dynamic.DynamicInfo

import io.reactivex.Observable

internal class MediaContentUpload(
    private val mediaListProvider: () -> List<MediaItem>,
    private val activity: FragmentActivity,
    private val onUploadSet: (DynamicInfo, List<String>) -> Unit,
) : Function2<Int, DynamicInfo, Observable<Boolean>> {
    override fun invoke(index: Int, dynamicInfo: DynamicInfo): Observable<Boolean> {
        // The list is taken when the Observable is built, not on subscribe, and both upload steps
        // use that same list.
        val mediaList = mediaListProvider.invoke()
        return true.ob
            .observerIO().flatMap { FileUploadHelper.uploadImages(activity, mediaList) }
            .flatMap { FileUploadHelper.getImageUrls(mediaList) }
            .map { onUploadSet(dynamicInfo, it);true }
    }
}
