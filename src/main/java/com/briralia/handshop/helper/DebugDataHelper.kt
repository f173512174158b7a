package com.briralia.handshop.helper

import androidx.lifecycle.MutableLiveData
import com.briralia.handshop.MApplication
import com.briralia.handshop.utils.JacksonUtil
import io.reactivex.Observable
import java.io.File

/**
 * Records for the debug pages: the push messages received (kept in a file, so they outlive the
 * process) and the HTTP requests made in this run (kept in memory). Each change is posted to the
 * matching LiveData.
 */
class DebugDataHelper private constructor() {

    class PushRecord(var pushJsonContent: String = "", var time: Long = 0)

    class RequestRecord(
        val requestUrl: String,
        val requestHeader: String,
        val requestParams: String,
        val response: String
    )

    val pushRecordChangedLiveData = MutableLiveData<List<PushRecord>>()
    val requestRecordChangedLiveData = MutableLiveData<List<RequestRecord>>()

    /** Whether the push channel is connected; set by the push service. */
    val pushOnLineState = MutableLiveData<Boolean>()

    private val pushRecords = mutableListOf<PushRecord>()
    private var pushLoaded = false
    private val requestRecords = mutableListOf<RequestRecord>()

    private val pushCacheFile: File
        get() = File(MApplication.getInstance().filesDir, "debug_push_records.json")

    @Synchronized
    private fun loadPushRecords() {
        if (pushLoaded) return
        pushLoaded = true
        val file = pushCacheFile
        if (file.exists()) {
            JacksonUtil.readCollectionValue(file.readText(), ArrayList::class.java, PushRecord::class.java)
                ?.let { pushRecords.addAll(it) }
        }
    }

    @Synchronized
    private fun savePushRecords() {
        pushCacheFile.writeText(JacksonUtil.getJsonData(pushRecords))
    }

    /** Newest first. */
    fun addPushData(message: String) {
        val list = synchronized(this) {
            loadPushRecords()
            pushRecords.add(0, PushRecord(message, System.currentTimeMillis()))
            savePushRecords()
            pushRecords.toList()
        }
        pushRecordChangedLiveData.postValue(list)
    }

    fun readDebugPushCache(): Observable<List<PushRecord>> = Observable.fromCallable {
        synchronized(this) {
            loadPushRecords()
            pushRecords.toList()
        }
    }

    fun clearPushCache(): Observable<Boolean> = Observable.fromCallable {
        synchronized(this) {
            pushLoaded = true
            pushRecords.clear()
            pushCacheFile.delete()
        }
        pushRecordChangedLiveData.postValue(emptyList())
        true
    }

    /** Newest first. */
    fun addRequestRecord(record: RequestRecord) {
        val list = synchronized(this) {
            requestRecords.add(0, record)
            requestRecords.toList()
        }
        requestRecordChangedLiveData.postValue(list)
    }

    fun readRequestRecordCache(): Observable<List<RequestRecord>> = Observable.fromCallable {
        synchronized(this) { requestRecords.toList() }
    }

    companion object Companion_2 {
        @get:JvmName("getINSTANCE")
        val INSTANCE: DebugDataHelper by lazy { DebugDataHelper() }
    }
}
