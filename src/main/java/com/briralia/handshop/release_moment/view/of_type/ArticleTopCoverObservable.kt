package com.briralia.handshop.release_moment.view.of_type

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.vm.ArticleState

import io.reactivex.Observable

/**
 * Uploads the article cover image and applies the result to the given [DynamicInfo].
 */
internal class ArticleTopCoverObservable(
    private val article: ArticleState,
    private val act: FragmentActivity
) : (Int, DynamicInfo) -> Observable<Boolean> {
    override fun invoke(maxSize: Int, dynamicInfo: DynamicInfo): Observable<Boolean> {
        // One list instance feeds both upload and mapping, so MediaListMapper works on the same
        // cover item that MediaUploadFunction received.
        val mediaItems = listOf(MediaItem.from(article.coverImage))
        // The true seed only starts the chain; subscribers receive ArticleTopCoverSetter's result.
        return true.ob
            .observerIO()
            .flatMap(MediaUploadFunction(act, mediaItems))
            .flatMap(MediaListMapper(mediaItems))
            .map(ArticleTopCoverSetter(dynamicInfo))
    }
}
