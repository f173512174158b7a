/*
 * Picks the puzzle poster's image cap and grid width from the PosterType stored in its arguments;
 * for example, NINE gives nine images in three columns.
 */
package com.briralia.handshop.fragment

import androidx.core.os.bundleOf
import com.briralia.handshop.modle.poster.PosterType

/** The puzzle posters: four or nine images in a grid, or all of them one under another. */
class PuzzleShareFragment : PosterShareFragment() {

    companion object {
        @JvmStatic
        fun newInstance(type: PosterType, imgList: ArrayList<String>?): PuzzleShareFragment =
            PuzzleShareFragment().apply { arguments = bundleOf("imgList" to imgList, "posterType" to type.name) }
    }

    /**
     * Read from the arguments on each access; with no stored name it falls back to FORTH.
     */
    private val type: PosterType
        get() = PosterType.valueOf(arguments?.getString("posterType") ?: PosterType.FORTH.name)

    override fun imageCount(): Int = when (type) {
        PosterType.FORTH -> 4
        PosterType.NINE -> 9
        // No cap on images, shown in one column.
        PosterType.LONG -> Int.MAX_VALUE
    }

    override fun columns(): Int = when (type) {
        PosterType.FORTH -> 2
        PosterType.NINE -> 3
        PosterType.LONG -> 1
    }
}
