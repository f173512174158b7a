/*
 * Wraps one MediaRecorder in a process-wide singleton: startRecordAndFile builds and starts a
 * recorder that writes AAC into an MPEG-4 file in the cache dir, and stopRecordAndFile stops and
 * releases it. The recording flag and the recorder field are the shared state between the two
 * calls. A second start while recording returns true and makes no new file, and outPutFileName
 * keeps the last path after stopping.
 */
package com.briralia.handshop.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

/** Records the microphone into an AAC file (outPutFileName) until stopped. */
class AudioRecordHelper private constructor() {

    companion object {
        @Volatile
        private var instance: AudioRecordHelper? = null

        @JvmStatic
        fun getInstance(): AudioRecordHelper = instance ?: synchronized(this) {
            instance ?: AudioRecordHelper().also { instance = it }
        }
    }

    private var recorder: MediaRecorder? = null

    @Volatile
    private var recording = false

    /** The file of the last recording. */
    var outPutFileName: String = ""
        private set

    fun isRecord(): Boolean = recording

    /** Starts recording into a new file in the cache; false when the microphone cannot be used. */
    fun startRecordAndFile(context: Context): Boolean {
        // A repeated start keeps the running recording and its file.
        if (recording) return true
        // The millisecond timestamp in the name gives each start its own file.
        val file = File(context.cacheDir, "record_${System.currentTimeMillis()}.m4a")
        outPutFileName = file.absolutePath
        var pending: MediaRecorder? = null
        return try {
            @Suppress("DEPRECATION")
            val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
            pending = r
            // MediaRecorder needs this order (source, format, encoder and file, then prepare and
            // start), or it throws IllegalStateException.
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(outPutFileName)
            r.prepare()
            r.start()
            recorder = r
            recording = true
            true
        } catch (e: Exception) {
            // pending holds the recorder built before the failure, so it is released even though
            // recorder was never set.
            pending?.release()
            recorder = null
            recording = false
            false
        }
    }

    fun stopRecordAndFile() {
        recording = false
        try {
            // stop throws when no usable audio was captured, for example right after start; the
            // exception is swallowed so release still runs.
            recorder?.stop()
        } catch (e: Exception) {
        }
        recorder?.release()
        recorder = null
    }
}
