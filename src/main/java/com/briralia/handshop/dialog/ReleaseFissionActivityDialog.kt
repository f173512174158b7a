/*
 * Shows a full-screen set of release options, with taps routed through the ButterKnife onClick
 * handler. Close dismisses the dialog, the popularity option starts that release flow and
 * dismisses when its callback runs, and the video red packet option first asks the server for that
 * activity's status. Page resume is reported to PageTrackerHelper.
 */
package com.briralia.handshop.dialog

import android.view.View
import android.widget.LinearLayout
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.fragment.ReleasePopularityActManagerFragment
import com.briralia.handshop.helper.PageTrackerHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.lifecycleNor

class ReleaseFissionActivityDialog : BaseDialogFragment<Boolean>() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_release_fission_activity
    }

    override fun initView() {
    }

    override fun setHeightAndWidth() {
        dialogWindow?.let {
            val params = it.attributes
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            params.height = LinearLayout.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
    }

    @OnClick(R.id.ibClose, R.id.layoutGetPopularity, R.id.layoutPosterActivity, R.id.layoutFreeGetGoods, R.id.layoutVideoRedPacket)
    fun onClick(v: View) {
        when (v.id) {
            com.briralia.beautiful.R.id.ibClose -> this.dismiss()
            R.id.layoutGetPopularity -> {
                // The lambda passed to toRelease dismisses this dialog. The returned stream is
                // tied to the activity's lifecycle and observed by OnClickObserver.
                ReleasePopularityActManagerFragment.toRelease(requireActivity()){
                    dismiss()
                }.lifecycleNor(requireActivity().lifecycle)
                        .subscribe(OnClickObserver(requireActivity()))
            }
            R.id.layoutVideoRedPacket -> {
                checkProcessingAct()
            }
        }
    }

    private fun checkProcessingAct() {
        // The status request is tied to the activity's lifecycle, and CheckProcessingActObserver
        // receives both this dialog and the activity to act on the reply.
        HttpApiService.createLifecycleRequest(HttpApiService.api.getShortVideoRedPacketActStatus(), requireActivity().lifecycle)
                .subscribe(CheckProcessingActObserver(this, activity))
    }

    override fun onResume() {
        super.onResume()
        // Reports the resume under this class's canonical name, which the !! requires to be
        // non-null.
        PageTrackerHelper.onPageResume(this::class.java.canonicalName!!)
    }
}
