/*
 * The "type" extra chooses between two modes when the page opens. OBS mode hides the pick button
 * and fills tvInfo from one request. The other mode waits for a tap and then runs one Rx chain:
 * album pick, upload of the picked file, a liveSwitch request with the uploaded address, and
 * finish. Both modes use the live id that start stored, which is 0 when the caller passed null.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.live.LiveOBSData
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.live.LiveShopInfo.MediaType
import com.briralia.handshop.modle.live.LiveSwitchResult
import com.briralia.handshop.modle.live.ReqLiveSwitch
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import com.zhihu.matisse.Matisse
import io.reactivex.Observable

/**
 * What a live relays, from its material list: with type 2 (MediaType.OBS) the live's OBS push (server
 * and stream name, to enter in OBS); otherwise 添加视频: a video picked from the album is uploaded
 * and the live switched to play it.
 */
class LiveSelectVideoAct : BasicAct<IPresenter<Any>>() {

    override fun layoutId(): Int = R.layout.act_live_select_video

    override fun initView() {
        super.initView()
        // A missing id gives 0L, and the requests below are still sent with it.
        val liveId = intent.getLongExtra(LiveHelper.Constants.LIVE_ID, 0L)
        val title = findViewById<TextView>(R.id.tvTitle)
        val pick = findViewById<TextView>(R.id.btnPick)
        // The int passed to start is compared with the enum's position. Reordering MediaType would
        // change which int means OBS.
        if (intent.getIntExtra("type", 0) == MediaType.OBS.ordinal) {
            title.text = "OBS直播推流"
            pick.visibility = View.GONE
            HttpApiService.createLifecycleRequest(HttpApiService.api.liveGetObsPush(liveId, 1), lifecycle)
                .subscribe(object : BaseObserver<Data<LiveOBSData>>(this) {
                    override fun fire(value: Data<LiveOBSData>) {
                        super.fire(value)
                        // A null response prints both labels with empty values.
                        findViewById<TextView>(R.id.tvInfo).text = "服务器：${value.data?.server.orEmpty()}\n串流密钥：${value.data?.steamName.orEmpty()}"
                    }
                })
        } else {
            title.text = "添加视频"
            pick.setOnClickListener { pickVideo(liveId) }
        }
    }

    private fun pickVideo(liveId: Long) {
        ImagePickHelper.pickImage(this, 0, 1)
            .flatMap { result ->
                val path = result.data?.let { Matisse.obtainPathResult(it) }?.firstOrNull()
                // If the pick is cancelled or returns no path, an empty Observable ends the chain:
                // no upload, no switch, and the page stays open.
                if (path == null) Observable.empty() else FileUploadHelper.startUploadFile(this, path)
            }
            .flatMap { url ->
                HttpApiService.api.liveSwitch(
                    ReqLiveSwitch().setLiveId(liveId).setSwitchType(1).setMediaType(MediaType.VIDEO.ordinal)
                        .setSelectMediaType(MediaType.VIDEO.ordinal).setVideoUrl(ImageProxy.makeHttpUrl(url))
                ).compose(HttpApiService.schedulersDataTransformer())
            }
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Data<LiveSwitchResult>>(this, true, true) {
                // The page closes only after the switch request succeeds. A failure at any step of
                // the chain leaves the page open.
                override fun fire(value: Data<LiveSwitchResult>) {
                    super.fire(value)
                    finish()
                }
            })
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity?, liveId: Long?, liveShopInfo: LiveShopInfo?, type: Int) {
            // A null activity starts nothing.
            activity?.startActivity(
                Intent(activity, LiveSelectVideoAct::class.java)
                    .putExtra(LiveHelper.Constants.LIVE_ID, liveId ?: 0L).putExtra("type", type)
            )
        }
    }
}
