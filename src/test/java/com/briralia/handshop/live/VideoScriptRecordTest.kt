package com.briralia.handshop.live

import android.Manifest
import android.speech.tts.TextToSpeech
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.AIMixSoundFragment
import com.briralia.handshop.fragment.RecordSoundFragment
import com.briralia.handshop.fragment.VideoScriptSettingsFragment
import com.briralia.handshop.modle.VideoScriptInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File

/**
 * The script page (VideoScriptSettingsFragment.start): a voice recorded in the 录音 tab, or mixed
 * from text in the AI tab, is uploaded and handed to voice-to-text, whose stand-in hears no words.
 */
@RunWith(RobolectricTestRunner::class)
class VideoScriptRecordTest : LiveTestBase() {

    private fun openScriptPage(info: VideoScriptInfo? = null): Pair<FragmentActivity, VideoScriptSettingsFragment> {
        // The permission is granted to the application before the page is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val main = mainScreen()
        VideoScriptSettingsFragment.start(main, info).subscribe()
        ShadowLooper.idleMainLooper()
        val page = started(main) as FragmentActivity
        // Pairs the launched activity with its VideoScriptSettingsFragment; single() fails if the
        // page holds none or several.
        return page to page.supportFragmentManager.fragments.filterIsInstance<VideoScriptSettingsFragment>().single()
    }

    /** Waits for the voice's words (polled on the page's own threads); returns the URL the stand-in was asked about. */
    private fun heardVoice(): String {
        // A 15 s deadline for the work that runs off the main thread.
        val until = System.currentTimeMillis() + 15_000
        while (ShadowToast.getTextOfLatestToast() != "识别内容为空" && System.currentTimeMillis() < until) {
            // Sleeps 100 ms, then drains the main looper so results posted back from other threads
            // can show their toast.
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
        }
        // Reached on success or on timeout; this assertion is what fails after the 15 s.
        assertEquals("识别内容为空", ShadowToast.getTextOfLatestToast())
        // Exactly one voicetask request is kept for the account.
        val url = StubServer.kept(phone, "voicetask").single().path("url").asText()
        assertTrue(url, url.startsWith(Config.ossBaseUrl))
        return url
    }

    @Test
    fun recordedVoiceIsUploadedForItsWords() {
        val (page, script) = openScriptPage()
        // This is the page's tab button; the button tapped next has the same id but lives in the
        // record fragment's view.
        click(page.findViewById(R.id.btnRecordSound))
        val record = script.childFragmentManager.fragments.filterIsInstance<RecordSoundFragment>().single()

        click(record.requireView().findViewById(R.id.btnRecordSound))
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single().requireView()
        // The first tap on btnStatus starts recording; the second, after the file is written,
        // stops it.
        click(dialog.findViewById(R.id.btnStatus))
        assertTrue(record.recordHelper.isRecord())
        // The microphone (a stand-in device here) writes the voice into the recorder's file.
        File(record.recordHelper.outPutFileName).writeBytes(ByteArray(64) { it.toByte() })
        click(dialog.findViewById(R.id.btnStatus))
        click(dialog.findViewById(R.id.btnComplete))

        assertTrue(heardVoice().endsWith(".m4a"))
        // Completing closes the record dialog.
        assertTrue(page.supportFragmentManager.fragments.none { it is SimpleDialog })
    }

    @Test
    fun mixedVoiceIsUploadedForItsSubtitles() {
        val (_, script) = openScriptPage()
        val ai = script.childFragmentManager.fragments.filterIsInstance<AIMixSoundFragment>().single()
        ai.requireView().findViewById<EditText>(R.id.etSubtitles).setText("春季上新，全场八折")
        click(ai.requireView().findViewById(R.id.btnMix))
        // The device's speech engine (a stand-in here) comes up and speaks the text into the mix's file.
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The synthesis result is set before onInit is fired, so the file request made on init
        // already gets SUCCESS.
        engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)

        assertTrue(heardVoice().endsWith(".wav"))
        // The engine was asked to speak exactly the typed subtitles.
        assertEquals("春季上新，全场八折", engine.lastSynthesizeToFileText)
    }

    @Test
    fun editedWordsOfAMixedScriptAreSaved() {
        // Starts from a script that already has text and a voice url, so the save has something to
        // replace.
        val (page, script) = openScriptPage(VideoScriptInfo().setAsideText("旧文案").setAsideUrl("aside.wav"))
        val ai = script.childFragmentManager.fragments.filterIsInstance<AIMixSoundFragment>().single()
        ai.requireView().findViewById<EditText>(R.id.etSubtitles).setText("春季上新，全场八折")
        // btn_right_txt is looked up in the script fragment's own view.
        click(script.requireView().findViewById(R.id.btn_right_txt))
        // The data extra carries the newly typed words in place of 旧文案.
        assertEquals("春季上新，全场八折", shadowOf(page).resultIntent.getParcelableExtra<VideoScriptInfo>("data")!!.asideText)
    }
}
