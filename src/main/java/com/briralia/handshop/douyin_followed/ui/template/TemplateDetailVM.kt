package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbevik.composedemo.ui.follow.allmusic.MusicPlayState
import com.briralia.handshop.activity.LandscapeVideoPlayerAct
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.OpusResp
import com.briralia.handshop.douyin_followed.entity.SynthetiseReq
import com.briralia.handshop.douyin_followed.entity.TemplateMusic
import com.briralia.handshop.douyin_followed.entity.VideoInfo
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.VideoScriptInfo
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * One follow-shoot template (TemplatePlayFra, TemplateEditFra): the template as the backend holds
 * it, or, for a video the shop imported itself, as it was handed over; the work request made from
 * it (materials, copywriting, title, music, narration, place) and what the edit page shows of it;
 * the template's music played along; and whether it came with a Douyin video (the Douyin-style side
 * buttons). Callers set the template, plan and import on every composition, so the setters only act
 * on a change.
 */
class TemplateDetailVM : ViewModel() {

    val captureListRespLiveData = MutableLiveData<CaptureListResp>()
    val req = MutableLiveData<SynthetiseReq>()
    private val douyinImport = MutableLiveData(false)
    private val disposables = CompositeDisposable()

    @set:JvmName("assignTemplateId")
    var templateId: Long? = null
    @set:JvmName("assignPlanId")
    var planId: Long? = null
    /** The shop's orgs the work is made for; the first one's quota pays for it. */
    var orgIds: List<Long>? = null
    /** 1: a video the shop imported itself, used for this one shoot only. */
    @set:JvmName("assignSelfImportTemplate")
    var selfImportTemplate: Int = 0
    @set:JvmName("assignCaptureListRespBySelfImport")
    var captureListRespBySelfImport: CaptureListResp? = null
    /** The work being edited again, or null for a new one. */
    var recordData: OpusResp? = null
    var douyinVideoInfo: DouyinVideoInfo? = null
        @JvmName("assignDouyinVideoInfo")
        set(value) {
            field = value
            val imported = value != null
            if (douyinImport.value != imported) douyinImport.value = imported
        }
    /** Whether the self-imported video has been shot, so leaving it loses nothing. */
    var alreadyFollowUpSelfImportTemplate: Boolean = false
    /** Whether the list the page came from should load again (a work was made). */
    var needRefreshList: Boolean = false

    val copyWritingValue = MutableLiveData<String>()
    val titleValue = MutableLiveData<String?>()
    val isEdit = MutableLiveData(false)
    /** The shop's place as JSON (shopName, poi, isShowPoi). */
    val poi = MutableLiveData<String?>()
    /** 1 when the account's works are counted, with [remainWorksCount] left. */
    val worksCountLimit = MutableLiveData<Int?>()
    val remainWorksCount = MutableLiveData<Int?>()
    /** The material playing: its address, or empty when there is none. */
    val uploadVideoUrl = MutableLiveData<String?>()
    val musicValue = MutableLiveData<TemplateMusic?>()
    val asideInfo = MutableLiveData<VideoScriptInfo?>()
    /** How long (ms) the materials should run together. */
    val suggestedDuration = MutableLiveData<Long>()
    /** The materials, told again whenever they change. */
    val videoList = MutableLiveData<MutableList<VideoInfo>?>()

    /** The material shown in the player. */
    @set:JvmName("assignCurrentPlayItem")
    var currentPlayItem: VideoInfo? = null

    private var player: MediaPlayer? = null

    /** The music playing now (TemplateConfigFra's play button). */
    var viewStates by mutableStateOf(MusicPlayState())
        private set

    fun isDouyinImport(): LiveData<Boolean> = douyinImport

    fun setCurrentPlayItem(item: VideoInfo?) {
        currentPlayItem = item
    }

    // The template page (TemplatePlayFra) sets these on every composition through set...() calls.
    fun setTemplateId(id: Long?) {
        templateId = id
    }

    fun setPlanId(id: Long?) {
        planId = id
    }

    fun setSelfImportTemplate(value: Int) {
        selfImportTemplate = value
    }

    fun setCaptureListRespBySelfImport(resp: CaptureListResp?) {
        captureListRespBySelfImport = resp
    }

    fun setDouyinVideoInfo(info: DouyinVideoInfo?) {
        douyinVideoInfo = info
    }

    /**
     * How long (ms) the materials may run: as long as the music or the narration, whichever is
     * longer, and five minutes at most or when there is neither.
     */
    val maxEnableDuration: Long
        get() {
            val music = (musicValue.value?.duration ?: 0L) * 1000
            val aside = (asideInfo.value?.asideDuration ?: 0) * 1000L
            val longest = maxOf(music, aside)
            val max = TemplateEditFra.maxDuration * 1000
            return if (longest <= 0 || longest > max) max else longest
        }

    /** Loads the template: a self-imported one is the one handed over, any other is read by its id. */
    fun getData(context: Context) {
        val handedOver = captureListRespBySelfImport
        if (selfImportTemplate == 1 && handedOver != null) {
            show(handedOver)
            return
        }
        val id = templateId ?: return
        disposables.add(HttpApiService.createRequest(HttpApiService.api.captureDetail(id))
            .subscribe({ result -> result.data?.let { show(it) } }, { ViewUtils.showToast(it.message) }))
    }

