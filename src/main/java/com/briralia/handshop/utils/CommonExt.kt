package com.briralia.handshop.utils

import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * Small helpers used across the app: conditional values, toasts, time texts, fen-to-yuan,
 * null defaults, JSON, spans and live data.
 */

/** trueVal when the condition holds, else falseVal. */
fun <T> Boolean?.judge(trueVal: T, falseVal: T): T = if (this == true) trueVal else falseVal

@JvmName("judgeOf")
fun <T> judge(condition: Boolean?, trueVal: T, falseVal: T): T = condition.judge(trueVal, falseVal)

@JvmName("showToastOf")
fun showToast(msg: CharSequence?) = ViewUtils.showToast(msg)

fun CharSequence?.showToast() = ViewUtils.showToast(this)

/** The time (milliseconds) in the pattern. */
fun Long?.timeFormat(patten: String = "yyyy-MM-dd HH:mm"): String = TimeUtil.formatTime(patten, this)

@JvmName("timeFormatOf")
fun timeFormat(time: Long?, patten: String = "yyyy-MM-dd HH:mm"): String = time.timeFormat(patten)

fun Date.formatterTime(pattern: String = "yyyy-MM-dd HH:mm"): String = SimpleDateFormat(pattern, Locale.CHINA).format(this)

/** A duration in seconds as "HH:mm:ss". */
fun Number?.timeHMS(): String {
    val s = this?.toLong() ?: 0L
    return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
}

/** A duration in milliseconds as "mm:ss". */
fun Number?.timeMS(): String {
    val s = (this?.toLong() ?: 0L) / 1000
    return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60)
}

/** Fen as yuan text: 1250 gives "12.5". */
val Number?.f2y: String
    @JvmName("f2yOf") get() = StringUtil.getRMBPrice(this)

fun Number?.getF2y(): String = StringUtil.getRMBPrice(this)

@JvmName("getF2yOf")
fun getF2y(fen: Number?): String = StringUtil.getRMBPrice(fen)

/** The number as text, "0" for null. */
fun Number?.getIfNullValue(): String = (this ?: 0).toString()

@JvmName("getIfNullValueOf")
fun getIfNullValue(value: Number?): String = value.getIfNullValue()

fun stringValue(value: Any?): String = value?.toString() ?: "0"

/** The same, called on the value. */
@JvmName("stringValueOf")
fun Any?.stringValue(): String = stringValue(this)

fun Long?.ifNull(def: Long): Long = this ?: def

fun Int?.ifNull(def: Int): Int = this ?: def

/** GONE when true, else VISIBLE. */
val Boolean.inGone: Int
    get() = if (this) View.GONE else View.VISIBLE

fun Boolean?.not(): Boolean = this != true

/** A 1/0 switch flipped. */
fun Int?.not(): Int = if (this == 1) 0 else 1

/** The category type a moment type's categories are kept under: the moment type itself. */
fun Int.getCateTypeOfMoment(): Int = this

/** The object as JSON text. */
fun Any?.getJackJson(): String? = if (this == null) null else JacksonUtil.getJsonData(this)

val Any?.jackJson: String
    @JvmName("jackJsonOf") get() = JacksonUtil.getJsonData(this)

/** JSON text (or a JSONObject) as a JSONObject; empty when it is none. */
fun Any?.getJsonObject(): JSONObject = when (this) {
    null -> JSONObject()
    is JSONObject -> this
    else -> try {
        JSONObject(this.toString())
    } catch (e: Exception) {
        JSONObject()
    }
}

@JvmName("getJsonObjectOf")
fun getJsonObject(any: Any?): JSONObject = any.getJsonObject()

val Any?.jsonObject: JSONObject
    @JvmName("jsonObjectOf") get() = getJsonObject()

fun Any?.getJsonArray(): JSONArray = when (this) {
    null -> JSONArray()
    is JSONArray -> this
    else -> try {
        JSONArray(this.toString())
    } catch (e: Exception) {
        JSONArray()
    }
}

inline fun JSONArray.forEachIndex(block: (Any, Int) -> Unit) {
    for (i in 0 until length()) block(get(i), i)
}

/** Colour resource spans for TextSpanHelper. */
val Int.colorIdSpan: ForegroundColorSpan
    get() = ForegroundColorSpan(ColorUtil.getColor(this))

val Int.colorSpan: ForegroundColorSpan
    get() = ForegroundColorSpan(ColorUtil.getColor(this))

@JvmName("getColorIdSpanOf")
fun getColorIdSpan(colorRes: Int): ForegroundColorSpan = ForegroundColorSpan(ColorUtil.getColor(colorRes))

/** Colour value spans. */
val Int.colorValueSpan: ForegroundColorSpan
    get() = ForegroundColorSpan(this)

@JvmName("getColorValueSpanOf")
fun getColorValueSpan(color: Int): ForegroundColorSpan = ForegroundColorSpan(color)

/** A text size in sp. */
val Int.textSizeSpan: AbsoluteSizeSpan
    get() = AbsoluteSizeSpan(this, true)

fun <T> getLiveData(value: T): com.briralia.handshop.vm.base.BaseLiveData<T> = com.briralia.handshop.vm.base.BaseLiveData(value)

/** An empty LiveData of the type [cls] names. */
fun <T> getLiveData(cls: Class<T>): com.briralia.handshop.vm.base.BaseLiveData<T> = com.briralia.handshop.vm.base.BaseLiveData()

@JvmName("getLiveDataOfValue")
fun <T> T.getLiveData(): MutableLiveData<T> = MutableLiveData(this)

/** Registers with the event bus until the lifecycle is destroyed. */
fun EventBus.registerLifecycle(subscriber: Any, lifecycle: Lifecycle) {
    if (!isRegistered(subscriber)) register(subscriber)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY && isRegistered(subscriber)) unregister(subscriber)
    })
}
