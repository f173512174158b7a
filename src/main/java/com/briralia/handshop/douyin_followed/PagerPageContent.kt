/*
 * Picks the screen for a pager page by looking up the page's title in the observed list and
 * matching it against three fixed titles; each view receives the view model's event.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.google.accompanist.pager.PagerScope
import com.garbevik.composedemo.ui.follow.RecordView
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM
import com.briralia.handshop.douyin_followed.ui.plan.PlanPageView
import com.briralia.handshop.douyin_followed.ui.template.TemplateView

class PagerPageContent(private val viewModel: DouyinFollowedVM, private val pages: State<List<String>>) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // An index past the end of the list gives null, so it renders nothing, as does any unknown
        // title.
        val title=pages.value.getOrNull(page)
        when (title) {
            "作品记录" -> {
                RecordView(viewModel.event)
            }
            "模板广场" -> {
                TemplateView(viewModel.event)
            }
            "跟拍计划" -> {
                PlanPageView(viewModel.event)
            }
            else -> {}
        }
    }
}
