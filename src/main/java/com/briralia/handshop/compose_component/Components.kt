/*
 * Shared Compose building blocks for the app's pages: a text field, input filters, switches, a
 * dialog, a shadowed box, a bottom popup scaffold, grids, a Glide-backed image painter, a slider
 * and a pull-to-refresh wrapper. Many components take one setting under several parameter names
 * and resolve them with an elvis chain, where the first non-null name wins. The three MTextField
 * overloads all forward to MTextFieldImpl. TextFieldFilter chains TextInputFilter steps into a
 * change callback. PopupState drives BottomExposedSlideInPopupScaffold, and NineGridImageVIew
 * draws each picture through a GlidePainter built by rememberGlidePainterOf.
 */
package com.briralia.handshop.compose_component

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.LifecycleOwner
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.utils.ImageProxy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.accompanist.drawablepainter.DrawablePainter

/** Preview on a white background. */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
annotation class WhiteBGPreviews

// ---------------------------------------------------------------- text field

private fun Any?.toAnnotated(): AnnotatedString? = when (this) {
    // A null placeholder stays null, so no placeholder is drawn; a builder is frozen into a
    // string, and any other value is shown through toString, so an Int 5 shows as "5".
    null -> null
    is AnnotatedString -> this
    is AnnotatedString.Builder -> toAnnotatedString()
    else -> AnnotatedString(toString())
}

/** The app's one-line or multi-line text field with a placeholder. */
object MTextFieldObject {

    /**
     * The text is value (or state, v); the placeholder is placeholder (or hint, hintText): an
     * AnnotatedString, its builder, or text. The two alignments after the placeholder place the
     * text and the placeholder (contentAlignment, textAlignment and hintAlignment,
     * placeholderTextAlign are the same). onValueChange, onValueChanged, onTextChanged and
     * textFilter are the same change callback; isValidInput can refuse a change. Callers name the
     * first and third arguments text/placeholder or textDataObj/placeholderSpan too: those forms
     * are the overloads below, so a call may go on positionally after them.
     */
    @Composable
    fun MTextField(
        value: String? = null,
        modifier: Modifier = Modifier,
        placeholder: Any? = null,
        alignment: Alignment? = null,
        placeholderAlignment: Alignment? = null,
        state: String? = null,
        v: String? = null,
        hint: Any? = null,
        hintText: Any? = null,
        hintAlignment: Alignment? = null,
        placeholderTextAlign: Alignment? = null,
        contentAlignment: Alignment? = null,
        textAlignment: Alignment? = null,
        textStyle: TextStyle? = null,
        inputStyle: TextStyle? = null,
        fontStyle: TextStyle? = null,
        singleLine: Boolean = false,
        maxLines: Int = Int.MAX_VALUE,
        enabled: Boolean = true,
        enable: Boolean = enabled,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
        keyboardActions: KeyboardActions = KeyboardActions.Default,
        isValidInput: ((String) -> Boolean)? = null,
        textFilter: ((String) -> Unit)? = null,
        onValueChanged: ((String) -> Unit)? = null,
        onTextChanged: ((String) -> Unit)? = null,
        onValueChange: ((String) -> Unit)? = null,
    ) {
        // The resolution of the aliases happens in MTextFieldImpl, so every overload behaves the
        // same once its first argument is mapped to value.
        MTextFieldImpl(
            value, modifier, placeholder, alignment, placeholderAlignment, state, v, hint, hintText, hintAlignment, placeholderTextAlign,
            contentAlignment, textAlignment, textStyle, inputStyle, fontStyle, singleLine, maxLines, enabled, enable,
            keyboardOptions, keyboardActions, isValidInput, textFilter, onValueChanged, onTextChanged, onValueChange
        )
    }

