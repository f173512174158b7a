package com.briralia.handshop.helper

/** A screen that draws posters to share. */
interface PosterShareInterface {
    val posterHelper: PosterShareHelper
}
