/*
 * RxJava function that, once items are uploaded, gives their image addresses.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.modle.MediaItem
import io.reactivex.Observable
import io.reactivex.functions.Function

/** The addresses of [items], once uploaded. */
internal class MediaListMapper(private val items: List<MediaItem>) : Function<List<MediaItem>, Observable<List<String>>> {
    /**
     * The emitted list is not read; the addresses come from the items the mapper was built with.
     */
    override fun apply(uploaded: List<MediaItem>): Observable<List<String>> = FileUploadHelper.getImageUrls(items)
}
