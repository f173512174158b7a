/*
 * Renders the opening block of a plan detail list from one plan held in a Compose State: a cover
 * image with an optional stats strip, a white card with title, optional subtitle and optional
 * poster, a grey divider, and a fixed upload hint. Every read goes through dataState.value inside
 * the composable, so replacing the entity recomposes the whole block.
 */
package com.briralia.handshop.douyin_followed.ui.plan

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.briralia.handshop.R
import com.briralia.handshop.douyin_followed.entity.PlanEntity
import com.briralia.handshop.douyin_followed.ui.theme.color_888888
import com.briralia.handshop.douyin_followed.ui.theme.color_F4F4F4
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.ImageProxy

/**
 * 计划详情-列表首项（封面、标题、上传说明）
 */
internal class PlanDetailPageItem(
    private val dataState: State<PlanEntity?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        //封面
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(211.dp)
        ) {
            // A null entity or coverUrl becomes an empty string, which still goes through
            // ImageProxy.makeHttpUrl; Crop fills the 211dp box and trims any overflow.
            AsyncImage(
                model = ImageProxy.makeHttpUrl(dataState.value?.coverUrl ?: ""),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Unlike the safe calls around it, this branch and the text below use !!, so the
            // entity must be non-null once the cover is composed; the strip shows only when
            // dataShow.isTrue().
            if (dataState.value!!.dataShow.isTrue()) {
                // A 25dp translucent black band pinned to the cover's bottom edge keeps the white
                // text legible over the image.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(25.dp)
                        .background(color = Color(0x4d000000))
                        .align(alignment = Alignment.BottomCenter)
                ) {
                    // Three counts, each formatted by autoIndent and separated by fixed runs of
                    // spaces; one line with ellipsis keeps long values inside the 25dp band.
                    Text(
                        text = "使用量${dataState.value!!.usageNum.autoIndent()}     点赞${dataState.value!!.likeNum.autoIndent()}     播放${dataState.value!!.playNum.autoIndent()}  ",
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterStart)
                            .padding(horizontal = 10.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White)
                .padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = dataState.value?.title ?: "",
                color = Color.Black,
                fontSize = 16.sp,
            )

            // Read once into a local so the check and the Text below use the same value.
            val subTitle = dataState.value?.subTitle
            if (subTitle.isNullOrEmpty().not()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = subTitle ?: "",
                    color = color_888888,
                    fontSize = 12.sp,
                    lineHeight = 15.sp,
                )
            }

            val posterUrl = dataState.value?.posterUrl
            // TextUtils.isEmpty treats null and "" alike, so both skip the poster; unlike the
            // cover, this URL reaches the loader without ImageProxy.
            if (TextUtils.isEmpty(posterUrl).not()) {
                // Height follows from width and ratio: a 345dp-wide content area gives 345 /
                // 1.517094 ≈ 227dp, cropped to fit.
                AsyncImage(
                    model = posterUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 15.dp)
                        .fillMaxWidth()
                        .aspectRatio(1.517094f), // 宽 : 高
                    contentScale = ContentScale.Crop,
                )
            }
        }


        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
                .background(color = color_F4F4F4)
        )

        // Bottom padding is 5dp rather than 15dp, leaving less space under the hint than above it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White)
                .padding(start = 15.dp, end = 15.dp, top = 15.dp, bottom = 5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "上传视频素材，自动合成作品",
                color = Color.Black,
                fontSize = 16.sp
            )
            // This grey comes from a resource via composeColor, while the subtitle uses the theme
            // constant color_888888.
            Text(
                text = "系统自动基于成功模板快速合成有流量的视频",
                modifier = Modifier.padding(top = 6.dp),
                color = composeColor(R.color.grey_888888),
                fontSize = 12.sp
            )
        }
    }
}