    /** MTextField with the text named text. */
    @Composable
    @JvmName("MTextFieldOfText")
    fun <S : String?> MTextField(
        text: S,
        modifier: Modifier = Modifier,
        placeholder: Any? = null,
        alignment: Alignment? = null,
        placeholderAlignment: Alignment? = null,
        state: String? = null,
        v: String? = null,
        hint: Any? = null,
        hintText: Any? = null,
        hintAlignment: Alignment? = null,
        placeholderTextAlign: Alignment? = null,
        contentAlignment: Alignment? = null,
        textAlignment: Alignment? = null,
        textStyle: TextStyle? = null,
        inputStyle: TextStyle? = null,
        fontStyle: TextStyle? = null,
        singleLine: Boolean = false,
        maxLines: Int = Int.MAX_VALUE,
        enabled: Boolean = true,
        enable: Boolean = enabled,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
        keyboardActions: KeyboardActions = KeyboardActions.Default,
        isValidInput: ((String) -> Boolean)? = null,
        textFilter: ((String) -> Unit)? = null,
        onValueChanged: ((String) -> Unit)? = null,
        onTextChanged: ((String) -> Unit)? = null,
        onValueChange: ((String) -> Unit)? = null,
    ) {
        // S erases to String on the JVM, which would give this overload the same signature as the
        // one above; the JvmName keeps the two apart.
        MTextFieldImpl(
            text, modifier, placeholder, alignment, placeholderAlignment, state, v, hint, hintText, hintAlignment, placeholderTextAlign,
            contentAlignment, textAlignment, textStyle, inputStyle, fontStyle, singleLine, maxLines, enabled, enable,
            keyboardOptions, keyboardActions, isValidInput, textFilter, onValueChanged, onTextChanged, onValueChange
        )
    }

    /** MTextField with the text named textDataObj and the placeholder placeholderSpan. */
    @Composable
    @JvmName("MTextFieldOfTextDataObj")
    fun <S : CharSequence?> MTextField(
        textDataObj: S,
        modifier: Modifier = Modifier,
        placeholderSpan: Any? = null,
        alignment: Alignment? = null,
        placeholderAlignment: Alignment? = null,
        state: String? = null,
        v: String? = null,
        hint: Any? = null,
        hintText: Any? = null,
        hintAlignment: Alignment? = null,
        placeholderTextAlign: Alignment? = null,
        contentAlignment: Alignment? = null,
        textAlignment: Alignment? = null,
        textStyle: TextStyle? = null,
        inputStyle: TextStyle? = null,
        fontStyle: TextStyle? = null,
        singleLine: Boolean = false,
        maxLines: Int = Int.MAX_VALUE,
        enabled: Boolean = true,
        enable: Boolean = enabled,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
        keyboardActions: KeyboardActions = KeyboardActions.Default,
        isValidInput: ((String) -> Boolean)? = null,
        textFilter: ((String) -> Unit)? = null,
        onValueChanged: ((String) -> Unit)? = null,
        onTextChanged: ((String) -> Unit)? = null,
        onValueChange: ((String) -> Unit)? = null,
    ) {
        // Any CharSequence, such as a spanned string, is flattened with toString, so its styling
        // is not kept in the field's text.
        MTextFieldImpl(
            textDataObj?.toString(), modifier, placeholderSpan, alignment, placeholderAlignment, state, v, hint, hintText, hintAlignment, placeholderTextAlign,
            contentAlignment, textAlignment, textStyle, inputStyle, fontStyle, singleLine, maxLines, enabled, enable,
            keyboardOptions, keyboardActions, isValidInput, textFilter, onValueChanged, onTextChanged, onValueChange
        )
    }

