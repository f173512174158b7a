/*
 * Copies the article's current title into a DynamicInfo when invoked. Whatever title the
 * ArticleState holds at call time is written.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.vm.ArticleState

internal class ArticleTopTitleSetter(private val article: ArticleState): (DynamicInfo)->Unit {
    override fun invoke(dynamicInfo: DynamicInfo) {
        dynamicInfo.title = article.title
    }

}
