/*
 * Stores an edited title capped at 50 characters, so a 60-character input keeps its first 50.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.vm.ArticleState

internal class ArticleTopTitleChangeHandler(private val article: ArticleState): (String)-> Unit {

    override fun invoke(title: String) {
        // coerceAtMost keeps the end index within bounds for titles shorter than 50.
        article.title = title.substring(0, title.length.coerceAtMost(50))
    }

}
