package com.briralia.handshop.vm

import androidx.lifecycle.ViewModel
import java.math.BigDecimal

/** What the poster pages of one poster screen share: the goods' price and the images. */
class PosterVM : ViewModel() {
    /** The goods' retail price, in fen. */
    var goodPrice: BigDecimal? = null

    /** The images to draw (local paths first). */
    var shareList: ArrayList<String> = arrayListOf()

    /** The same images by their server addresses. */
    val netShareList: MutableList<String> = mutableListOf()
}
