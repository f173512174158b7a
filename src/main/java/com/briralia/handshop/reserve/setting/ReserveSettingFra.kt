package com.briralia.handshop.reserve.setting

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.startCommonResult
import io.reactivex.Observable

/** The appointment settings page, opened from the appointment manager's settings button. */
class ReserveSettingFra : NoPresenterFragment() {

    companion object {
        /** Opens the page; the stream gives its result when it closes. */
        fun startOB(act: FragmentActivity): Observable<ActivityResultInfo> =
            ReserveSettingFra::class.java.startCommonResult(act, title = "预约设置")
    }

    override fun layoutId(): Int = R.layout.layout_empty
}
