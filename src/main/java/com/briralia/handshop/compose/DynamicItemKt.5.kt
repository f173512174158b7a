package com.briralia.handshop.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

// Title line of a dynamic post; file posts get a file-type icon in front of the text.
@Composable
fun DynamicTitle(dynamicInfo: DynamicInfo) {
    val (title, inlineContent) = if (dynamicInfo.isFile) {
        val inlineId = "iconId"
        buildAnnotatedString {
            // The placeholder id must match the key in the inlineContent map below, or the icon is
            // not drawn. The icon comes before the text, so ellipsis truncation only ever cuts the
            // title.
            appendInlineContent(inlineId, "fileTypeIcon")
            append(dynamicInfo.contentOfType.orEmpty())
        } to mapOf(
            inlineId to InlineTextContent(
                Placeholder(
                    width = 1.em,
                    height = 1.em,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                )
            ) {
                // The placeholder is 1em square, so at 14sp the icon box is 14sp wide and tall and
                // follows any font-size change.
                Image(
                    painter = composePaint(
                        when (dynamicInfo.fileFormatType) {
                            // Format types 2, 3 and 4 pick the PPT, Excel and PDF icons. Every
                            // other value, including unknown ones, falls back to the Word icon.
                            2 -> {
                                R.mipmap.ic_file_type_ppt
                            }
                            3 -> {
                                R.mipmap.ic_file_type_excel
                            }
                            4 -> {
                                R.mipmap.ic_file_type_pdf
                            }
                            else -> {
                                R.mipmap.ic_file_type_word
                            }
                        }
                    ), contentDescription = ""
                )
            }
        )
    } else {
        // Posts that are not files get no inline map, so the title is plain text.
        AnnotatedString(dynamicInfo.contentOfType.orEmpty()) to emptyMap<String, InlineTextContent>()
    }
    Text(
        text = title,
        color = composeColor(R.color.black_222222),
        fontSize = 14.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        inlineContent = inlineContent
    )
}

// Tappable link to the activity, marketing item, product, live or DIY page related to the post.
@Composable
fun DynamicRelationLink(dynamicInfo: DynamicInfo, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Branch order sets priority: an activity wins over marketing, then product, live and DIY
    // page. Only the first match is shown.
    val (text, relationIcon) = when {
        dynamicInfo.haveRelativeActivity() -> {
            dynamicInfo.brandActivityDto.activityName to R.drawable.img_moment_activity
        }
        dynamicInfo.haveRelativeMarketing() -> {
            dynamicInfo.marketingInfo.title to R.drawable.img_moment_activity
        }
        dynamicInfo.haveRelativeProduct() -> {
            // Only the first related product's name is shown.
            dynamicInfo.relateProducts[0].productName to R.drawable.img_moment_goods
        }
        dynamicInfo.haveRelativeLive() -> {
            dynamicInfo.relateLiveInfo.name to R.mipmap.img_moment_live
        }
        dynamicInfo.haveDiyPageInfo() -> {
            dynamicInfo.diyPageInfo.name to R.drawable.icon_task_link
        }
        else -> {
            // With no relation, nothing is rendered.
            null to null
        }
    }
    // The link is also skipped when the chosen name itself is null.
    if (text != null) {
        val inlineId = "iconId"
        val (title, inlineContent) = if (relationIcon != null) {
            buildAnnotatedString {
                appendInlineContent(inlineId, "linkIcon")
                append(text)
            } to mapOf(
                inlineId to InlineTextContent(
                    Placeholder(
                        width = 1.em,
                        height = 1.em,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    // The 3dp end padding leaves a gap between icon and text inside the 1em box.
                    // ContentScale.Inside only shrinks the icon and never enlarges it.
                    Image(
                        painter = composePaint(relationIcon), contentDescription = "",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(end = 3.dp),
                        contentScale = ContentScale.Inside
                    )
                }
            )
        } else {
            AnnotatedString(text) to emptyMap<String, InlineTextContent>()
        }
        Text(
            text = title,
            modifier = modifier.noRippleClick {
                onClick.invoke()
            },
            color = Color(android.graphics.Color.parseColor("#5D77B6")),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            inlineContent = inlineContent
        )
    }
}
