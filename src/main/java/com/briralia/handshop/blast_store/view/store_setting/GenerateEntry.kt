/*
 * Builds the tappable generate entry for one category as a composable that takes a String. When
 * the category's scriptNum or total is above zero it returns early and emits nothing. Otherwise it
 * draws a blue label beside a small arrow icon. Tapping anywhere in the full-size row runs
 * GenerateClickAction and passes it the view model, activity, category and onRefresh callback.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.Category
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.utils.composePaint

class GenerateEntry(
    private val category: Category,
    private val vm: BSCSettingVM,
    private val act: FragmentActivity,
    private val onRefresh: () -> Unit
) : @Composable (String) -> Unit {
    @Composable
    override fun invoke(id: String) {
        // Both counts must be zero or negative for the entry to show. For example, scriptNum 0
        // with total 2 returns here.
        if (category.scriptNum > 0 || category.total > 0) {
            // scriptNum 或 total 大于0时不显示生成入口
            return
        }
        Row(
            modifier = Modifier
                .fillMaxSize()
                .noRippleClick(action = GenerateClickAction(vm, act, category, onRefresh)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) makes the label take the remaining width, pushing the arrow to the row's
            // end. align(Top) overrides the row's vertical centering for this text only.
            Text(
                modifier = Modifier.weight(1f).align(Alignment.Top),
                text = "去生成".span(SpanStyle(color = "#435FA1".composeColor(), fontSize = 14.sp))
                    .toAnnotatedString()

            )
            Icon(
                painter = R.drawable.img_blast_store_code_setting_arrow_right.composePaint(),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 4.5.dp)
                    .size(6.dp, 10.dp),
                tint = "#435FA1".composeColor()
            )
        }
    }
}