    /**
     * The shared body of the overloads: it picks one value per aliased setting and builds a
     * BasicTextField whose text always comes from the caller.
     */
    @Composable
    private fun MTextFieldImpl(
        value: String?,
        modifier: Modifier,
        placeholder: Any?,
        alignment: Alignment?,
        placeholderAlignment: Alignment?,
        state: String?,
        v: String?,
        hint: Any?,
        hintText: Any?,
        hintAlignment: Alignment?,
        placeholderTextAlign: Alignment?,
        contentAlignment: Alignment?,
        textAlignment: Alignment?,
        textStyle: TextStyle?,
        inputStyle: TextStyle?,
        fontStyle: TextStyle?,
        singleLine: Boolean,
        maxLines: Int,
        enabled: Boolean,
        enable: Boolean,
        keyboardOptions: KeyboardOptions,
        keyboardActions: KeyboardActions,
        isValidInput: ((String) -> Boolean)?,
        textFilter: ((String) -> Unit)?,
        onValueChanged: ((String) -> Unit)?,
        onTextChanged: ((String) -> Unit)?,
        onValueChange: ((String) -> Unit)?,
    ) {
        // Precedence is value, then state, then v, and an empty string when all are null. With
        // value null and state "ab", the field shows "ab".
        val current = value ?: state ?: v ?: ""
        // The placeholder is chosen in the order placeholder, hint, hintText before being turned
        // into an AnnotatedString.
        val hintValue = (placeholder ?: hint ?: hintText).toAnnotated()
        // Without any style argument, text is 14sp in dark grey; the placeholder later reuses this
        // style with only its colour changed.
        val style = textStyle ?: inputStyle ?: fontStyle ?: TextStyle(fontSize = 14.sp, color = Color(0xFF222222))
        // Alignment of the text inside the decoration box falls back to vertically centred at the
        // start edge.
        val align = alignment ?: contentAlignment ?: textAlignment ?: Alignment.CenterStart
        // The field is controlled: it only displays current, so an edit shows up only if a
        // callback passes it back into the caller's state. When isValidInput returns false, or
        // when no callback is given, the typed change is dropped and the old text stays. Of the
        // four callback names, onValueChange wins and textFilter is used last.
        BasicTextField(
            value = current,
            onValueChange = { new ->
                if (isValidInput == null || isValidInput(new)) {
                    (onValueChange ?: onValueChanged ?: onTextChanged ?: textFilter)?.invoke(new)
                }
            },
            modifier = modifier,
            enabled = enabled && enable,
            textStyle = style,
            singleLine = singleLine,
            maxLines = if (singleLine) 1 else maxLines,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            decorationBox = { inner ->
                Box(contentAlignment = align) {
                    // The placeholder is drawn only while the shown text is empty, and only when
                    // some placeholder was given.
                    if (current.isEmpty() && hintValue != null) {
                        // The placeholder alignment falls back through hintAlignment and
                        // placeholderTextAlign to the text's own alignment.
                        Box(
                            Modifier.align(placeholderAlignment ?: hintAlignment ?: placeholderTextAlign ?: align)
                        ) { Text(text = hintValue, style = style.copy(color = Color(0xFFAAAAAA)).merge(TextStyle())) }
                    }
                    // The inner field is drawn after the placeholder, so the cursor and text sit
                    // on top of it.
                    inner()
                }
            }
        )
    }
}

// ---------------------------------------------------------------- text filters

/** Turns typed text into allowed text. */
interface TextInputFilter {
    /**
     * Each step returns the text it allows; callers usually chain several steps through
     * TextFieldFilter.
     */
    fun filter(text: String): String
}

/** At most maxLength characters. */
class LengthFilter(private val maxLength: Int) : TextInputFilter {
    /**
     * Keeps the first maxLength characters; maxLength must be zero or more, since substring throws
     * for a negative end.
     */
    override fun filter(text: String): String = if (text.length > maxLength) text.substring(0, maxLength) else text
}

/** No emoji or other symbols outside the basic planes. */
class EmojiFilter : TextInputFilter {
    /**
     * Drops every UTF-16 surrogate, which removes all characters outside the Basic Multilingual
     * Plane, and also drops characters whose Unicode type is OTHER_SYMBOL.
     */
    override fun filter(text: String): String =
        text.filter { !Character.isSurrogate(it) && Character.getType(it) != Character.OTHER_SYMBOL.toInt() }
}

/** A number of at most integerLength integer digits and decimalLength decimals; allowZero lets "0" stand alone. */
class NumFilter(private val integerLength: Int, private val decimalLength: Int, private val allowZero: Boolean = true) : TextInputFilter {
    /**
     * Keeps digits and, only when decimals are allowed, dots. Then it limits the integer part,
     * strips its leading zeros and limits the decimals. Example with integerLength 3 and
     * decimalLength 2: "00123.4567" becomes "001", then "1", then "1.45".
     */
    override fun filter(text: String): String {
        // With decimalLength 0 every dot is removed, so parts below always has a single element.
        val cleaned = text.filter { it.isDigit() || (decimalLength > 0 && it == '.') }
        // Only the text before the first dot and between the first and second dots is kept;
        // "1.2.3" becomes "1.2".
        val parts = cleaned.split('.')
        var integer = parts[0].take(integerLength)
        // A lone "0" is left alone, and "000" collapses to "0" rather than to an empty string.
        if (integer.length > 1) integer = integer.trimStart('0').ifEmpty { "0" }
        // With allowZero false, only a bare "0" is cleared; "0." and "0.5" keep their leading
        // zero.
        if (!allowZero && integer == "0" && parts.size == 1) integer = ""
        // A trailing dot survives, so "12." stays "12." and the user can go on typing decimals.
        return if (parts.size > 1 && decimalLength > 0) integer + "." + parts[1].take(decimalLength) else integer
    }
}

