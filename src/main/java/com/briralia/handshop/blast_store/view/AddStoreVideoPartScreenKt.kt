package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

@WhiteBGPreviews
@Composable
fun ColumnScope.ImageEmptyHint(
    onClick: () -> Unit = {}
) {
    // Weight 1f takes the parent Column's leftover height, which is why this is a ColumnScope
    // extension. It can only be called inside a Column.
    Column(modifier = Modifier
        .fillMaxWidth()
        .weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The arrangement is Top, so the 161dp top padding alone sets how far down the hint sits.
        // The 15dp bottom padding is the gap above the text.
        Image(painter = composePaint(R.drawable.ic_blast_store_image_part_empty), contentDescription = null, modifier = Modifier.padding(top = 161.dp, bottom = 15.dp))
        Row(modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The two trailing spaces are part of the text, so they widen the wrap-content Row.
            Text(text = "暂无图片素材  ", color = composeColor(R.color.gray_aaaaaa), fontSize = 14.sp)
        }
    }
}
