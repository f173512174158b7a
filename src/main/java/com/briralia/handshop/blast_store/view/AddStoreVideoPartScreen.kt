package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

// Empty-state hint shown when no video materials have been added yet.
@Composable
@WhiteBGPreviews
fun ColumnScope.VideoEmptyHint(
    onClick: () -> Unit = {}
) {
    // weight(1f) takes the height left in the parent Column, which is why this is a ColumnScope
    // extension and must be called inside one.
    Column(
        modifier = Modifier.fillMaxWidth().weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding before the background acts as an outer margin; padding after it sits inside the
        // white rounded card.
        Column(
            modifier = Modifier.width(280.dp).padding(top = 44.dp, bottom = 16.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(top = 25.dp, bottom = 27.dp), horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = "上传的视频素材将用于合成作品",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
            )
            // A null description leaves the picture out of accessibility services, since the text
            // above already carries the meaning.
            Image(
                painter = composePaint(R.drawable.ic_blast_store_video_part_empty),
                contentDescription = null, modifier = Modifier.padding(start = 15.dp, top = 15.dp)
            )
        }
        // Sized to its content, so the parent's horizontal centering places this label under the
        // card.
        Row(
            modifier = Modifier.wrapContentWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "暂无视频素材",
                color = composeColor(R.color.gray_aaaaaa),
                fontSize = 14.sp,
            )
        }
    }
}
