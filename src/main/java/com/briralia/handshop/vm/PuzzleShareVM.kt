package com.briralia.handshop.vm

import androidx.lifecycle.ViewModel
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.poster.PosterResult
import io.reactivex.Observable

/** A share poster made by the server from images under a title. */
class PuzzleShareVM : ViewModel() {
    /** The images of the poster, by their server addresses. */
    val netShareList: MutableList<String> = mutableListOf()

    var title: String? = null

    /** Asks the server for the poster of [netShareList] under [title]. */
    fun loadPosterData(): Observable<Data<PosterResult>> =
        HttpApiService.api.createPuzzlePoster(mapOf("title" to title, "imgList" to netShareList))
}
