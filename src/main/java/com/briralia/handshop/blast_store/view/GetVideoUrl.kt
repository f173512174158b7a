package com.briralia.handshop.blast_store.view

/**
 * Finds the video link in text shared from Douyin (a share text holds words, a short link and
 * more): the video page link when there is one, else the first web link, else [fallback].
 */
class GetVideoUrl {
    fun getVideoUrl(text: String?, fallback: String?): String? {
        val links = LINK.findAll(text.orEmpty()).map { it.value.trimEnd('.', ',', '，', '。') }.toList()
        return links.firstOrNull { it.startsWith(VIDEO_PAGE) } ?: links.firstOrNull() ?: fallback
    }

    private companion object {
        val LINK = Regex("https?://[\\w.-]+(/[\\w./?=&%#-]*)?")
        const val VIDEO_PAGE = "https://www.douyin.com/video/"
    }
}
