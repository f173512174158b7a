/*
 * Answers media store queries with one row per file a test sets, for the external video and image
 * URIs only; any other URI gives an empty cursor. Every row reports the same width and height and
 * the same fixed date and duration. Inserts, updates and deletes change nothing and return null or
 * 0.
 */
package com.briralia.handshop.core

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * The device's media, as the media store lists them to the pickers: the [videos] and [pictures] a
 * test puts there (set up with Robolectric.setupContentProvider under MediaStore.AUTHORITY), each
 * listed as [width] by [height].
 */
class DeviceMediaStore : ContentProvider() {
    var videos = listOf<File>()
    var pictures = listOf<File>()
    var width = 40
    var height = 30

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // With no projection only the _ID column is returned.
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
        val cursor = MatrixCursor(columns)
        val rows = when (uri) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI -> videos.map { it to "video/mp4" }
            // Pictures ending in .png are image/png; every other picture is image/jpeg.
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI -> pictures.map { it to if (it.name.endsWith(".png")) "image/png" else "image/jpeg" }
            else -> emptyList()
        }
        // Ids start at 1 in list order; each row has date added 1 and a duration of 10,000 ms.
        rows.forEachIndexed { i, (file, mime) ->
            val values = mapOf(
                MediaStore.MediaColumns._ID to i + 1L, MediaStore.MediaColumns.DATA to file.absolutePath,
                MediaStore.MediaColumns.MIME_TYPE to mime, MediaStore.MediaColumns.DISPLAY_NAME to file.name,
                MediaStore.MediaColumns.SIZE to file.length(), MediaStore.MediaColumns.WIDTH to width,
                MediaStore.MediaColumns.HEIGHT to height, MediaStore.MediaColumns.DATE_ADDED to 1L,
                MediaStore.Video.VideoColumns.DURATION to 10_000L,
            )
            // Values follow the projection's order; a requested column not in the map gets null.
            cursor.addRow(columns.map { values[it] })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
