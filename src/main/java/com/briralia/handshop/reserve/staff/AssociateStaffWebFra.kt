/*
 * Opens a web page for picking associated staff, hands it the current selection once it has
 * loaded, and returns the page's answer as an Observable. start puts the page URL and the
 * AssociatedStaffSubImpl into the launch arguments. On the first onPageFinished, setWebViewClient
 * reads that same "data" argument back and passes it to the page's getRelationStaff function.
 * resolveResult then turns the ActivityResultInfo into the chosen selection.
 */
package com.briralia.handshop.reserve.staff

import android.app.Activity
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.fragment.WebFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.reserve.impl.AssociatedStaffSubImpl
import com.briralia.handshop.utils.getJackJson
import com.briralia.handshop.utils.startCommonResult
import io.reactivex.Observable
import org.json.JSONObject

class AssociateStaffWebFra : WebFragment() {

    companion object {
        /**
         * The returned Observable emits the AssociatedStaffSubImpl from the result intent only if
         * the screen finishes with RESULT_OK. The "data" key must stay the same as the one read
         * back in onPageFinished.
         */
        fun start(act: FragmentActivity , data: AssociatedStaffSubImpl): Observable<AssociatedStaffSubImpl> {
            val startCommonResult = AssociateStaffWebFra::class.java.startCommonResult(act){
                it.putString("loadUrl", WebUrlHelper.getAssociateStaffUrl())
                it.putParcelable("data", data)
            }
            return startCommonResult.flatMap(resolveResult)
        }

        /**
         * Any result other than RESULT_OK, or a result without a "data" extra, completes empty and
         * emits nothing.
         */
        private val resolveResult: (ActivityResultInfo) -> Observable<AssociatedStaffSubImpl> = { info ->
            val data = if (info.resultCode == Activity.RESULT_OK) info else null
            when {
                data == null -> Observable.empty()
                else ->
                    data.data?.getParcelableExtra<AssociatedStaffSubImpl>("data")
                            ?.getOb()
                            ?: Observable.empty()

            }
        }

    }

    /**
     * Makes sure the selection is passed into the page only once, so later page loads in the same
     * WebView do not call getRelationStaff again.
     */
    private var isFirstFinish: Boolean = false;

    override fun setWebViewClient() {
        webview.webViewClient  = object : MWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if(!isFirstFinish){
                    isFirstFinish = true
                    this@AssociateStaffWebFra.arguments?.getParcelable<AssociatedStaffSubImpl>("data")?.let {
                        it.getJackJson()?.let { json->
                            webview.evaluateJavascript("getRelationStaff(${JSONObject.quote(json)});", null)
                            return
                        }
                    }
                    // Runs when there is no "data" argument or when getJackJson gives null, so the
                    // page still gets one getRelationStaff call.
                    webview.loadUrl("javascript:getRelationStaff('');")
                }
            }
        }
    }
}