/** Runs typed text through the filters in order. */
class TextFieldFilter(private vararg val filters: TextInputFilter) {

    /**
     * Runs the filters left to right, each one receiving the previous result, so order matters;
     * with no filters the text passes through unchanged.
     */
    fun filter(text: String): String = filters.fold(text) { acc, f -> f.filter(acc) }

    /** A change callback that hands on the filtered text. */
    fun onValueChangedDelegate(block: (String) -> Unit): (String) -> Unit = { block(filter(it)) }
}

// ---------------------------------------------------------------- switches

/**
 * An on/off switch. Its state and callback go by several names; shouldCheckAfterClick (and
 * clickable) let a tap flip it.
 */
@Composable
fun SwitchButtonCompose(
    modifier: Modifier = Modifier,
    width: Dp = 40.dp,
    height: Dp = 24.dp,
    thumbSize: Dp = height - 3.dp,
    checkRadius: Dp = thumbSize,
    check: Boolean? = null,
    checked: Boolean? = null,
    changed: Boolean? = null,
    value: Boolean? = null,
    isChecked: Boolean? = null,
    enable: Boolean = true,
    enabled: Boolean = enable,
    clickable: Boolean = true,
    shouldCheckAfterClick: Boolean = true,
    useAnimate: Boolean = true,
    onCheck: ((Boolean) -> Unit)? = null,
    onToggle: ((Boolean) -> Unit)? = null,
    onChange: ((Boolean) -> Unit)? = null,
    onCheckChange: ((Boolean) -> Unit)? = null,
) {
    // The first non-null of the five state names wins, and none means off. The switch keeps no
    // state of its own, so it only moves when the caller passes the new value back.
    val on = check ?: checked ?: changed ?: value ?: isChecked ?: false
    // The thumb never grows past checkRadius.
    val thumb = minOf(thumbSize, checkRadius)
    // The thumb sits with an equal gap from the top and from the near end. With the defaults (40
    // by 24, thumb 21) it rests at 1.5dp when off and at 40 - 21 - 1.5 = 17.5dp when on.
    val offset by animateDpAsState(if (on) width - thumb - (height - thumb) / 2 else (height - thumb) / 2, label = "switch")
    // A tap reports the opposite of the current state through the first non-null callback. Taps
    // are ignored when enabled, clickable or shouldCheckAfterClick is false.
    Box(
        modifier = modifier
            .size(width, height)
            .clip(RoundedCornerShape(50))
            .background(if (on) Color(0xFFF0142D) else Color(0xFFDDDDDD))
            .noRippleClick(enabled = enabled && clickable && shouldCheckAfterClick) {
                (onCheck ?: onToggle ?: onChange ?: onCheckChange)?.invoke(!on)
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // With useAnimate false the same two positions are used directly, so the thumb jumps
        // instead of sliding.
        Box(
            Modifier
                .offset(x = if (useAnimate) offset else if (on) width - thumb - (height - thumb) / 2 else (height - thumb) / 2)
                .size(thumb)
                .clip(CircleShape)
                .background(Color.White)
        )
    }
}

/** A switch with the usual names. */
@Composable
fun SwitchButton(
    modifier: Modifier = Modifier,
    checked: Boolean? = null,
    isChecked: Boolean? = null,
    enabled: Boolean = true,
    onCheckedChange: ((Boolean) -> Unit)? = null,
) = SwitchButtonCompose(modifier = modifier, checked = checked ?: isChecked ?: false, enabled = enabled, onChange = onCheckedChange)

// ---------------------------------------------------------------- dialog and shadow

/** A dialog box; its content is laid out by align in the window. */
@Composable
fun MDialog(
    onDismiss: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    align: Alignment = Alignment.Center,
    content: @Composable BoxScope.() -> Unit,
) {
    // Dismissal runs onDismiss, or onDismissRequest if onDismiss is null. With neither given no
    // callback runs, and the dialog stays as long as the caller keeps composing it.
    Dialog(onDismissRequest = { (onDismiss ?: onDismissRequest)?.invoke() }) {
        // The full-width box lets align place the content horizontally, for example at the bottom
        // or top of the window.
        Box(Modifier.fillMaxWidth(), contentAlignment = align) { content() }
    }
}

/**
 * Its content on a soft shadow: colour (ARGB), blur radius, offsets and spread; the corner radius
 * and extra padding go by several names.
 */
@Composable
fun ShadowBox(
    modifier: Modifier = Modifier,
    shadowColor: Int,
    shadowRadius: Dp = 8.dp,
    cornerRadius: Dp = 0.dp,
    cornersRadius: Dp = cornerRadius,
    roundRect: Dp = cornersRadius,
    roundRectLeft: Dp = roundRect,
    roundRectRight: Dp = roundRect,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    gravityBottom: Dp = 0.dp,
    spread: Dp = 0.dp,
    padding: Dp = 0.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    // drawBehind comes before padding, so the shadow covers the whole box, padding included, while
    // the content is inset by padding.
    Box(
        modifier = modifier.drawBehind {
            // One radius serves all four corners: the larger of roundRectLeft and roundRectRight.
            // gravityBottom simply adds to the vertical offset.
            drawShadow(shadowColor, shadowRadius.toPx(), maxOf(roundRectLeft, roundRectRight).toPx(),
                offsetX.toPx(), (offsetY + gravityBottom).toPx(), spread.toPx())
        }.padding(padding),
        content = content,
    )
}

/**
 * Draws on the platform canvas because Compose's own paint has no shadow layer.
 */
private fun DrawScope.drawShadow(color: Int, blur: Float, radius: Float, dx: Float, dy: Float, spread: Float) {
    // Paint flags are set so that the rounded corners are anti-aliased.
    val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
        // The rectangle itself is transparent, so with a blur only its shadow is visible.
        this.color = android.graphics.Color.TRANSPARENT
        // A blur of zero or less draws the rectangle solid in the shadow colour instead.
        if (blur > 0) setShadowLayer(blur, dx, dy, color) else this.color = color
    }
    // The rectangle grows by spread on every side; a spread of 4 on a 100 by 50 box draws from
    // -4,-4 to 104,54.
    drawContext.canvas.nativeCanvas.drawRoundRect(
        -spread, -spread, size.width + spread, size.height + spread, radius, radius, paint
    )
}

