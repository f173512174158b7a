package com.briralia.handshop.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.othershe.combinebitmap.layout.ILayoutManager

/**
 * The cover of a moment's pictures, up to four in one square: one fills it, two stand side by
 * side, three are one half and two quarters, four are quarters; each picture is cut to its cell
 * from its centre, with gap pixels of the gap colour between the cells.
 */
class MDingLayoutManager : ILayoutManager {

    override fun combineBitmap(size: Int, subSize: Int, gap: Int, gapColor: Int, bitmaps: Array<Bitmap?>): Bitmap {
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(gapColor)
        val half = (size - gap * 3) / 2
        val full = size - gap * 2
        val left = Rect(gap, gap, gap + half, gap + full)
        val right = Rect(gap * 2 + half, gap, size - gap, gap + full)
        val cells = when (bitmaps.size.coerceAtMost(4)) {
            0 -> emptyList()
            1 -> listOf(Rect(gap, gap, size - gap, size - gap))
            2 -> listOf(left, right)
            3 -> listOf(left, Rect(right.left, gap, right.right, gap + half), Rect(right.left, gap * 2 + half, right.right, size - gap))
            else -> listOf(
                Rect(gap, gap, gap + half, gap + half), Rect(gap * 2 + half, gap, size - gap, gap + half),
                Rect(gap, gap * 2 + half, gap + half, size - gap), Rect(gap * 2 + half, gap * 2 + half, size - gap, size - gap)
            )
        }
        cells.forEachIndexed { i, cell ->
            val bitmap = bitmaps[i] ?: return@forEachIndexed
            // The largest part of the picture with the cell's proportions, from its centre.
            val scale = minOf(bitmap.width.toFloat() / cell.width(), bitmap.height.toFloat() / cell.height())
            val w = (cell.width() * scale).toInt()
            val h = (cell.height() * scale).toInt()
            val x = (bitmap.width - w) / 2
            val y = (bitmap.height - h) / 2
            canvas.drawBitmap(bitmap, Rect(x, y, x + w, y + h), cell, null)
        }
        return result
    }
}
