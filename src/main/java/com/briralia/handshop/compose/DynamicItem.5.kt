package com.briralia.handshop.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

// Composables that render icon-and-text items and the outlined action buttons used in the dynamic list.
@Composable
fun IconText(
    modifier: Modifier = Modifier,
    textColor: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    contentList: List<Any>
) {
    // Inline icon placeholders keyed by tag; an empty list yields empty text and no icons.
    val idMap = mutableMapOf<String, InlineTextContent>()
    val text = buildAnnotatedString {
        // Elements other than AnnotatedString, String or Int are skipped without output.
        contentList.forEachIndexed { index, any ->
            when (any) {
                is AnnotatedString -> {
                    append(any)
                }
                is String -> {
                    append(any)
                }
                is Int -> {
                    // An Int is treated as a drawable resource id and rendered through
                    // composePaint.
                    val r = any
                    // The tag includes the list index, so repeated ids at different positions
                    // still get distinct entries in idMap.
                    val tag = "icon$index"
                    // The alternate text stands in for the icon only if no inline content is found
                    // for the tag.
                    appendInlineContent(tag, "iconText$index")
                    idMap[tag] =
                        InlineTextContent(
                            Placeholder(
                                width = 1.em,
                                height = 1.em,
                                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                            )
                        ) {
                            // The 1em placeholder scales with fontSize, so icons stay the height
                            // of the surrounding text.
                            Image(
                                painter = r.composePaint(),
                                contentDescription = "",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Inside
                            )
                        }
                }
            }
        }
    }
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        fontSize = fontSize,
        overflow = overflow,
        maxLines = maxLines,
        inlineContent = idMap,
    )
}
@Composable
fun SyncToMyDynamicBtn(isSync: Boolean, onClick: () -> Unit) {
    val text: String
    val textColor: Color
    val stokeColor: Color
    if (isSync) {
        text = "已同步"
        textColor = R.color.grey_888888.composeColor()
        stokeColor = R.color.gray_dddddd.composeColor()
    } else {
        text = "同步到我的素材"
        textColor = R.color.black_222222.composeColor()
        stokeColor = R.color.gray_dddddd.composeColor()
    }
    // Disabled once synced, so onClick cannot fire again for an item already synced.
    OutlinedButton(
        modifier = Modifier
            .height(28.dp),
        onClick = onClick,
        enabled = !isSync,
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(0.5.dp, stokeColor),

        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.White,
            contentColor = Color.White,
            disabledBackgroundColor = Color.White,
            disabledContentColor = Color.White
        ),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
    ) {
        // The explicit color here overrides the white contentColor, keeping the label visible in
        // both states.
        Text(
            text = text,
            color = textColor,
            fontSize = 12.sp,
            letterSpacing = 0.5.sp
        )
    }
}

@Composable
fun SpreadBtn(isFileType: Boolean, onClick: () -> Unit) {
    // Hidden for file items and for admin-client users; DownloadBtn covers the file case.
    if(!isFileType && !AccountHelper.getUser().isAdminClient()){
        // Padding comes before the button's own border, so the 10dp acts as a gap from the
        // preceding button.
        OutlinedButton(
            modifier = Modifier
                .height(28.dp)
                .padding(start = 10.dp),
            onClick = onClick,
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(0.5.dp, R.color.theme_button_color.composeColor()),

            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
        ) {
            // The label comes from the current user's altPopularizeText rather than a fixed
            // string.
            Text(
                text = AccountHelper.getUser().altPopularizeText,
                color = R.color.theme_button_color.composeColor(),
                fontSize = 12.sp,
                letterSpacing = 0.5.sp
            )
        }
    }

}

@Composable
fun DownloadBtn(isFileType: Boolean, onClick: () -> Unit) {
    /// 文件类型展示下载按钮
    if (isFileType) {
        OutlinedButton(
            modifier = Modifier
                .height(28.dp)
                .padding(start = 10.dp),
            onClick = onClick,
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(0.5.dp, R.color.theme_button_color.composeColor()),

            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
        ) {
            Text(
                text = "下载",
                color = R.color.theme_button_color.composeColor(),
                fontSize = 12.sp,
                letterSpacing = 0.5.sp
            )
        }
    }


}