// ---------------------------------------------------------------- popup scaffold

/** Whether a bottom popup is shown. */
@Stable
class PopupState(initial: Boolean = false) {
    /**
     * Held in snapshot state, so composables that read it recompose when it changes; only open,
     * close and toggle can write it.
     */
    var isShow by mutableStateOf(initial)
        private set

    /**
     * Another name for isShow.
     */
    val isVisible: Boolean get() = isShow

    /**
     * Shows the popup's sheet and the scrim behind it.
     */
    fun open() {
        isShow = true
    }

    /**
     * Hides the popup; the scaffold's scrim also calls this when tapped.
     */
    fun close() {
        isShow = false
    }

    /**
     * Flips between shown and hidden.
     */
    fun toggle() {
        isShow = !isShow
    }
}

/**
 * Remembered without a key, so initial counts only on the first composition; later values are
 * ignored.
 */
@Composable
fun rememberPopupState(initial: Boolean = false): PopupState = remember { PopupState(initial) }

/**
 * A page (content / topContent) with a bar at its bottom (bottomContent / sheet) and a sheet
 * (popSheetContent) that slides up above the bar while the popup state is open; visibleHeight of the
 * sheet shows while closed.
 */
@Composable
fun BottomExposedSlideInPopupScaffold(
    modifier: Modifier = Modifier,
    popupState: PopupState,
    visibleHeight: Dp = 0.dp,
    sheetPadding: Dp = 0.dp,
    screen: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    popSheetContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    sheet: (@Composable () -> Unit)? = null,
) {
    // The page and sheet share the weighted top area, and the bottom bar sits below it, so the
    // sheet slides up to the bar and never over it.
    Box(modifier) {
        // The column fills the scaffold so that the weighted box below gets all height the bar
        // leaves.
        Column(Modifier.fillMaxSize()) {
            // Weight 1 gives the page every pixel the bottom bar does not take.
            Box(Modifier.weight(1f)) {
                (screen ?: topContent)?.invoke()
                // While open, a half-transparent scrim covers the page, and a tap on it closes the
                // popup.
                if (popupState.isShow) {
                    Box(Modifier.fillMaxSize().background(Color(0x80000000)).noRippleClick { popupState.close() })
                }
                // The sheet is added after the scrim, so it draws above it and taps on the sheet
                // do not reach the scrim.
                Box(Modifier.align(Alignment.BottomCenter).padding(bottom = sheetPadding)) {
                    // The sheet shows popSheetContent, or content when that is null.
                    SlideUpSheet(popupState.isShow, visibleHeight) { (popSheetContent ?: content)?.invoke() }
                }
            }
            (bottomContent ?: sheet)?.invoke()
        }
    }
}

