package com.briralia.handshop.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.release_moment.view.of_type.ImageTagState

class ArticleState(
    titleState: MutableState<String> = "".mutableStateOf(),
    contentState: MutableState<String> = "".mutableStateOf(),
    coverImageState: MutableState<String> = "".mutableStateOf()
) {
    /**
     * These delegate to the MutableStates passed in, so reads and writes go through the caller's
     * state objects rather than copies.
     */
    var title by titleState
    var coverImage by coverImageState
    var content by contentState

    /** The cover as the cover editor holds it; its url is [coverImage]. */
    val coverItem: ImageTagState = ImageTagState(coverImageState)
    /** Whether the cover is a video's (false: a picture picked as the cover). */
    var isVideoCover: Boolean by false.mutableStateOf()
    /** Set while the page is to scroll to the cover, or to the title. */
    var eventScrollCover: Boolean by false.mutableStateOf()
    var eventScrollTitle: Boolean by false.mutableStateOf()

    companion object {
        fun rememberArticleState(
            titleState: MutableState<String>,
            contentState: MutableState<String>,
            coverImageState: MutableState<String>,
            dynamic: Dynamic
        ): MutableState<ArticleState> {
            // Each call wraps the given states in a new ArticleState.
            return ArticleState(
                titleState = titleState,
                contentState = contentState,
                coverImageState = coverImageState
            ).mutableStateOf()
        }

    }
}
