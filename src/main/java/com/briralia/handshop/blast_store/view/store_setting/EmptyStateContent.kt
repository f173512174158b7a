/*
 * Renders an empty-data placeholder as a composable lambda with a BoxScope receiver, so a caller
 * can invoke it inside a Box. It stacks an image above a row that holds gray prompt text followed
 * by a blue clickable link. The link ends in an inline Icon() slot. Tapping the link runs
 * AddWorkClickAction with the view model and activity that the class holds, and shows no ripple.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

class EmptyStateContent(
    private val vm: BSCSettingVM,
    private val act: FragmentActivity
) : @Composable BoxScope.() -> Unit {
    @Composable
    override fun invoke(refresh: BoxScope) {
        Column(
            modifier = with(refresh) {
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painter =R.drawable.empty_data.composePaint(), contentDescription = "")
            Row(verticalAlignment = Alignment.Top) {
                Text(text = "暂无数据，", color = R.color.gray_aaaaaa.composeColor(), fontSize = 14.sp)
                // The text list mixes a plain String with an MInlineTextContent, so the link label
                // and its icon render as one span.
                SpannableText(
                    text = arrayListOf<Any>(
                        "去添加",
                        MInlineTextContent(content = { Icon() })
                    ),
                    modifier = Modifier.noRippleClick(action = AddWorkClickAction(vm, act)),
                    color = R.color.color_435fa1.composeColor(),
                    fontSize = 14.sp
                )
            }
        }
    }
}
