/*
 * Extension helpers for strings and related types. They cover number and money parsing with
 * fallbacks, JSON conversion through Jackson, splitting and joining, file URIs, styled text spans,
 * color parsing, query-style argument maps, error wrapping and toasts, and Compose image painters.
 * Most parsers catch their failure and return a default, null or 0 instead of throwing. The JSON
 * helpers go through JacksonUtil, except readCollectionValueInline, which builds its own lenient
 * ObjectMapper on every call. The Compose painters keep one GlidePainter per call site and push
 * the current arguments into it on every recomposition.
 */
package com.briralia.handshop.ext

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.briralia.handshop.Constants
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.GlidePainter
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.MediaScanner
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.colorResIdToColorPainter
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.showToast

import io.reactivex.Observable

import java.io.File
import java.math.BigDecimal

import org.json.JSONObject

object StringExt {
    /**
     * 读取一个集合对象
     *
     * @param content 集合对象的JSON字符串
     */
    @JvmStatic
    inline fun <reified L, reified D> readCollectionValueInline(content: String?): L? {
        // A new mapper is configured on every call. Any failure, whether malformed JSON or a bad
        // type, is printed and turned into a null return.
        try {
            val objectMapper = ObjectMapper()
            // 禁止未知字段异常
            objectMapper.configure(
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false
            )
            //允许控制字符
            objectMapper.configure(
                JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true
            )
            // 极为重要：解决空字符串（""）转对象报错 NULL
            objectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            // Builds the generic type L<D>, for example ArrayList and Item give ArrayList<Item>.
            // If L's number of type parameters does not match, Jackson throws here inside the try,
            // so the call returns null.
            val collectionType = objectMapper.typeFactory
                .constructParametricType(L::class.java, D::class.java)
            return objectMapper.readValue(content, collectionType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

/*--------------------------转换相关--------------------------*/

fun String?.toIntDefValue(defValue: Int = 0): Int {
    // A null receiver or unparsable text gives defValue: "12" gives 12, while "1.5" or null give
    // 0.
    return this?.toIntNull() ?: defValue
}

/**
 * Only a NumberFormatException is caught. An empty string also throws one, so it returns defValue.
 */
fun String.toIntNull(defValue: Int? = null): Int? {
    return try {
        this.toInt()
    } catch (e: NumberFormatException) {
        defValue
    }
}

fun String.toLong(defValue: Long = 0): Long {
    return this.toLongNull() ?: defValue
}

fun String.toLongNull(defValue: Long? = null): Long? {
    return try {
        // parseLong accepts an optional sign but no surrounding spaces, so " 5" falls back to
        // defValue.
        java.lang.Long.parseLong(this)
    } catch (e: NumberFormatException) {
        defValue
    }
}

inline fun <reified T> String?.toData(): T {
    return JacksonUtil.readValue(this, T::class.java)
}

inline fun <reified T> String.parseObject(): T {
    return JacksonUtil.readValue(this, T::class.java)
}

inline fun <reified T> String.toList(): List<T?> {
    return JacksonUtil.readCollectionValue(this, ArrayList::class.java, T::class.java)
}

inline fun <reified T> JsonNode.getList(name: String): List<T> {
    // The named field must be present on this node. Its JSON text is written back out with
    // toString and then parsed again as an ArrayList of T.
    return JacksonUtil.readCollectionValue(this.get(name).toString(), ArrayList::class.java, T::class.java)
}

fun String?.getValue(replace: String?): String? {
    return judge(this.isNullOrEmpty(), replace, this)
}

fun <T> String?.getElement(name: String): T? {
    // Parses the whole string into a map on every call. The cast to T is unchecked, so a type
    // mismatch only fails where the value is used.
    return jsonStringToMap().get(name) as T?
}

fun <T> Map<String, Any>.getElement(name: String): T? {
    return get(name) as T?
}

fun String?.jsonStringToMap(): MutableMap<String, Any> {
    return JacksonUtil.readCollectionValue(
        this,
        HashMap::class.java, String::class.java, Any::class.java
    )
}

fun String?.spiltBySeparator(separator: String): MutableList<String>? {
    // Null or "" gives null instead of a list. The result of split is cast with as?, so if it is
    // not a MutableList the function also returns null.
    return if (this.isNullOrEmpty())
        null
    else
        this.split(separator) as? MutableList<String>
}

fun String?.toList(separator: String): List<String>? {
    // Unlike spiltBySeparator, an empty string here gives a list holding one empty string.
    return this?.split(separator)
}

/*--------------------------生成相关--------------------------*/
fun List<String>?.join(separator: String): String {
    return StringUtil.join(this?.toTypedArray(), separator)
}


fun List<Long>?.joinLong(separator:String):String{
    return StringUtil.join(this?.toTypedArray(), separator)
}

/*--------------------------属性相关--------------------------*/

val String.toFile: File
    get() = File(this)

/**
 * The default argument requires the app's top activity to be a FragmentActivity. From API 24 (N)
 * the path must lie under a location configured for the Constants.FILEPROVIDER provider, otherwise
 * getUriForFile throws. Older versions get a plain file URI.
 */
fun String.fileUri(activity: FragmentActivity = MApplication.getInstance().topAct as FragmentActivity): Uri =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(activity, Constants.FILEPROVIDER, File(this))
    else Uri.fromFile(File(this))

fun CharSequence?.substring(maxLength: Int = 0, append: String = ""): CharSequence {
    this ?: return ""
    // Cuts only when 1 <= maxLength < length: "abcdef" with 3 and "…" gives "abc…". A maxLength of
    // 0, which is the default, or one at or past the length returns the text unchanged, without
    // append.
    return if (maxLength in 1 until this.length) TextSpanHelper
        .newInstance()
        .append(this.subSequence(0, maxLength))
        .append(append)
        .build()
    else this
}

fun String.maxLength(maxLength: Int, needEllipsisDots: Boolean = true): String {
    // "abcdef".maxLength(4) gives "abcd...", so with the dots the result can be 3 characters
    // longer than maxLength.
    return if (this.length > maxLength) this.subSequence(0, maxLength).toString()
        .append(if (needEllipsisDots) "..." else "").toString() else this
}

fun String?.isEmpty(): Boolean {
    // Null and zero length both count as empty; text made only of spaces does not. A non-null
    // String uses the member isEmpty instead of this extension.
    return TextUtils.isEmpty(this)
}

fun String?.isNotEmpty(): Boolean {
    return !TextUtils.isEmpty(this)
}

val String.y2f: String
    get() {
        return StringUtil.changeY2F(this)
    }

fun String.span(textSizeSp: Float, textColor: Int): CharSequence {
    return TextSpanHelper.createSpanText(this, textSizeSp, textColor)
}

/**
 * The prefix gets a foreground color span and the rest stays plain, so "Name".appendPrefix("*")
 * shows a red "*" followed by "Name".
 */
fun String.appendPrefix(prefix: String, color: Int = ColorUtil.getColor(R.color.red_f0142d)): CharSequence =
    TextSpanHelper
        .newInstance()
        .append(prefix, TextSpanHelper.createForegroundColorSpan(color))
        .append(this)
        .build()

val String.suffix: String
    get() = MediaScanner.pathSuffix(this)

fun String.toIntColor(): Int {
    return this.toIntColor(Color.TRANSPARENT)
}

fun String.toIntColor(defColor: Int): Int {
    return try {
        // Accepts #RRGGBB, #AARRGGBB and named colors; any other text throws, and the function
        // then returns defColor.
        Color.parseColor(this)
    } catch (e: Exception) {
        e.printStackTrace()
        defColor
    }
}


fun String?.isColorStr(): Boolean {
    // Null and "" are rejected first, so the !! below never sees null.
    if (this.isEmpty()) return false
    return try {
        Color.parseColor(this!!)
        true
    } catch (e: Exception) {
        Log.i("StringExt", "error color str")
        false
    }
}

val String.makeHttp: String
    get() = ImageProxy.makeHttpUrl(this)


fun String.parseArgsMap(): HashMap<String, String> {
    val map = HashMap<String, String>()

    // Splits on & and then on =, with no URL decoding: "a=1&b=2&c&x=1=2" gives {a=1, b=2}. A later
    // duplicate key overwrites an earlier one.
    this.split("&").forEach { arg ->
        arg.split("=").let { params ->
            if (params.size == 2) {
                map[params[0]] = params[1]
            } else null
        }
    }
    return map
}

/*--------------------------------------错误解决相关----------------------------------------*/

fun String.errorOb(): Observable<Throwable> {
    // Emits no items, only onError with an AppException that carries this text as its message.
    return Observable.error(AppException(this))
}


fun String.ifEmptyToast(toast: String): Boolean {
    // Uses the member isEmpty, so only "" triggers the toast and a true return.
    val isEmpty = this.isEmpty()
    if (isEmpty) showToast(toast)
    return isEmpty
}

fun String.errorToast(): Boolean {
    showToast(this)
    // Always returns false, so a validation check can show the message and report failure in one
    // expression.
    return false
}

fun String?.toException(): AppException {
    // A null receiver becomes an exception with an empty message.
    return  AppException(this ?: "")
}



/*--------------------------------------网络相关----------------------------------------*/

fun String.isNetUrl(): Boolean = this.startsWith("http") || this.startsWith("https")

@Composable
fun rememberGlidePainter(
    url: String?,
    width: Dp = 0.dp,
    height: Dp = 0.dp,
    context: Context = LocalContext.current,
    placeHolder: Painter = colorResIdToColorPainter(R.color.grey_fafafa),
): Painter {
    // A null url returns the placeholder directly and never creates a GlidePainter.
    if (url == null) return placeHolder

    val lifecycleOwner = LocalLifecycleOwner.current
    // remember has no keys, so the painter is built once per call site with the first url. The
    // calls below then pass in the current url, size, context, lifecycle owner and placeholder on
    // every recomposition.
    return remember {
        GlidePainter(url, context, lifecycleOwner)
    }.also {
        it.update(url, width, height)
        it.setContext(context)
        it.setLifecycleOwner(lifecycleOwner)
        it.setPlaceHolderPainter(placeHolder)
        // Called on every recomposition, not only when the painter is first remembered.
        it.onRemembered()
    }

}

@Composable
fun glidePainter(
    url: String?,
    width: Dp = 0.dp,
    height: Dp = 0.dp,
    placeHolder: Painter = colorResIdToColorPainter(R.color.grey_fafafa)
): Painter {
    // The context argument is left out, so it falls back to LocalContext.current.
    return rememberGlidePainter(
        url = url,
        width = width,
        height = height,
        placeHolder = placeHolder
    )
}


@Deprecated("如不需要包括宽高属性，请使用glidePainter(url: String): Painter使用")
@Composable
fun glidePainter(url: String?): Painter {
    return if (url == null) {
        // Unlike the other overload, a null url here gives the ic_default_color drawable instead
        // of the grey placeholder.
        R.drawable.ic_default_color.composePaint()
    } else {
        rememberGlidePainter(url = url)
    }

}


fun String.parseMoney(): Long {
    return try {
        // Converts to hundredths: "12.34" gives 1234, "12.345" gives 1234 because toLong drops the
        // fraction, and "abc" gives 0.
        BigDecimal(this).multiply(BigDecimal(100)).toLong()
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}


fun String.matchNum(min: Int, max: Int, emptyValue: Int? = null, matchBlock: (Int) -> Unit) {

    // For empty text, the block runs only when emptyValue is given. Non-numeric text or a number
    // outside min..max runs nothing: with 1 and 10, "5" passes 5 and "11" is ignored.
    if (this.isEmpty()) {
        emptyValue?.let { matchBlock(emptyValue) }
        return
    }
    try {
        val num = this.toInt()
        if (num in min..max) {
            matchBlock(num)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun String.toJsonObject(): JSONObject? {
    // Invalid JSON, or text holding a JSON array rather than an object, gives null.
    return runCatching {
        JSONObject(this)
    }.getOrNull()
}

fun String.removePunctuationAndSpaces(): String {
    // Strips every character that is neither a word character nor whitespace, then strips the
    // whitespace, so "a, b_c!" becomes "ab_c".
    val symbolRegex = Regex("[^\\w\\s]")
    val spaceRegex = Regex("\\s")
    return this
        .replace(symbolRegex, "")
        .replace(spaceRegex, "")
}

fun String.toAnnotatedString(): AnnotatedString {
    // Wraps the text with no styles or annotations.
    return AnnotatedString(this)
}
