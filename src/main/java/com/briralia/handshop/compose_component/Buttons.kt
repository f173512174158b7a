/*
 * Draws the app's pill-shaped buttons as Compose boxes, with centred content on a horizontal
 * gradient, a plain clipped shape or a padded bottom strip. The list-first GradientButton overload
 * and BottomButton both delegate to the main GradientButton, which resolves its many alias
 * parameters before drawing. Clicks are passed to noRippleClick.
 */
package com.briralia.handshop.compose_component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.composelib.component.noRippleClick

/** The red-to-orange gradient of the main buttons. */
val colorsRedToOrange: List<Color> = listOf(Color(0xFFF23F44), Color(0xFFFC6B3F))

/**
 * A button on a horizontal gradient: its text (or content) centred. The gradient and the click go
 * by several names in the callers; any one of them is used.
 */
@Composable
fun GradientButton(
    text: String? = null,
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    textColor: Color = Color.White,
    textSize: TextUnit = 15.sp,
    textFontSize: TextUnit = textSize,
    colors: List<Color>? = null,
    colorsList: List<Color>? = null,
    gradientColor: List<Color>? = null,
    gradientColors: List<Color>? = null,
    gradientColorList: List<Color>? = null,
    gradientBrush: List<Color>? = null,
    shape: Shape = RoundedCornerShape(20.dp),
    gradientShape: Shape = shape,
    alpha: Float = 1f,
    enabled: Boolean = true,
    onClickAction: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    textContent: (@Composable () -> Unit)? = null,
    content: (@Composable BoxScope.() -> Unit)? = null,
) {
    // The first non-null of the six colour lists wins, checked in parameter order. The
    // red-to-orange list is used only when all six are null.
    val gradient = colors ?: colorsList ?: gradientColor ?: gradientColors ?: gradientColorList ?: gradientBrush ?: colorsRedToOrange
    // Modifier order matters here. The caller's modifier comes first, then alpha fades everything,
    // and clip comes before background so the gradient stays inside gradientShape. A one-colour
    // list such as [red] is doubled to [red, red] so the brush gets two stops and paints solid
    // red. onClick is preferred over onClickAction, and when both are null the tap invokes
    // nothing.
    Box(
        modifier = modifier
            .alpha(alpha)
            .clip(gradientShape)
            .background(Brush.horizontalGradient(if (gradient.size > 1) gradient else gradient + gradient), gradientShape)
            .noRippleClick(enabled = enabled) { (onClick ?: onClickAction)?.invoke() },
        contentAlignment = Alignment.Center,
    ) {
        // Only one child is drawn, chosen in the order content, textContent, text. With all three
        // null the box is empty. textSize reaches the Text only through textFontSize's default.
        when {
            content != null -> content()
            textContent != null -> textContent()
            text != null -> Text(text = text, modifier = textModifier, color = textColor, fontSize = textFontSize)
        }
    }
}

/** The same button with the gradient colours given first. */
@Composable
fun GradientButton(
    gradient: List<Color>,
    modifier: Modifier = Modifier,
    text: String? = null,
    textColor: Color = Color.White,
    textSize: TextUnit = 15.sp,
    shape: Shape = RoundedCornerShape(20.dp),
    alpha: Float = 1f,
    onClick: (() -> Unit)? = null,
    textContent: (@Composable () -> Unit)? = null,
    content: (@Composable BoxScope.() -> Unit)? = null,
) = GradientButton(
    text = text, modifier = modifier, textColor = textColor, textSize = textSize, colors = gradient,
    shape = shape, alpha = alpha, onClick = onClick, textContent = textContent, content = content
)

/** A rounded gradient button whose content (or rightView) sits in its centre. */
@Composable
fun GradientBtn(
    modifier: Modifier = Modifier,
    rightView: (@Composable () -> Unit)? = null,
    content: (@Composable BoxScope.() -> Unit)? = null,
) {
    // RoundedCornerShape(50) means 50 percent corners, which gives a pill.
    Box(
        modifier = modifier.clip(RoundedCornerShape(50)).background(Brush.horizontalGradient(colorsRedToOrange)),
        contentAlignment = Alignment.Center,
    ) {
        // Both slots are children of the same centre-aligned Box, so content and rightView overlap
        // unless the caller places them apart.
        content?.invoke(this)
        rightView?.invoke()
    }
}

/** A plain rounded button whose look comes from the modifier; its content sits in its centre. */
@Composable
fun CommonBtn(
    modifier: Modifier = Modifier,
    rightView: (@Composable () -> Unit)? = null,
    content: (@Composable BoxScope.() -> Unit)? = null,
) {
    // The caller's modifier precedes clip in the chain, so a background set there is not bounded
    // by the rounded shape.
    Box(modifier = modifier.clip(RoundedCornerShape(50)), contentAlignment = Alignment.Center) {
        content?.invoke(this)
        rightView?.invoke()
    }
}

/** The wide button at a page's bottom. The text and the click go by several names. */
@Composable
fun BottomButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    btnText: String? = null,
    title: String? = null,
    onClick: (() -> Unit)? = null,
    buttonClick: (() -> Unit)? = null,
) {
    // A full-width white strip, padded 15 dp at the sides and 10 dp vertically, surrounds a 40 dp
    // tall gradient button.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 15.dp, vertical = 10.dp)
    ) {
        // The text falls back through text, btnText and title. If all three are null, an empty
        // string still takes the text branch. onClick is preferred over buttonClick.
        GradientButton(
            text = text ?: btnText ?: title ?: "",
            modifier = Modifier.fillMaxWidth().height(40.dp),
            onClick = onClick ?: buttonClick,
        )
    }
}
