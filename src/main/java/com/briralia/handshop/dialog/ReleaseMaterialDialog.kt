package com.briralia.handshop.dialog

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.NewReleaseDynamicActivity
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

@Deprecated(
        message = "弃用",
        replaceWith = ReplaceWith(expression = "ReleaseDynamicComposeFra.start")
)
/**
 * If intentFun is given, the release is started through it, and relativeProductId is not passed;
 * relativeLiveId (the live whose materials it adds) is.
 */
class ReleaseMaterialDialog @JvmOverloads constructor(private val relativeProductId: Long? = 0, var intentFun: ((paramIntent: Intent, flowId: Int) -> Unit)? = null, private val relativeLiveId: Long? = 0) : BaseDialogFragment<Boolean>() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_release_material
    }

    override fun initView() {
        // A dismissal other than by a tap here (back, outside) errors actSource with an empty AppException, which ends the stream.
        setOnDismissListener {
            actSource.onError(AppException(""))
        }
    }
    var actSource = PublishSubject.create<ActivityResultInfo>()
    /**
     * actSource is a PublishSubject and replays nothing. Results only reach callers that subscribe
     * to the returned Observable.
     */
    fun rxActShow(activity: FragmentActivity): Observable<ActivityResultInfo> {
        super.show(activity)
        return actSource
    }

    @OnClick(R.id.layoutReleaseContent, R.id.layoutReleasePicture, R.id.layoutReleaseVideo, R.id.ibClose)
    fun onClick(v: View) {
        var flowId: Int?= null
        // Video keeps the default typeMode 3. Picture uses 4.
        var typeMode = 3L
        when (v.id) {
            R.id.layoutReleaseVideo -> {
                flowId = 6
            }
            R.id.layoutReleasePicture -> {
                flowId = 5
                typeMode = 4L
            }
            R.id.layoutReleaseContent -> {
                typeMode = 5L
                // Content starts its own page here and leaves flowId null. Like close, it
                // therefore ends in the onError below.
                NewReleaseDynamicActivity.start(requireActivity(), contentType = 8, materialTypeId = 5L).lifecycleNor(lifecycle).subscribe({})
            }
        }
        // A tap answers below: the chosen page's result, or the error of close and content.
        setOnDismissListener(null)
        dismiss()
        flowId?.let { intValue ->
            activity?.apply {
                if(intentFun == null){
                    NewReleaseDynamicActivity.start(this, contentType = intValue, relativeProductId = relativeProductId, materialTypeId = typeMode).lifecycleNor(lifecycle).subscribe {
                        actSource.onNext(it)
                    }
                }else{
                    intentFun?.let {
                        NewReleaseDynamicActivity.start(this, contentType = intValue, intentFun = it, materialTypeId = typeMode, relativeLiveId = relativeLiveId).lifecycleNor(lifecycle).subscribe {
                            actSource.onNext(it)
                        }
                    }
                }

            }
        } ?: actSource.onError(AppException(""))
    }
}
