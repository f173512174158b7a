package com.briralia.handshop.douyin_followed.ui.opus

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.entity.OpusResp
import com.briralia.handshop.helper.DouYinVideoRecShareHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.fasterxml.jackson.databind.JsonNode

/**
 * One work's preview: the work [id] read in full ([data]), its copywriting (another one of its
 * template on request) and whether it was sent to Douyin; publishing it there and deleting it.
 */
class OpusPreviewVM : ViewModel() {

    var id: Long = 0
    /** The Douyin account in trusteeship the work is published for, if any. */
    var dyTrusteeshipAccountId: Long? = null
    var showEdit = false
    var isSender = false
    /** The page ends the making of the work ("完成"). */
    var showComplate = false
    /** A work was made again from its template while the page was open. */
    var needRefreshList = false

    val data = MutableLiveData<OpusResp?>()
    val copywritingData = MutableLiveData<String?>()
    val sendStatusLiveData = MutableLiveData<Int?>()

    /** Reads the work [id]. */
    fun getData(context: Context, showDialog: Boolean) {
        HttpApiService.api.opusDetail(id)
            .compose(HttpApiService.schedulersTransformer())
            .subscribe(object : RequestObserver<OpusResp>(context, showDialog) {
                override fun onSucceed(opus: OpusResp?) {
                    opus ?: return
                    data.value = opus
                    if (copywritingData.value.isNullOrEmpty()) copywritingData.value = opus.copyWriting
                    sendStatusLiveData.value = opus.sendStatus
                }
            })
    }

    /** Asks for another copywriting of the work's template. */
    fun randomCopywriting() {
        HttpApiService.api.randomCopywriting(data.value?.templateId, id)
            .compose(HttpApiService.schedulersTransformer())
            .subscribe(object : RequestObserver<String>() {
                override fun onSucceed(text: String?) {
                    if (!text.isNullOrEmpty()) copywritingData.value = text
                }
            })
    }

    /** Publishes the work to Douyin with the copywriting shown. */
    fun shareDouyin(activity: Activity, item: OpusResp) {
        DouYinVideoRecShareHelper.release(activity, item.id ?: id, copywritingData.value ?: item.copyWriting, 1)
    }

    /** Deletes the work. */
    fun del(context: Context, done: () -> Unit) {
        HttpApiService.api.opusDelete(id)
            .compose(HttpApiService.schedulersTransformer())
            .subscribe(object : RequestObserver<JsonNode>(context, true) {
                override fun onSucceed(result: JsonNode?) {
                    done()
                }
            })
    }
}
