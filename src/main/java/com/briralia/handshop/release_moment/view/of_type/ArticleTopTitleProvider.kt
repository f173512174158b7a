/*
 * Returns the article's title as it is at each call, not a copy taken at construction.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.vm.ArticleState

internal class ArticleTopTitleProvider(private val article: ArticleState) : ()-> String {
    override fun invoke() = article.title
}
