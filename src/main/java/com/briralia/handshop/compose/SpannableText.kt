package com.briralia.handshop.compose

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em

/**
 * A composable placed inside a [SpannableText] line, in a slot of [width] x [height]; [content]
 * gets the slot's id.
 */
class MInlineTextContent(
    val width: TextUnit = 1.em,
    val height: TextUnit = 1.em,
    val content: @Composable (String) -> Unit
) {
    /** A slot [width] wide (1em where that is null) and 1em high. */
    constructor(width: TextUnit?, content: @Composable (String) -> Unit) : this(width ?: 1.em, 1.em, content)

    /** The form with the slot's sizes named placeholderWidth / placeholderHeight. */
    constructor(content: @Composable (String) -> Unit, placeholderWidth: TextUnit, placeholderHeight: TextUnit) :
            this(placeholderWidth, placeholderHeight, content)
}

/**
 * One text made of parts in order: a String or other CharSequence, an AnnotatedString or its Builder
 * (as span() gives; keeps its styles), or an [MInlineTextContent] (an inline composable, e.g. an icon). Any other part is shown
 * by its toString().
 */
@Composable
fun SpannableText(
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    text: List<Any>,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    style: TextStyle = LocalTextStyle.current
) {
    val inlineContent = HashMap<String, InlineTextContent>()
    val annotated = buildAnnotatedString {
        text.forEachIndexed { index, part ->
            when (part) {
                is MInlineTextContent -> {
                    val id = "inline_$index"
                    appendInlineContent(id, "[icon]")
                    inlineContent[id] = InlineTextContent(
                        Placeholder(part.width, part.height, PlaceholderVerticalAlign.TextCenter),
                        part.content
                    )
                }
                is AnnotatedString -> append(part)
                is AnnotatedString.Builder -> append(part.toAnnotatedString())
                is CharSequence -> append(part.toString())
                else -> append(part.toString())
            }
        }
    }
    Text(
        text = annotated,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        lineHeight = lineHeight,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
        inlineContent = inlineContent,
        style = style
    )
}

/** The forms whose parts are named textList, list, texts, lines, spans or spannableStringBuilder. */
@Composable
fun SpannableText(
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    textList: List<Any>? = null,
    list: List<Any>? = null,
    texts: List<Any>? = null,
    lines: List<Any>? = null,
    spans: List<Any>? = null,
    spannableStringBuilder: List<Any>? = null,
) = SpannableText(
    modifier = modifier, color = color, fontSize = fontSize,
    text = textList ?: list ?: texts ?: lines ?: spans ?: spannableStringBuilder ?: emptyList(),
    fontWeight = fontWeight, lineHeight = lineHeight, textAlign = textAlign
)

/** A slot [size] wide and 1em high. */
fun MInlineTextContent(size: TextUnit, content: @Composable (String) -> Unit) = MInlineTextContent(size, 1.em, content)

/** The form that names the parts [content] (AddWorksItemRow). */
@Composable
fun SpannableText(content: List<Any>, fontSize: TextUnit, color: Color, lineHeight: TextUnit, modifier: Modifier = Modifier) =
    SpannableText(modifier = modifier, color = color, fontSize = fontSize, text = content, lineHeight = lineHeight)
