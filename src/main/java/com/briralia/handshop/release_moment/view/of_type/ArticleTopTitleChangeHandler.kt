package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.vm.ArticleState

internal class ArticleTopTitleChangeHandler(private val article: ArticleState): (String)-> Unit {

    override fun invoke(it: String) {
        // Keeps at most 50 characters, so 60 become the first 50 and shorter input is unchanged.
        article.title = it.substring(0, it.length.coerceAtMost(50))
    }

}
