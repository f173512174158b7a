package com.briralia.handshop.template_plaza.section

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState
import com.briralia.handshop.MApplication
import com.briralia.handshop.dialog.tips.KnowTipsDialog
import com.briralia.handshop.douyin_followed.entity.CaptureCategory

/** A shop category's tab: bold and larger while it is the open one. */
@Composable
fun CaptureCategory.firstCategoryTabContent(pagerState: PagerState, index: Int) {
    val open = pagerState.currentPage == index
    Text(
        text = type.orEmpty(),
        fontSize = if (open) 16.sp else 14.sp,
        fontWeight = if (open) FontWeight.Bold else FontWeight.Normal,
    )
}

/** A label's tab (the tab row colours the open one). */
@Composable
fun CaptureCategory.categoryTabContent() {
    Text(text = type.orEmpty(), fontSize = 13.sp)
}

/** The "high play, shoot again" bar of a template card explains what high play means. */
fun highPlayRepeatClick() {
    MApplication.topAct()?.let { KnowTipsDialog.templateVideoDesc(it) }
}
