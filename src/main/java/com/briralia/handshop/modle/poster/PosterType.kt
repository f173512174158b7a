package com.briralia.handshop.modle.poster

/**
 * Layouts of a puzzle poster.
 */
enum class PosterType(val text: String) {
    FORTH("四宫格"),
    NINE("九宫格"),
    LONG("竖图拼接"),
}
