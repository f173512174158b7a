package com.briralia.handshop.helper

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.briralia.handshop.MApplication
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import io.reactivex.Observable

/**
 * The debug pages' records: the last HTTP requests (kept by the request log on non-release
 * builds) and the push messages received, each kept on the device, newest first.
 */
class DebugDataHelper private constructor() {

    /** One logged request: its url, headers, body and the answer. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class RequestRecord(
        var requestUrl: String? = null,
        var requestHeader: String? = null,
        var requestParams: String? = null,
        var response: String? = null,
    ) {
        var time: Long = System.currentTimeMillis()
    }

    /** One push message as it arrived. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class PushRecord(
        var pushJsonContent: String? = null,
    ) {
        var time: Long = System.currentTimeMillis()
    }

    val requestRecordChangedLiveData = MutableLiveData<List<RequestRecord>>()
    val pushRecordChangedLiveData = MutableLiveData<List<PushRecord>>()
    val pushOnLineState = MutableLiveData<Boolean>()

    private val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    private val requestRecords = arrayListOf<RequestRecord>()
    private val pushRecords = arrayListOf<PushRecord>()

    @Synchronized
    fun addRequestRecord(record: RequestRecord) {
        requestRecords.add(0, record)
        while (requestRecords.size > MAX_RECORDS) requestRecords.removeAt(requestRecords.size - 1)
        save(KEY_REQUESTS, requestRecords)
        requestRecordChangedLiveData.postValue(ArrayList(requestRecords))
    }

    fun readRequestRecordCache(): Observable<List<RequestRecord>> = Observable.fromCallable {
        synchronized(this) {
            if (requestRecords.isEmpty()) requestRecords.addAll(load(KEY_REQUESTS, object : TypeReference<List<RequestRecord>>() {}))
            ArrayList(requestRecords) as List<RequestRecord>
        }
    }

    @Synchronized
    fun addPushData(message: String?) {
        pushRecords.add(0, PushRecord(message))
        while (pushRecords.size > MAX_RECORDS) pushRecords.removeAt(pushRecords.size - 1)
        save(KEY_PUSHES, pushRecords)
        pushRecordChangedLiveData.postValue(ArrayList(pushRecords))
    }

    fun readDebugPushCache(): Observable<List<PushRecord>> = Observable.fromCallable {
        synchronized(this) {
            if (pushRecords.isEmpty()) pushRecords.addAll(load(KEY_PUSHES, object : TypeReference<List<PushRecord>>() {}))
            ArrayList(pushRecords) as List<PushRecord>
        }
    }

    @Synchronized
    fun clearPushCache() {
        pushRecords.clear()
        save(KEY_PUSHES, pushRecords)
        pushRecordChangedLiveData.postValue(emptyList())
    }

    private fun prefs() = MApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun save(key: String, records: List<Any>) {
        prefs().edit().putString(key, mapper.writeValueAsString(records)).apply()
    }

    private fun <T> load(key: String, type: TypeReference<List<T>>): List<T> =
        prefs().getString(key, null)?.let { runCatching { mapper.readValue(it, type) }.getOrNull() } ?: emptyList()

    companion object Companion_2 {
        private const val PREFS = "debug_data"
        private const val KEY_REQUESTS = "requests"
        private const val KEY_PUSHES = "pushes"
        private const val MAX_RECORDS = 200

        @JvmStatic
        val INSTANCE: DebugDataHelper by lazy { DebugDataHelper() }
    }
}
