/*
 * Previews the live background and returns a newly picked file to the caller. start opens the page
 * with bgType and bgImage and returns an Observable of the activity result. initView shows the
 * current image and wires the change button to the image picker. On a pick, the first chosen path
 * is set as the RESULT_OK extra "bgImage" and the activity is finished, which delivers that result
 * to the caller's Observable.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommonResult
import com.zhihu.matisse.Matisse
import io.reactivex.Observable

/**
 * 直播背景预览: shows the live's background (a picture, or a video's frame when bgType is 2) large;
 * 更换 picks another of the same kind and hands its local path back as "bgImage" (the setting
 * page uploads it).
 */
class LiveBackgroundPreviewFragment : BaseFragment<IPresenter<Any>>() {

    override fun layoutId() = R.layout.fragment_live_background_preview

    override fun initView() {
        // Only bgType 1 counts as a picture; any other value, not just 2, is treated as video.
        val isImage = requireArguments().getInt("bgType") == 1
        ImageProxy.with(context).load(requireArguments().getString("bgImage")).into(content.findViewById<ImageView>(R.id.imgContent))
        content.findViewById<TextView>(R.id.btnChange).setOnClickListener {
            val image = if (isImage) 1 else 0
            // The last two arguments are always opposite flags: a picture passes (1, 0) and a
            // video passes (0, 1), since 1 xor 1 = 0 and 0 xor 1 = 1.
            ImagePickHelper.pickImage(activity, true, image, image xor 1)
                .lifecycleNor(lifecycle)
                .subscribe { result ->
                    val data = result.getData() ?: return@subscribe
                    // Only the first chosen path is handed back under "bgImage"; when the pick
                    // result carries no data, nothing is set and the page stays open.
                    requireActivity().setResult(
                        Activity.RESULT_OK, Intent().putExtra("bgImage", Matisse.obtainPathResult(data)[0])
                    )
                    // Finishing right after setting the result is what delivers it to the
                    // Observable returned by start.
                    requireActivity().finish()
                }
        }
    }

    companion object {
        /**
         * Callers subscribe to the returned Observable to receive the ActivityResultInfo carrying
         * the new "bgImage" path.
         */
        fun start(activity: FragmentActivity, bgType: Int, bgImage: String): Observable<ActivityResultInfo> =
            LiveBackgroundPreviewFragment::class.java.startCommonResult(
                activity, bundleOf("bgType" to bgType, "bgImage" to bgImage), "直播背景预览"
            )
    }
}
