// Stand-in for the QR-code scanner screen (a camera device): it does not open the camera.
// scanQrCode tells the user that scanning is not available here and emits no code.
package com.briralia.handshop.activity

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class ZxingCaptureAct : AppCompatActivity() {

    companion object {
        /** The scanned code; the stand-in completes without one. */
        fun scanQrCode(activity: FragmentActivity?): Observable<String> {
            activity?.let { Toast.makeText(it, "扫一扫不可用", Toast.LENGTH_SHORT).show() }
            return Observable.empty()
        }
    }
}
