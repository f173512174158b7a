/*
 * Keeps the debug screens' push and request logs in one shared INSTANCE. Each add loads its file
 * once, puts the record first, trims the list to MAX_RECORDS, rewrites the whole file as a JSON
 * array, and publishes a copy through its LiveData. The read methods load the file on an io thread
 * and emit a copy. Clearing empties the push list and deletes its file. Every access to the lists
 * and the loaded flags runs under the instance's lock, so adds, reads and clears never interleave.
 */
package com.briralia.handshop.helper

import androidx.lifecycle.MutableLiveData
import com.briralia.handshop.MApplication
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Records for the debug screens: the push messages received and the requests made (with their
 * answers), newest first, kept in memory and in files in the app's cache so they survive a restart.
 */
class DebugDataHelper private constructor() {

    /** A push message as it arrived. */
    class PushRecord(val pushJsonContent: String, val time: Long = System.currentTimeMillis())

    /** A request and its answer. */
    class RequestRecord(requestUrl: String?, requestHeader: String?, requestParams: String?, response: String?) {
        /**
         * A null argument becomes an empty string, so every saved record carries all four JSON
         * keys with string values.
         */
        val requestUrl: String = requestUrl ?: ""
        val requestParams: String = requestParams ?: ""
        val requestHeader: String = requestHeader ?: ""
        val response: String = response ?: ""
    }

    /**
     * Each value is a fresh copy of the list, so an observer can hold it while later adds go on.
     */
    val pushRecordChangedLiveData = MutableLiveData<List<PushRecord>>()

    val requestRecordChangedLiveData = MutableLiveData<List<RequestRecord>>()

    /** Whether the push service is connected. */
    val pushOnLineState = MutableLiveData(false)

    private val pushRecords = ArrayList<PushRecord>()
    private val requestRecords = ArrayList<RequestRecord>()
    /**
     * Set on the first load, and by clearing too, so the next add does not read the deleted file.
     */
    private var pushLoaded = false
    private var requestLoaded = false

    private fun file(name: String): File = File(MApplication.getContext().cacheDir, name)

    @Synchronized
    fun addPushData(message: String) {
        loadPush()
        pushRecords.add(0, PushRecord(message))
        // With 200 kept, the 201st add drops the oldest record, which sits at the end of the list.
        while (pushRecords.size > MAX_RECORDS) pushRecords.removeAt(pushRecords.size - 1)
        // The whole file is rewritten on every add, on the caller's thread.
        savePush()
        pushRecordChangedLiveData.postValue(ArrayList(pushRecords))
    }

    @Synchronized
    fun addRequestRecord(record: RequestRecord) {
        loadRequests()
        requestRecords.add(0, record)
        while (requestRecords.size > MAX_RECORDS) requestRecords.removeAt(requestRecords.size - 1)
        saveRequests()
        // Set at once on the main thread: a post still pending when its looper is gone would keep
        // every later post from being delivered.
        val records = ArrayList(requestRecords)
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) requestRecordChangedLiveData.value = records
        else requestRecordChangedLiveData.postValue(records)
    }

    fun readDebugPushCache(): Observable<List<PushRecord>> =
        Observable.fromCallable { synchronized(this) { loadPush(); ArrayList<PushRecord>(pushRecords) } as List<PushRecord> }
            .subscribeOn(Schedulers.io())

    fun readRequestRecordCache(): Observable<List<RequestRecord>> =
        Observable.fromCallable { synchronized(this) { loadRequests(); ArrayList<RequestRecord>(requestRecords) } as List<RequestRecord> }
            .subscribeOn(Schedulers.io())

    fun clearPushCache(): Observable<Boolean> = Observable.fromCallable {
        synchronized(this) {
            pushRecords.clear()
            pushLoaded = true
            file(PUSH_FILE).delete()
        }
        // Posted once the lock is released; the empty list tells observers the log is gone.
        pushRecordChangedLiveData.postValue(emptyList())
        true
    }

    private fun loadPush() {
        if (pushLoaded) return
        pushLoaded = true
        readArray(PUSH_FILE)?.let { arr ->
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                // Entries that are not objects are skipped, and the rest are appended in file
                // order, so the list stays newest first.
                pushRecords.add(PushRecord(o.optString("content"), o.optLong("time")))
            }
        }
    }

    private fun savePush() {
        val arr = JSONArray()
        pushRecords.forEach { arr.put(JSONObject().put("content", it.pushJsonContent).put("time", it.time)) }
        file(PUSH_FILE).writeText(arr.toString())
    }

    private fun loadRequests() {
        if (requestLoaded) return
        requestLoaded = true
        readArray(REQUEST_FILE)?.let { arr ->
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                requestRecords.add(RequestRecord(o.optString("url"), o.optString("header"), o.optString("params"), o.optString("response")))
            }
        }
    }

    private fun saveRequests() {
        val arr = JSONArray()
        requestRecords.forEach {
            arr.put(JSONObject().put("url", it.requestUrl).put("params", it.requestParams)
                .put("header", it.requestHeader).put("response", it.response))
        }
        file(REQUEST_FILE).writeText(arr.toString())
    }

    /**
     * Any failure to read or parse the file counts the same as no file, and the list starts empty.
     */
    private fun readArray(name: String): JSONArray? = try {
        val f = file(name)
        if (f.exists()) JSONArray(f.readText()) else null
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val MAX_RECORDS = 200
        private const val PUSH_FILE = "debug_push_records.json"
        private const val REQUEST_FILE = "debug_request_records.json"

        /**
         * Built on first use. The constructor is private, so every caller shares this instance and
         * its lock.
         */
        val INSTANCE: DebugDataHelper by lazy { DebugDataHelper() }
    }
}
