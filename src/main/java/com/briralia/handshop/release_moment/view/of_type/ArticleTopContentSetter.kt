/*
 * Function object that copies the article state's content onto a given DynamicInfo.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.vm.ArticleState

internal class ArticleTopContentSetter(private val article: ArticleState) :
    (DynamicInfo) -> Unit {
    override fun invoke(dynamicInfo: DynamicInfo) {
        // Replaces whatever content the info already held.
        dynamicInfo.content= article.content
    }
}
