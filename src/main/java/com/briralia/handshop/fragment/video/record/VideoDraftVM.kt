package com.briralia.handshop.fragment.video.record

import android.content.res.Resources
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briralia.handshop.Config
import com.briralia.handshop.ext.removePunctuationAndSpaces
import com.briralia.handshop.utils.PreferUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The record page's state ([ShortVideoContent], [VideoDraftFragment]): the aside (the lines read
 * out while recording) shown as a prompter, its settings, and the recording's state and length.
 */
class VideoDraftVM : ViewModel() {

    /** The lines to read out while recording. */
    @Parcelize
    data class AsideInfo(var asideText: String = "") : Parcelable

    val SP_SPEED = "record_hint_speed"
    val SP_TEXT_SIZE = "record_hint_text_size"

    @JvmField val isShowRenXiang = MutableLiveData(true)
    @JvmField val isSetting = MutableLiveData(false)
    @JvmField val isSeeHint = MutableLiveData(true)
    @JvmField val isPlayLD = MutableLiveData(false)
    private val isShowGuide = MutableLiveData(true)
    private val isEditAside = MutableLiveData(false)

    val text = MutableLiveData("")
    val lineTextList = MutableLiveData<List<String>>(listOf())
    val speed = MutableLiveData(PreferUtil.getInstance().getInt(SP_SPEED, 24).toFloat())
    val textSize = MutableLiveData(PreferUtil.getInstance().getInt(SP_TEXT_SIZE, 24).toFloat())
    /** The end of what was last heard read out (speech recognition, which this build has not). */
    val sliceStr = MutableLiveData("")
    val isAiHint = MutableLiveData(PreferUtil.getInstance().getBoolean("isAiHint", true))
    val isScrollText = MutableLiveData(false)
    val needScrollToPx = MutableLiveData(-1)
    val redIndex = MutableLiveData(0)
    /** How long the recording has run, in milliseconds. */
    val videoTimeLength = MutableLiveData(0L)
    val isBeauty = MutableLiveData(true)

    private var timer: Job? = null

    fun isShowRenXiang(): MutableLiveData<Boolean> = isShowRenXiang
    fun isSetting(): MutableLiveData<Boolean> = isSetting
    fun isSeeHint(): MutableLiveData<Boolean> = isSeeHint
    fun isPlayLD(): MutableLiveData<Boolean> = isPlayLD
    fun isShowGuide(): MutableLiveData<Boolean> = isShowGuide
    fun isEditAside(): MutableLiveData<Boolean> = isEditAside

    /** The camera preview fills the page below its top bar. */
    fun getSurfaceHeight(): Int = Config.screenHeight

    fun clickSetting() {
        isSetting.value = isSetting.value != true
    }

    /** The aside's setting: its text is edited (the page opens the editor). */
    fun asideSettingInfo() {
        isEditAside.value = true
    }

    fun setAside(aside: String?) {
        text.value = aside ?: ""
        redIndex.value = 0
        parseText(aside)
    }

    /** Breaks the text into the prompter's lines: at its line breaks and where a line fills the page's width. */
    fun parseText(content: String?) {
        val perLine = ((Config.screenWidth / Resources.getSystem().displayMetrics.density - 50) / (textSize.value ?: 24f)).toInt().coerceAtLeast(1)
        lineTextList.value = (content ?: "").split("\n").filter { it.isNotBlank() }
            .flatMap { it.trim().chunked(perLine) }
    }

    /** Whether the words last heard ([targetOut], without punctuation) stand in [lines]. */
    fun findFuzzyMatchRange(targetOut: String, lines: String): Boolean =
        targetOut.isNotEmpty() && lines.removePunctuationAndSpaces().contains(targetOut)

    /** Recording starts (true) or stops (false); while it runs its length counts up. */
    fun setRecording(recording: Boolean) {
        timer?.cancel()
        if (recording) {
            val start = System.currentTimeMillis()
            videoTimeLength.value = 0L
            timer = viewModelScope.launch {
                while (true) {
                    delay(1000)
                    videoTimeLength.value = System.currentTimeMillis() - start
                }
            }
        }
        isPlayLD.value = recording
    }
}
