/*
 * Reads up to 12 leading bytes as upper-case hex and matches them against the signature table.
 * When nothing matches, it falls back to the path's lower-cased suffix, and the image checks test
 * that result.
 */
package com.briralia.handshop.utils

import java.io.File

/** A file's type read from its first bytes. */
object FileHeaderParser {

    private val headers = listOf(
        "FFD8FF" to "jpg",
        "89504E47" to "png",
        "47494638" to "gif",
        "424D" to "bmp",
        "52494646" to "webp",
        "000000" to "mp4",
    )

    private fun head(path: String?): String {
        // An empty hex string matches no table prefix, so missing or unreadable files fall through
        // to the suffix.
        if (path.isNullOrEmpty() || !File(path).isFile) return ""
        return try {
            File(path).inputStream().use { s ->
                val b = ByteArray(12)
                val n = s.read(b)
                b.take(maxOf(n, 0)).joinToString("") { "%02X".format(it) }
            }
        } catch (e: Exception) {
            ""
        }
    }

    /** "jpg", "png", "gif", "bmp", "webp", "mp4" or the name's suffix when the bytes say nothing. */
    @JvmStatic
    fun getFileTypeByPath(path: String?): String {
        val h = head(path)
        // A webp needs its prefix plus bytes 8 to 11 (hex chars 16 to 24) to match, so its table
        // row is skipped below.
        if (h.startsWith("52494646") && h.length >= 24 && h.substring(16, 24) == "57454250") return "webp"
        headers.firstOrNull { h.startsWith(it.first) && it.second != "webp" }?.let { return it.second }
        return path?.substringAfterLast('.', "")?.lowercase() ?: ""
    }

    @JvmStatic
    fun isImageType(path: String?): Boolean = getFileTypeByPath(path) in setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

    @JvmStatic
    fun isImage(path: String?): Boolean = isImageType(path)
}
