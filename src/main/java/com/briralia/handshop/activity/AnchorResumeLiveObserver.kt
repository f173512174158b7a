/*
 * Reacts to a Boolean result delivered to the observer by hiding two views in LiveSettingFragment
 * and then calling its refreshAnchorBeforePush.
 */
package com.briralia.handshop.activity

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.utils.ViewUtils

class AnchorResumeLiveObserver(private val fragment: LiveSettingFragment, activity: FragmentActivity) :
    BaseObserver<Boolean>(activity, true, true) {
    override fun onNext(value: Boolean) {
        super.onNext(value)
        // Ignores the result if the fragment's view is already gone when it arrives.
        val view = fragment.view ?: return
        // The value itself is never checked, so true and false both hide the views and trigger the
        // refresh.
        ViewUtils.setVisible(view.findViewById<RelativeLayout>(R.id.layoutForeStatus), false)
        ViewUtils.setVisible(view.findViewById<ImageView>(R.id.viewPreview), false)
        fragment.refreshAnchorBeforePush()
    }
}