/**
 * Shows a fixed-height peek of the content while closed and the whole content sliding in while
 * open.
 */
@Composable
private fun SlideUpSheet(visible: Boolean, visibleHeight: Dp, content: @Composable () -> Unit) {
    // Both the peek and the animated copy are pinned to the bottom, so they line up with the bar
    // below.
    Box(contentAlignment = Alignment.BottomCenter) {
        // The peek appears only when closed and visibleHeight is positive; with 0dp nothing shows
        // while closed.
        if (!visible && visibleHeight > 0.dp) {
            // The peek box is exactly visibleHeight tall and cuts off anything drawn below that.
            Box(Modifier.fillMaxWidth().height(visibleHeight).clipToBounds()) {
                // Unbounded wrapping lets the content measure at its full height, so only its top
                // visibleHeight shows, for example the top 60dp of a 300dp sheet.
                Box(Modifier.fillMaxWidth().wrapContentHeight(Alignment.Top, unbounded = true)) { content() }
            }
        }
        // Slides in and out by the sheet's own full height, starting from below. The peek and the
        // open sheet are composed at two different places, so remembered state inside content is
        // not carried between them. During the exit slide, both copies are on screen at once.
        AnimatedVisibility(visible = visible, enter = slideInVertically { it }, exit = slideOutVertically { it }) {
            // Opened content takes its natural height.
            Box(Modifier.fillMaxWidth().wrapContentHeight()) { content() }
        }
    }
}

// ---------------------------------------------------------------- grids and images

/** Children laid out in rows of columns, each column as wide as the row allows. */
@Composable
fun MVerticalGrid(modifier: Modifier = Modifier, columns: Int, content: @Composable () -> Unit) {
    // A custom Layout: every child gets the same cell width, and each row is as tall as its
    // tallest child.
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val cols = columns.coerceAtLeast(1)
        // Integer division leaves any remainder unused at the end: 1000px over 3 columns gives
        // 333px cells and 1px spare.
        val cellWidth = constraints.maxWidth / cols
        // Children may be narrower than a cell but never wider; the parent's height limits pass
        // through unchanged.
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, maxWidth = cellWidth)) }
        // Children are grouped in order into rows of cols; the last row may be short.
        val rowHeights = placeables.chunked(cols).map { row -> row.maxOf { it.height } }
        // The total height is clamped into the parent's range; rows past maxHeight are still
        // placed, below the layout's edge.
        layout(constraints.maxWidth, rowHeights.sum().coerceIn(constraints.minHeight, constraints.maxHeight)) {
            // y is the top of the current row, the sum of the heights of the rows above it.
            var y = 0
            // The same chunking as above, so row r matches rowHeights[r].
            placeables.chunked(cols).forEachIndexed { r, row ->
                row.forEachIndexed { c, p -> p.placeRelative(c * cellWidth, y) }
                // Moves down by this row's height to the next row's top.
                y += rowHeights[r]
            }
        }
    }
}

