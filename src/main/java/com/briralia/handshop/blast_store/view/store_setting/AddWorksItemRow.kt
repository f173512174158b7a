/*
 * Draws one row of a category list: a 16dp check mark, the category name, a line of script and
 * work counts ending in an inline AddWorksTitle element, and a divider below unless the row is
 * last. The caller owns the check state; the row only sends the flipped value through toCheck and
 * draws whatever isCheck it is given. When isCanTouch is false the row gets no click handler and
 * shows a grey dot in place of the check image. vm, act and onRefresh go unchanged to
 * AddWorksTitle.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.model.Category
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.ext.DpExt
import com.briralia.handshop.composelib.ext.annotatedString.append
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge

/**
 * idEnd marks the last row and only controls whether the bottom divider is drawn.
 */
@Composable
private fun AddWorksItemRow(
    category: Category,
    onRefresh: () -> Unit,
    isCanTouch: Boolean,
    toCheck: ((Boolean) -> Unit),
    isCheck: Boolean,
    vm: BSCSettingVM,
    idEnd: Boolean,
    act: FragmentActivity
) {
    // Tapping the row toggles the check state; only applied when the row is selectable
    val checkModifier = remember<Modifier.() -> Modifier>(toCheck, isCheck) {
        { clickable { toCheck(!isCheck) } }
    }
    // The click modifier comes after both paddings, so the tappable area leaves out the 15dp side
    // and top insets while the white background still fills them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(R.color.white.composeColor())
            .padding(horizontal = 15.dp)
            .padding(top = 15.dp)
            .ifRun(isCanTouch, checkModifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 16dp box keeps the text column at the same offset whether it holds the image
        // or the placeholder.
        Box(
            modifier = Modifier.size(16.dp)
        ) {
            // isCheck.judge picks between the checked and unchecked drawables, so the image
            // follows the caller's state on each recomposition.
            if (isCanTouch) {
                Image(
                    painter = isCheck.judge(R.drawable.img_add_works_check, R.drawable.img_add_works_uncheck)
                        .composePaint(),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // An 8dp corner radius on a 16dp box is half its side, so this placeholder is
                // drawn as a full circle.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            "#E2E2E2".composeColor(), shape = RoundedCornerShape(8.dp)
                        )
                )
            }
        }
        // weight(1f) gives the text column all the width left after the indicator and its 12.5dp
        // gap.
        Column(modifier = Modifier
            .padding(start = 12.5.dp)
            .weight(1f)) {
            Text(
                text = category.category,
                fontSize = 14.sp,
                color = R.color.black_222222.composeColor()
            )
            Row(
                modifier = Modifier.padding(top = 4.5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both branches end with the same comma, and the inline slot after it is 4em by
                // 1.5em, 56 by 21 at 14sp, where AddWorksTitle is laid out.
                SpannableText(
                    content = listOf(
                        when {
                            // The empty text shows only when both counts are zero or less; with
                            // scriptNum 2 and total 0 the count sentence is still shown, with a
                            // zero total.
                            category.scriptNum <= 0 && category.total <= 0 -> "暂无脚本/作品".span()
                            else -> "含${category.scriptNum}个脚本，作品总数${category.total}，未发布作品数".span()
                                .append(
                                    category.usableNum.toString()
                                        .span(SpanStyle(color = AppTheme.colorPrimary.color)),
                                )
                        }.append("，".span()).toAnnotatedString(),
                        MInlineTextContent(
                            width = 4.em,
                            height = 1.5.em,
                            content = {
                                AddWorksTitle(
                                    category, vm, act, onRefresh
                                )
                            }
                        )
                    ),
                    fontSize = 14.sp,
                    color = R.color.grey_555555.composeColor(),
                    lineHeight = with(DpExt) { 36.dp.withToSp }
                )
            }
            // The spacer sets the bottom gap inside the column, so the divider lies under the text
            // rather than under the indicator.
            Spacer(modifier = Modifier.height(15.dp))
            if (!idEnd) HorizontalDivider()
        }
    }
}
