package com.briralia.handshop.utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Prices (kept in fen), HTML text, OSS paths and other string helpers. */
object StringUtil {

    private fun fenToYuan(fen: Number?): BigDecimal =
        BigDecimal((fen ?: 0).toString()).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)

    /** Fen as yuan without trailing zeros: 1250 gives "12.5". */
    @JvmStatic
    fun getRMBPrice(fen: Number?): String = fenToYuan(fen).stripTrailingZeros().toPlainString()

    /** Fen as yuan with two decimals: 1250 gives "12.50". */
    @JvmStatic
    fun getPriceRMB(fen: Number?): String = fenToYuan(fen).toPlainString()

    /** Fen as yuan without trailing zeros, for editing. */
    @JvmStatic
    fun getPriceRMBTrim(fen: Number?): String = getRMBPrice(fen)

    /** Yuan text to fen text: "12.5" gives "1250"; text that is no number gives "". */
    @JvmStatic
    fun changeY2F(yuan: String?): String {
        if (yuan.isNullOrBlank()) return ""
        return try {
            BigDecimal(yuan.trim()).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toPlainString()
        } catch (e: NumberFormatException) {
            ""
        }
    }

    @JvmStatic
    fun fromHtml(html: String?): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
        else @Suppress("DEPRECATION") Html.fromHtml(html ?: "")

    @JvmStatic
    fun equals(a: CharSequence?, b: CharSequence?): Boolean = a?.toString() == b?.toString()

    @JvmStatic
    fun join(array: Array<out Any?>?, separator: String): String = array?.joinToString(separator) ?: ""

    /** "13812345678" as "138****5678". */
    @JvmStatic
    fun hiddenPhoneNumber(phone: String?): String {
        if (phone.isNullOrEmpty() || phone.length < 7) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    /** URL-decoded text; null for null or text that cannot be decoded. */
    @JvmStatic
    fun urlDecoded(text: String?): String? {
        if (text == null) return null
        return try {
            URLDecoder.decode(text, "UTF-8")
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun copy(text: CharSequence?, context: Context?) {
        ViewUtils.copyData(text, context)
    }

    @JvmStatic
    fun createRandomFileName(): String = UUID.randomUUID().toString().replace("-", "")

    /** The OSS object key for a local file: "app/yyyyMMdd/<random>.<ext>". */
    @JvmStatic
    @JvmOverloads
    fun createOssFilePath(localPath: String?, fileName: String? = null): String {
        val name = fileName?.takeIf { it.isNotEmpty() } ?: localPath?.substringAfterLast('/') ?: ""
        val ext = name.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
        val day = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
        return "app/$day/${createRandomFileName()}$ext"
    }

    /** The first frame of an OSS video, as an image URL. */
    @JvmStatic
    fun getOssVideoCover(videoUrl: String?): String =
        if (videoUrl.isNullOrEmpty()) "" else "$videoUrl${if (videoUrl.contains('?')) "&" else "?"}x-oss-process=video/snapshot,t_1000,f_jpg"

    /**
     * The width and height written in an image URL ("..._750x1000.jpg" or "w=750&h=1000");
     * null when it names none.
     */
    @JvmStatic
    fun getImageSizes(url: String?): IntArray? {
        if (url.isNullOrEmpty()) return null
        Regex("(\\d+)[xX*](\\d+)").findAll(url).lastOrNull()?.let {
            return intArrayOf(it.groupValues[1].toInt(), it.groupValues[2].toInt())
        }
        val w = Regex("[?&_]w[=_](\\d+)").find(url)?.groupValues?.get(1)?.toIntOrNull()
        val h = Regex("[?&_]h[=_](\\d+)").find(url)?.groupValues?.get(1)?.toIntOrNull()
        return if (w != null && h != null) intArrayOf(w, h) else null
    }
}
