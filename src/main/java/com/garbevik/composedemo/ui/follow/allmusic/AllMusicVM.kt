package com.garbevik.composedemo.ui.follow.allmusic

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.entity.TemplateMusic
import com.briralia.handshop.douyin_followed.ui.record.SortItem
import com.briralia.handshop.http.HttpApiService
import com.rxjava.rxlife.lifeOnMain

/** What the music page shows as playing: the address being played. */
data class MusicPlayState(val playing: Boolean = false, val path: String? = null)

/**
 * The music library of the template editor (AllMusicFra): its categories, a page of music at a
 * time by keyword, category and sort, the pick, and the trial play of one piece.
 * refreshState: 2 refreshed, 3 more loaded, 4 nothing more to load, 5/6 refresh/load-more failed.
 */
class AllMusicVM : ViewModel() {

    val selected = MutableLiveData<TemplateMusic?>()
    var templateId: Long? = null
    val data = MutableLiveData<List<TemplateMusic>>()
    val refreshState = MutableLiveData(0)
    val categoryData = MutableLiveData<List<String>>()
    /** The first category's sort bar: all, or by times used. */
    val sortMenuList = listOf(
        SortItem(id = 1, sortName = "全部", isMultipleState = false, sortType = 1),
        SortItem(id = 2, sortName = "使用次数"),
    )
    var viewStates by mutableStateOf(MusicPlayState())
        private set

    private var keyword = ""
    private var category = 0
    private var pageIndex = 1
    private val pageSize = 20
    private var player: MediaPlayer? = null

    fun search(context: Context, keyword: String) {
        this.keyword = keyword
        refresh(context)
    }

    fun changeCategory(context: Context, index: Int) {
        category = index
        refresh(context)
    }

    fun refresh(context: Context) {
        if (categoryData.value == null) loadCategories()
        load(1)
    }

    fun loadMore(context: Context) = load(pageIndex + 1)

    private fun loadCategories() {
        HttpApiService.createRequest(HttpApiService.api.musicCategoryList())
            .lifeOnMain(this)
            .subscribe({ result ->
                categoryData.value = result.data.orEmpty().mapNotNull { it.path("name").textValue() }
            }, {})
    }

    private fun load(page: Int) {
        val body = hashMapOf<String, Any?>(
            "pageIndex" to page,
            "pageSize" to pageSize,
            "keyword" to keyword.ifEmpty { null },
            "categoryName" to if (category > 0) categoryData.value?.getOrNull(category) else null,
            "templateId" to templateId,
        )
        // The times-used order applies in the first category only, where the sort bar shows.
        val used = sortMenuList[1].sortType
        if (category == 0 && used != null) body["usedOrder"] = used
        HttpApiService.createRequest(HttpApiService.api.musicList(body))
            .lifeOnMain(this)
            .subscribe({ result ->
                val list = result.data?.data.orEmpty()
                pageIndex = page
                data.value = if (page == 1) list else data.value.orEmpty() + list
                refreshState.value = when {
                    list.size < pageSize -> 4
                    page == 1 -> 2
                    else -> 3
                }
            }, {
                refreshState.value = if (page == 1) 5 else 6
            })
    }

    /** Plays [item] on trial; the piece that is playing stops instead. */
    fun playMusic(item: TemplateMusic) {
        val playingThis = viewStates.playing && viewStates.path == item.link
        release()
        if (playingThis || item.link.isNullOrEmpty()) return
        runCatching {
            player = MediaPlayer().apply {
                setDataSource(item.link)
                setOnPreparedListener { it.start() }
                setOnCompletionListener { viewStates = MusicPlayState() }
                prepareAsync()
            }
            viewStates = MusicPlayState(true, item.link)
        }
    }

    fun release() {
        player?.release()
        player = null
        viewStates = MusicPlayState()
    }

    override fun onCleared() = release()
}
