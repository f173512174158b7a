package com.briralia.handshop.fragment.promotast

import android.content.Intent
import android.widget.CompoundButton
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.oss.OssFileUpload
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.lifecycleNor
import com.zhihu.matisse.Matisse

/**
 * A page of CreateTaskPosterActivity: the poster the task uses ([posterUrl]) and the one the user
 * made ([customizePosterUrl]). A picture picked from the album (PhoteUtil.openPhoto) is uploaded and
 * handed to [setResultData] as its stored path.
 */
abstract class TaskPosterFragment : BaseFragment<IPresenter<Any>>() {

    var posterUrl: String = ""
    var customizePosterUrl: String = ""

    /** Shows the poster at [posterUrl]. */
    abstract fun setPoster(posterUrl: String)

    /** A picture the user picked, uploaded, at [photoData] (its stored path). */
    abstract fun setResultData(photoData: String)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return
        val picked = Matisse.obtainPathResult(data)
        if (DataUtil.listIsNull(picked)) return
        OssFileUpload.uploadImage(picked[0], activity)
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<String>(context, true) {
                override fun fire(t: String) {
                    setResultData(t)
                }
            })
    }

    companion object {
        const val EXTRA_POSTER_URL = "poster_url"
        const val EXTRA_CUSTOMIZE_POSTER_URL = "EXTRA_CUSTOMIZE_POSTER_URL"
    }
}

/** Ticks or clears a poster choice. */
fun CompoundButton.setCheckBoxState(checked: Boolean) {
    isChecked = checked
}

/** Whether the poster choice is ticked. */
fun CompoundButton.isCheck(): Boolean = isChecked
