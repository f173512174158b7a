/*
 * Shows one poster and lets the user swap it for a picture from the album. newInstance stores the
 * poster type and address in the arguments; initView reads the address into posterUrl and draws
 * it. The album pick goes through TaskPosterFragment's upload, which then calls setResultData here
 * with the stored path.
 */
package com.briralia.handshop.fragment.promotast

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.PhoteUtil

/**
 * The poster of an activity page, a publicity poster or a live room (CreateTaskPosterActivity's
 * POSTER_TYPE_ACTIVITY / PUBLICIZE / LIVE): the poster shown, replaced by a picture from the album.
 */
class PublicizePosterFragment : TaskPosterFragment() {

    override fun layoutId(): Int = R.layout.fragment_publicize_poster

    override fun initView() {
        super.initView()
        posterUrl = arguments?.getString(EXTRA_POSTER_URL) ?: ""
        setPoster(posterUrl)
        requireView().findViewById<View>(R.id.btnChangePoster).setOnClickListener {
            PhoteUtil.openPhoto(this, 10, 1)
        }
    }

    override fun setPoster(posterUrl: String) {
        // An empty address leaves the current image untouched. Loading skips the image cache, the
        // address goes through makeHttpUrl first, and the default drawable is shown until the
        // image loads.
        if (posterUrl.isEmpty()) return
        ImageProxy.with(activity).disableCache()
            .prepareLoad(ImageProxy.makeHttpUrl(posterUrl), R.drawable.ic_default_color)
            .into(requireView().findViewById<ImageView>(R.id.ivPoster))
    }

    override fun setResultData(photoData: String) {
        // The stored path is prefixed with Config.ossBaseUrl for both posterUrl and
        // customizePosterUrl, while setPoster is given the bare path to draw.
        posterUrl = Config.ossBaseUrl + photoData
        customizePosterUrl = posterUrl
        setPoster(photoData)
    }

    companion object {
        private const val EXTRA_POSTER_TYPE = "EXTRA_POSTER_TYPE"

        fun newInstance(posterType: Int, posterUrl: String): PublicizePosterFragment =
            PublicizePosterFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_POSTER_TYPE, posterType)
                    putString(EXTRA_POSTER_URL, posterUrl)
                }
            }
    }
}
