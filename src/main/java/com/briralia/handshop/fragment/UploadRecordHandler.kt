/*
 * Uploads the recorded file to OSS when the dialog's complete button is tapped, then has it turned
 * into text. The dialog swaps its content panel for an upload panel, and the upload listener
 * drives the progress bar. On success, a voiceToText request returns a task id that
 * GetTaskResultHelper polls through getRawtextResult. Each poll result is mapped to a code: 1
 * after a recognized result is handed to RecordSoundFragment.updateRecordStatus, 2 to stop
 * polling, and otherwise the raw status so polling continues. Listener and polling callbacks post
 * their view work onto the dialog's views.
 */
package com.briralia.handshop.fragment

import android.util.Log
import android.view.View
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.databinding.LayoutSoundRecordBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.oss.OssFileUpload
import com.briralia.handshop.utils.FileUtils
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.visible

internal class UploadRecordHandler(
    private val viewBinding: LayoutSoundRecordBinding,
    private val fragment: RecordSoundFragment,
    private val dialog: SimpleDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Stops any preview that is playing before the upload panel replaces the content panel.
        VoicePlayHelper.getInstance().stopPlay()
        viewBinding.layoutContent.visible(false)
        viewBinding.layoutUploadStatus.visible(true)
        viewBinding.tvTitle.text = "上传中"
        // The remote object path is derived from the local output file and its name. The same
        // value is later turned into the public URL sent for recognition.
        val ossFilePath =
            StringUtil.createOssFilePath(fragment.recordHelper.outPutFileName,
                FileUtils.getFileName(fragment.recordHelper.outPutFileName))
        OssFileUpload.with(fragment.context, ossFilePath, fragment.recordHelper.outPutFileName)
            .setUploadStateListener(object : OssFileUpload.UploadStateListener {
                override fun onFail() {
                    // Restores the content panel so the user can try again, with the view changes
                    // posted to the main thread.
                    viewBinding.layoutContent.post {
                        ViewUtils.showToast("上传失败")
                        viewBinding.layoutContent.visible(true)
                        viewBinding.layoutUploadStatus.visible(false)
                    }
                }

                override fun progress(progress: String?) {
                    viewBinding.layoutContent.post {
                        // Progress arrives as a percent string. "45.5%" gives 45, while "95%" is
                        // capped at 90, so the bar reaches 100 only once recognition succeeds.
                        val number = progress!!.replace("%", "").toFloat()
                        val progressNumber = if (number >= 90) 90f else number
                        viewBinding.progressBar.setProgress(progressNumber.toInt())
                    }
                }

                override fun onSucceed() {

                    val ossPath = ImageProxy.makeHttpUrl(ossFilePath)
                    // Marks the start of the recognition timeout window passed to
                    // GetTaskResultHelper.isOverTime.
                    val startTime = System.currentTimeMillis()
                    Log.d("yam", "ossPath----->$ossPath")
                    viewBinding.btnComplete.post {
                        //语音转文字
                        HttpApiService.api.voiceToText(ossPath).lifecycleRequest(fragment.lifecycle)
                            .subscribe(object : RequestObserver<JsonNode>() {
                                override fun onSucceed(data: JsonNode?) {
                                    // The task id arrives as a JSON text node whose toString keeps
                                    // the quotes, so the quotes are stripped before use.
                                    val taskId = data?.toString()?.replace("\"", "")
                                    //获取任务结果
                                    GetTaskResultHelper()
                                        .autoGetTaskResult(
                                            HttpApiService.api.getRawtextResult(taskId)
                                                .map {
                                                    // GetTaskResultHelper stops polling when 1 is
                                                    // returned, as on success. 2 is returned when the
                                                    // dialog is closed, on failure (status 3) and on timeout.
                                                    if (!(this@UploadRecordHandler.dialog.dialog?.isShowing ?: false)) {
                                                        //弹窗已关闭
                                                        //取消掉任务
                                                        return@map 2
                                                    }
                                                    //弹窗未关闭，判断任务状态
                                                    val status = it.data.status
                                                    when {
                                                        status.isTrue() -> {
                                                            val content =
                                                                it.data.asideText
                                                            viewBinding.btnComplete.post {
                                                                // An empty result only shows a toast and leaves the
                                                                // fragment unchanged.
                                                                if (content.isNullOrEmpty()) {
                                                                    ViewUtils.showToast("识别内容为空")
                                                                } else {
                                                                    viewBinding.progressBar.setProgress(
                                                                        100)
                                                                    // The duration is the whole-second tag set by the
                                                                    // recording ticker, so it is null if no ticker
                                                                    // update happened.
                                                                    val recordTime =
                                                                        viewBinding.tvRecordTime.tag
                                                                    // Stores the uploaded URL, recognized text, duration
                                                                    // and aside segments on the fragment, which swaps
                                                                    // the record button for play and delete.
                                                                    fragment.updateRecordStatus(
                                                                        ossPath, content,
                                                                        recordTime as? Int,
                                                                        asideTextObject = it.data.asideTextObject
                                                                    )
                                                                }
                                                                // The dialog is dismissed whether or not text was
                                                                // found. Once it is closed, any later poll also maps
                                                                // to 2.
                                                                this@UploadRecordHandler.dialog.dismiss()
                                                            }
                                                            return@map 1
                                                        }
                                                        // Status 3 is treated as a recognition failure and
                                                        // ends polling.
                                                        status == 3 -> {
                                                            //识别失败
                                                            viewBinding.btnComplete.post {
                                                                ViewUtils.showToast("识别失败")
                                                                this@UploadRecordHandler.dialog.dismiss()
                                                            }
                                                            //取消掉任务
                                                            return@map 2
                                                        }
                                                    }
                                                    // Success and failure return before this point, so
                                                    // only pending tasks reach the timeout check.
                                                    if (GetTaskResultHelper.isOverTime(
                                                            startTime)
                                                    ) {
                                                        // Only the toast is posted; the dialog stays open
                                                        // after a timeout.
                                                        viewBinding.btnComplete.post {
                                                            ViewUtils.showToast("请求超时")
                                                        }
                                                        //超时不在请求
                                                        return@map 2
                                                    }
                                                    // Any other status is returned unchanged so
                                                    // GetTaskResultHelper keeps polling.
                                                    status
                                                }, fragment)

                                }
                            })
                    }
                }
            })
            .asyncPutObjectFromLocalFile()
    }

}
