/*
 * A fragment for editing a video script's narration: a subtitle text field, a speech-speed seek
 * bar, a horizontal list of voice styles loaded from the API, and buttons to preview, delete and
 * mix the audio. initView reads the "data" argument, wires the listeners, loads the voice styles
 * and restores any saved state into the views. updateMixStatus and setRate store the audio URL,
 * duration and rate in view tags, and getReqData later reads those tags back into a new
 * VideoScriptInfo. voiceToText submits an audio URL and then polls for the recognised text,
 * handing the result out through a PublishSubject.
 */
package com.briralia.handshop.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.databinding.LayoutAiDubbingBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.buildSimpleDialog
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.toException
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.AsideTextInfo
import com.briralia.handshop.modle.VideoScriptInfo
import com.briralia.handshop.modle.VoiceStyleInfo
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.getLifecycle
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycle
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.visible
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 *@describe : 混音编辑fragment
 */
class AIMixSoundFragment :
    BaseVMDBFragment<BaseVM, LayoutAiDubbingBinding>(), ScriptTab {

    /**
     * Created by showMixLoading and closed by dismissLoadingDialog. Both check isShowing first, so
     * repeated calls neither stack dialogs nor dismiss one twice.
     */
    var loadingDialog: SimpleDialog? = null
    /**
     * Set from the "data" argument in initView, or created empty by checkArs. getReqData copies
     * only musicLink and the bokeh flag from it.
     */
    var videoScriptInfo: VideoScriptInfo? = null

    override fun layoutId(): Int {
        return R.layout.layout_ai_dubbing
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls VoicePlayHelper.destroy when the fragment is destroyed, so the helper used for
        // voice previews in initView is torn down with the fragment.
        VoicePlayHelper.destroy()
    }

    override fun onResume() {
        super.onResume()
        getBinding()?.run {
            // Text is filled in only when the field is empty and recordContent has content, so
            // text the user has typed is not overwritten on each resume.
            if (etSubtitles.text.toString().isNullOrEmpty() && isNotEmpty(VideoScriptSettingsFragment.recordContent)) {
                etSubtitles.setText(VideoScriptSettingsFragment.recordContent ?: "")
            }
        }
    }

    override fun initView() {
        super.initView()
        // requireArguments throws if the fragment has no arguments. If there is no "data"
        // parcelable, the field stays null and initView falls back to setRate(1F).
        videoScriptInfo = requireArguments().getParcelable("data")
        getBinding()?.run {
            etSubtitles.addTextChangedListener(SubtitleTextWatcher(this))

            //倍速
            sbSpeechSpeed.setOnSeekBarChangeListener(SpeechSpeedListener(this, this@AIMixSoundFragment))

            //试听音频
            btnPlay1.onClick(block = PlayClickListener(this))

            rvVoiceStyles.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            val adapter = VoiceStyleAdapter()
            //试听
            adapter.setMItemClickListener { baseQuickAdapter, view, pos ->
                val info = baseQuickAdapter.getItem(pos) as VoiceStyleInfo
                // Clicking the style that is already playing stops it. Clicking any other style
                // starts its preview, and the callback refreshes the list.
                if (VoicePlayHelper.getInstance().isPlaying(info.voiceUrl)) {
                    VoicePlayHelper.getInstance().stopPlay()
                    adapter.notifyDataSetChanged()
                } else {
                    VoicePlayHelper.getInstance().startPlay(info.voiceUrl) { adapter.notifyDataSetChanged() }
                }
            }
            rvVoiceStyles.adapter = adapter
            // Loads the voice styles, with the subscription tied to the lifecycle of
            // rvVoiceStyles.
            HttpApiService.api.rawtextResult
                .composeData()
                .lifecycle(rvVoiceStyles.getLifecycle())
                .subscribe(object : RequestObserver<ArrayList<VoiceStyleInfo>>() {
                    override fun onSucceed(data: ArrayList<VoiceStyleInfo>) {
                        //选取回显数据
                        var sel = 0
                        // The last style whose id matches asideSpeakerId is selected. For example,
                        // ids [3, 7, 9] with asideSpeakerId 7 give sel = 1. With no match, or a
                        // null id, the first style is selected.
                        for (i in 0 until data.size) {
                            if (data[i].id == videoScriptInfo?.asideSpeakerId)
                                sel = i
                        }
                        (rvVoiceStyles.adapter as SingleSelectAdapter<VoiceStyleInfo>).run {
                            setNewData(data)
                            setCurSelectItem(sel)
                        }
                    }
                })

            btnDelete.onClick {
                SimpleDialog.buildConfirmDialog("确认删除该录音？", "确认", "取消", requireContext())
                    .rxShow(requireActivity())
                    .lifecycleNor(lifecycle)
                    .subscribe {
                        // Runs only when the dialog emits true. Calling updateMixStatus with nulls
                        // hides the play and delete controls and clears the URL and duration tags.
                        if (it) updateMixStatus(null, null, null)
                    }
            }

            btnMix.onClick(block = MixClickListener(this, this@AIMixSoundFragment))

            // Toggling the switch re-renders the current aside data with the new visibility.
            swShowSubtitles.setOnCheckedChangeListener { buttonView, isChecked ->
                VideoScriptSettingsFragment.updateAsideLayout(
                    layoutAside,
                    isChecked,
                    VideoScriptSettingsFragment.getAsideData(layoutAside)
                )
            }
            videoScriptInfo?.run {
                etSubtitles.setText(asideText)
                // The switch is set before updateMixStatus runs, because updateMixStatus reads
                // swShowSubtitles.isChecked.
                swShowSubtitles.isChecked = showAside.isTrue()
                //倍速回显 、试听、录音时间
                setRate(asideRate)
                updateMixStatus(asideUrl, asideDuration, asideTextObject)
            } ?: setRate(1F)
        }
    }

    fun setRate(asideRate: Float?) {
        getBinding().run {
            // A null rate is treated as 1.0.
            val rate = asideRate ?: 1F
            // Maps the rate onto the seek bar as (rate - 0.5) * 10, rounded to the nearest Int. For example,
            // 1.0 gives progress 5 and 0.5 gives 0. The rate is also kept in tvRate.tag, because
            // getReqData reads it from there.
            sbSpeechSpeed.progress = Math.round((rate - 0.5) * 10).toInt()
            tvRate.text = "x$rate"
            // getReqData reads the rate from this tag, not from the seek bar.
            tvRate.tag = rate
        }
    }

    /**
     * 语音转文字
     */
    fun voiceToText(voiceUrl: String): Observable<VideoScriptInfo> {
        // The start time is taken before the request so that isOverTime measures the whole job,
        // polling included.
        val time = System.currentTimeMillis()
        return HttpApiService.api.voiceToText(voiceUrl)
            .request()
            .flatMap {
                // Every double-quote character is removed from the response's string form to get
                // the task id.
                val taskId = it.toString().replace("\"", "")
                // The subject carries the polled result out of the helper's callback. flatMap
                // returns it as the observable for this job.
                val sub = PublishSubject.create<VideoScriptInfo>()
                //轮询去获取结果
                GetTaskResultHelper()
                    .autoGetTaskResult(
                        HttpApiService.api
                            .getRawtextResult(taskId)
                            .map {
                                // For each poll, this mapper returns 2 in each branch that
                                // terminates the subject and 1 otherwise, and hands that value to
                                // autoGetTaskResult.
                                val info = VideoScriptInfo()
                                val data = it.data
                                // A status that isTrue means the job is done, and status 3 means
                                // it failed. Done is checked first.
                                val complete = data.status.isTrue()
                                val failed = data.status == 3
                                //语音转换成功
                                when {
                                    complete -> {
                                        if (data.asideText.isNullOrEmpty()) {
                                            sub.onError("识别内容为空".toException())
                                        }
                                        info.asideText = data.asideText
                                        info.asideTextObject = data.asideTextObject
                                        sub.onNext(info)
                                        sub.onComplete()
                                        2
                                    }

                                    failed -> {
                                        sub.onError("识别失败".toException())
                                        2
                                    }

                                    // The timeout is checked only while the job is neither done
                                    // nor failed.
                                    GetTaskResultHelper.isOverTime(time) -> {
                                        sub.onError("请求超时".toException())
                                        2
                                    }

                                    else -> 1
                                }
                            },
                        this
                    )
                sub
            }
    }

    /**
     * 更新合成状态
     */
    fun updateMixStatus(
        asideUrl: String? = null,
        asideDuration: Int? = null,
        asideTextObject: ArrayList<AsideTextInfo>? = null
    ) {
        // Audio counts as mixed only when asideUrl is non-empty. This flag drives the colours, the
        // label, the visibility of the controls and the padding below.
        val mix = !asideUrl.isNullOrEmpty()
        getBinding().run {
            // The updates are posted to btnMix, so they run on the UI thread even when this is
            // called from a request callback.
            btnMix.post {
                MomentButtonHelper.update(
                    btnMix,
                    mix.judge(
                        ColorUtil.getColor(R.color.red_f0142d), ColorUtil.getColor(R.color.white)
                    ),
                    mix.judge(ColorUtil.getColor(R.color.white), null),
                    mix.judge(0.5f.dip2px(), 0),
                    null,
                    mix.judge(null, "#FC6B3F".color()),
                    mix.judge(null, "#F23F44".color())
                )

                btnMix.text = mix.judge("重新合成", "合成旁白")
                //合成失败时隐藏这一行
                if (asideTextObject == null) {
                    viewMixSuccess.visible(false)
                }
                btnPlay1.visible(mix)
                btnDelete.visible(mix)
                botSplitLine.visible(mix)
                // Right padding is 0 when audio is mixed and 15dp otherwise.
                botLayout.setPadding(
                    15f.dip2px(),
                    12f.dip2px(),
                    mix.judge(0, 15f.dip2px()),
                    30f.dip2px()
                )
                // These tags are what getReqData returns as asideUrl and asideDuration. Passing
                // nulls clears them.
                btnPlay1.tag = asideUrl
                asideDuration?.run { tvPlayTime.text = asideDuration.toString() }
                tvPlayTime.tag = asideDuration
                VideoScriptSettingsFragment.updateAsideLayout(layoutAside, swShowSubtitles.isChecked, asideTextObject)
            }
        }
    }

    fun showToast(msg: String) {
        // The toast is posted to the view so that callers on any thread can use it.
        getBinding().btnMix.post { ViewUtils.showToast(msg) }
    }

    fun showMixLoading() {
        getBinding().btnMix.post {
            // Returns early if a dialog is already showing.
            if (loadingDialog?.dialog?.isShowing == true) return@post
            loadingDialog = buildSimpleDialog(
                R.layout.layout_mix_loading, requireActivity(), MixLoadingContent(this)
            )
            loadingDialog!!.setCenterGravity()
                .setCanCancel(false)
                ?.show(requireActivity())
        }
    }

    fun dismissLoadingDialog() {
        getBinding().btnMix.post {
            if (loadingDialog?.dialog?.isShowing == true) loadingDialog?.dismiss()
        }
    }

    override fun checkArs(): Observable<VideoScriptInfo> {
        // Creates and stores an empty VideoScriptInfo on first use, so later calls return the same
        // object.
        val data = videoScriptInfo ?: VideoScriptInfo().also { this.videoScriptInfo = it }
        return Observable.just(data)
    }

    fun getAsideRate(): Float {
        // This is the inverse of setRate. Progress 5 gives 0.5 + 0.5 = 1.0, and progress 0 gives
        // 0.5.
        return (0.5 + getBinding().sbSpeechSpeed.progress / 10F).toFloat()
    }

    fun getCurrentVoiceStyleInfo(): VoiceStyleInfo? {
        // The cast assumes the adapter set in initView is a SingleSelectAdapter. The method
        // returns null when nothing is selected.
        return getBinding().rvVoiceStyles.adapter.let {
            (it as SingleSelectAdapter<VoiceStyleInfo>).currentSelectItem
        }
    }

    override fun getReqData(): VideoScriptInfo {
        // Builds a new object from the current view state on each call, rather than changing the
        // videoScriptInfo field.
        val videoScriptInfo = VideoScriptInfo()
        getBinding().run {
            // Tags that are missing or of the wrong type fall back to defaults: a rate of 1.0 and
            // an empty URL.
            videoScriptInfo.asideRate = tvRate.tag as? Float ?: 1F
            // The text is taken from what is currently in the text field.
            videoScriptInfo.asideText = etSubtitles.text.toString()
            videoScriptInfo.asideUrl = btnPlay1.tag as? String ?: ""
            videoScriptInfo.asideDuration = tvPlayTime.tag as? Int
            videoScriptInfo.showAside = swShowSubtitles.isChecked.getIntValue()
            videoScriptInfo.asideSpeakerId = getCurrentVoiceStyleInfo()?.id
            videoScriptInfo.asideTextObject = VideoScriptSettingsFragment.getAsideData(layoutAside)
            videoScriptInfo.musicLink = this@AIMixSoundFragment.videoScriptInfo?.musicLink
            // Bokeh defaults to 1 when there is no stored info.
            videoScriptInfo.setBokeh(this@AIMixSoundFragment.videoScriptInfo?.isBokeh() ?: 1)
        }
        return videoScriptInfo
    }
}
