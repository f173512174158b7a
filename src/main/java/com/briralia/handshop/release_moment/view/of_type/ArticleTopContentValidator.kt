/*
 * Function object that validates the article state's content, returning the negation of
 * ifEmptyToast's result on that content.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.ext.ifEmptyToast
import com.briralia.handshop.vm.ArticleState

internal class ArticleTopContentValidator(private val article: ArticleState) : () -> Boolean {
    override fun invoke(): Boolean {
        return !article.content.ifEmptyToast("内容不能为空")
    }
}