/** Text tags in rows of two. */
@Composable
fun GridView(bean: List<String>, onItemAction: (String) -> Unit = {}) {
    // The tags are inset 15dp from each side, with 8dp between rows.
    Column(Modifier.fillMaxWidth().padding(horizontal = 15.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Five tags give rows of two, two and one.
        bean.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each tag takes an equal share of the row, has a tinted background, and reports
                // its own text when tapped.
                row.forEach { item ->
                    Box(
                        Modifier.weight(1f).clip(RoundedCornerShape(4.dp)).background(Color(0xFFFFF1F1))
                            .noRippleClick { onItemAction(item) }.padding(vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) { Text(item, fontSize = 12.sp, color = Color(0xFFF0142D)) }
                }
                // An odd last row gets an empty weighted box, so its single tag stays half width
                // instead of filling the row.
                if (row.size < 2) Box(Modifier.weight(1f))
            }
        }
    }
}

/** Up to nine pictures in a 3-column grid (one picture alone is shown larger). */
@Composable
fun NineGridImageVIew(mod: Modifier = Modifier, imageSize: Array<String>, defaultImg: Int) {
    // Pictures past the ninth are not shown.
    val urls = imageSize.take(9)
    // A single picture fills the width as one square; any other count uses three columns.
    val cols = if (urls.size == 1) 1 else 3
    // Rows are 4dp apart.
    Column(mod, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // With four pictures there are two rows: three, then one.
        urls.chunked(cols).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Every row has cols square cells, so a short last row keeps its cells the same
                // size and leaves the unused ones blank.
                for (i in 0 until cols) {
                    // aspectRatio 1 makes each cell as tall as it is wide.
                    Box(Modifier.weight(1f).aspectRatio(1f)) {
                        // Cells with no picture stay empty.
                        row.getOrNull(i)?.let { url ->
                            Image(
                                painter = rememberGlidePainterOf(url, defaultImg),
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Gives one painter per URL, reused across recompositions, with the placeholder set on every call.
 */
@Composable
private fun rememberGlidePainterOf(url: String, placeholderRes: Int): Painter {
    // The Context is read once per composition here.
    val context = androidx.compose.ui.platform.LocalContext.current
    // The LifecycleOwner is read here as well.
    val owner = androidx.compose.ui.platform.LocalLifecycleOwner.current
    // This painter is built from the defaultImg resource and is set as the placeholder below.
    val placeholder = com.briralia.handshop.utils.composePaint(placeholderRes)
    // The painter is keyed only by url, so the context and owner it holds are those of its first
    // composition.
    return remember(url) { GlidePainter(url, context, owner) }.also {
        // The placeholder is set again on every composition, so a changed resource takes effect
        // without a new painter.
        it.setPlaceHolderPainter(placeholder)
        // Called on every composition; load returns early for a URL it has already requested, so
        // Glide is asked only once per URL.
        it.onRemembered()
    }
}

/** A slider from 12 to 48. */
@Composable
fun CustomSeekbar(value: Float, modifier: Modifier = Modifier, onValueChange: (Float) -> Unit) {
    // The range is fixed at 12 to 48; the caller owns the value and must feed each change back.
    Slider(
        value = value,
        onValueChange = onValueChange,
        valueRange = 12f..48f,
        modifier = modifier,
        colors = SliderDefaults.colors(thumbColor = Color.White, activeTrackColor = Color(0xFFF0142D)),
    )
}

// ---------------------------------------------------------------- Glide painter

/**
 * A painter that shows the placeholder until Glide has loaded the picture of the URL (at the given
 * size, 0 for its own), then the picture.
 */
class GlidePainter(
    private var url: String?,
    private var context: Context,
    private var lifecycleOwner: LifecycleOwner,
) : Painter(), RememberObserver {

    /**
     * Width and height in dp for the Glide request; 0 in either one means the picture loads at its
     * own size.
     */
    private var width: Dp = 0.dp
    /**
     * Like width, this applies only to the next load.
     */
    private var height: Dp = 0.dp
    /**
     * This painter is drawn while no picture has arrived.
     */
    private var placeHolder: Painter? = null
    /**
     * Snapshot state, so a picture arriving from Glide causes a redraw.
     */
    private var loaded: Painter? by mutableStateOf(null)
    /**
     * The URL last handed to Glide; it keeps repeated loads of the same URL from starting new
     * requests.
     */
    private var requestedUrl: String? = null
    /**
     * The Glide target that receives the loaded Drawable for this painter.
     */
    private val target = object : CustomTarget<Drawable>() {
        // Replaces whatever was shown with the loaded picture.
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // mutate gives this painter its own drawable state, so changes made through it do not
            // spread to other drawables from the same resource.
            loaded = DrawablePainter(resource.mutate())
        }

        // Clearing leaves the last picture in place, so nothing changes on screen.
        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    /**
     * The loaded picture wins over the placeholder; with neither set, nothing is drawn.
     */
    private val current: Painter? get() = loaded ?: placeHolder

    /**
     * Reports the shown painter's size, or Unspecified when there is nothing to show.
     */
    override val intrinsicSize: Size
        get() = current?.intrinsicSize ?: Size.Unspecified

    /**
     * Draws the shown painter at this painter's full size.
     */
    override fun DrawScope.onDraw() {
        // Nothing is drawn while current is null.
        current?.let { with(it) { draw(size) } }
    }

    /**
     * A new URL drops the shown picture, so the placeholder returns. No load starts here; it waits
     * for the next load call, which fetches because the URL no longer matches requestedUrl.
     */
    fun update(url: String?, width: Dp, height: Dp) {
        if (url != this.url) loaded = null
        this.url = url
        this.width = width
        this.height = height
    }

    /**
     * Only later loads use the new context.
     */
    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Replaces the stored owner.
     */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        this.lifecycleOwner = owner
    }

    /**
     * Shown only until a picture has loaded.
     */
    fun setPlaceHolderPainter(painter: Painter) {
        placeHolder = painter
    }

    /**
     * Starts a Glide request for the current URL unless there is no URL or that URL was already
     * requested.
     */
    private fun load() {
        val u = url ?: return
        if (u == requestedUrl) return
        requestedUrl = u
        // The density turns dp into pixels for Glide's override.
        val density = context.resources.displayMetrics.density
        // The application context ties the request to the application rather than to a single
        // screen.
        var req = Glide.with(context.applicationContext).load(ImageProxy.makeHttpUrl(u))
        // Both sizes must be positive; 100dp by 50dp at density 2.75 requests 275 by 137 pixels.
        if (width.value > 0 && height.value > 0) req = req.override((width.value * density).toInt(), (height.value * density).toInt())
        req.into(target)
    }

    /**
     * Starts loading as soon as the painter is remembered.
     */
    override fun onRemembered() = load()

    /**
     * Nothing is done when the painter is abandoned.
     */
    override fun onAbandoned() {}

    /**
     * Cancels or releases the request. Resetting requestedUrl means a later onRemembered loads
     * again, while the last picture stays in loaded.
     */
    override fun onForgotten() {
        Glide.with(context.applicationContext).clear(target)
        requestedUrl = null
    }
}

// ---------------------------------------------------------------- refresh

/**
 * Pull to refresh around the content. state: 1 while refreshing, anything else at rest; onRefresh
 * starts a refresh, onLoadMore (when loadMoreEnable) is for loading more at the end.
 */
@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
@Composable
fun SampleSmartSwipeRefresh(
    state: androidx.compose.runtime.State<Int?>,
    loadMoreEnable: Boolean = true,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // Only 1 means refreshing; null and every other number count as at rest.
    val refreshing = state.value == 1
    // rememberPullRefreshState calls onRefresh when the user pulls past its threshold and lets go.
    val pull = androidx.compose.material.pullrefresh.rememberPullRefreshState(refreshing, onRefresh)
    // The pullRefresh modifier catches pulls on the content.
    Box(Modifier.pullRefresh(pull)) {
        // The content is composed first so that the indicator draws above it.
        content()
        // The indicator sits at the top centre and draws over the content.
        androidx.compose.material.pullrefresh.PullRefreshIndicator(
            refreshing, pull, Modifier.align(Alignment.TopCenter), contentColor = Color(0xFFF0142D)
        )
    }
}