    /** The template, and a work request with its first copywriting (the edited work's own, when there is one). */
    private fun show(data: CaptureListResp) {
        captureListRespLiveData.value = data
        val copywriting = recordData?.copyWriting?.ifEmpty { null } ?: data.copywritings?.firstOrNull()?.content
        req.value = SynthetiseReq(templateId, planId, copywriting).apply { id = recordData?.id }
        copywriting?.let { copyWritingValue.value = it }
    }

    /** Plays a video (the template's shooting tutorial) full screen; nothing without an address. */
    fun playVideo(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        disposables.add(LandscapeVideoPlayerAct.start(context.requireActivity, url, 0f).subscribe({ }, { }))
    }

    /**
     * The copywriting [content], or, without one, another of the template's copywritings picked at
     * random. It becomes the work's copywriting unless [onlyReturn].
     */
    fun randomCopywriting(content: String? = null, onlyReturn: Boolean = false): String {
        val text = content ?: pick(captureListRespLiveData.value?.copywritings?.map { it.content }, copyWritingValue.value)
        if (!onlyReturn) {
            copyWritingValue.value = text
            req.value?.copywritingContent = text
        }
        return text
    }

    /**
     * The work's title: [title], or one of the template's titles picked at random (with
     * [switchStyle], another than the one shown).
     */
    fun randomTitle(title: String? = null, switchStyle: Boolean = false): String {
        val text = title ?: pick(captureListRespLiveData.value?.titles?.mapNotNull { it.title },
            if (switchStyle) titleValue.value else null)
        titleValue.value = text
        req.value?.videoTitle = text
        return text
    }

    /** One of [list] other than [current] when there is another, at random; empty when the list is. */
    private fun pick(list: List<String>?, current: String?): String {
        if (list.isNullOrEmpty()) return ""
        return list.filter { it != current }.ifEmpty { list }.random()
    }

    /** The work's music: [music], or another of the template's music library picked at random; it plays. */
    fun randomMusic(context: Context, music: TemplateMusic?) {
        if (music != null) {
            applyMusic(music)
            return
        }
        val body = hashMapOf<String, Any?>("pageIndex" to 1, "pageSize" to 20, "templateId" to templateId)
        disposables.add(HttpApiService.createRequest(HttpApiService.api.musicList(body))
            .subscribe({ result ->
                val list = result.data?.data.orEmpty()
                val others = list.filter { it.link != musicValue.value?.link }.ifEmpty { list }
                if (others.isEmpty()) ViewUtils.showToast("暂无可选音乐") else applyMusic(others.random())
            }, { ViewUtils.showToast(it.message) }))
    }

    private fun applyMusic(music: TemplateMusic) {
        musicValue.value = music
        req.value?.musicData = music
        music.link?.let { play(it) }
    }

    /** Shows the material [url] (with its [cover]) in the player; an empty one shows the upload button. */
    fun updateVideoUrl(cover: String?, url: String?) {
        req.value?.coverUrl = cover
        uploadVideoUrl.value = url
    }

    /** Tells the materials again; the one at [selectItem] (or the first, when none shows) goes into the player. */
    fun reloadVideoList(selectItem: Int? = null) {
        val list = req.value?.videoList
        videoList.value = list
        val item = list?.getOrNull(selectItem ?: 0)
        if (item != null && (selectItem != null || currentPlayItem == null || currentPlayItem !in list)) {
            currentPlayItem = item
            updateVideoUrl(item.uploadVideoCover, item.uploadVideoUrl)
        }
    }

    /**
     * Asks the backend to make the work from the request with the uploaded [videoList] and the
     * narration; [status] 0 saves an edited work. [fire] gets the work's id.
     */
    fun synthetise(context: Context, status: Int?, videoList: List<VideoInfo>, fire: (Long) -> Unit) {
        val request = req.value ?: return
        request.videoList = videoList.toMutableList()
        request.status = status
        request.asideInfo = asideInfo.value
        disposables.add(HttpApiService.createRequest(HttpApiService.api.addOpus(request))
            .subscribe({ result ->
                needRefreshList = true
                result.data?.let(fire)
            }, { ViewUtils.showToast(it.message) }))
    }

    /** Plays the music at [url] over the materials, from its start, again and again. */
    fun play(url: String) {
        release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        runCatching {
            mediaPlayer.apply {
                setDataSource(url)
                isLooping = true
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
            viewStates = MusicPlayState(true, url)
        }.onFailure {
            release()
            ViewUtils.showToast(it.message)
        }
    }

    fun pause() {
        runCatching { player?.takeIf { it.isPlaying }?.pause() }
        viewStates = viewStates.copy(playing = false)
    }

    fun resume() {
        runCatching { player?.start() }
        if (player != null) viewStates = viewStates.copy(playing = true)
    }

    /** Stops the music while the page is away; [resume] goes on from there. */
    fun stop() = pause()

    fun release() {
        player?.release()
        player = null
        viewStates = MusicPlayState()
    }

    override fun onCleared() {
        release()
        disposables.clear()
    }
}
