/*
 * Returns true only when ifEmptyToast on the title gives false, passing the message "标题不能为空".
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.ext.ifEmptyToast
import com.briralia.handshop.vm.ArticleState

internal class ArticleTopTitleValidator(private val article: ArticleState): ()-> Boolean {
    override fun invoke() = !article.title.ifEmptyToast("标题不能为空")

}
