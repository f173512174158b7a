/*
 * Returns true only when ifEmptyToast on the cover image gives false, passing the message
 * "封面不能为空".
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.ext.ifEmptyToast
import com.briralia.handshop.vm.ArticleState

internal class ArticleTopCoverValidator(private val article: ArticleState): ()-> Boolean {
    override fun invoke() = !article.coverImage.ifEmptyToast("封面不能为空")

}
