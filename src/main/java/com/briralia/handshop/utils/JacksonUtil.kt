package com.briralia.handshop.utils

import android.util.Log
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

/** JSON to and from objects with one shared, lenient Jackson mapper. */
object JacksonUtil {

    private const val TAG = "JacksonUtil"

    @JvmStatic
    val mapper: ObjectMapper = ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL)

    /** The object as JSON; "" when it cannot be written. */
    @JvmStatic
    fun getJsonData(obj: Any?): String {
        if (obj == null) return ""
        return try {
            mapper.writeValueAsString(obj)
        } catch (e: Exception) {
            Log.w(TAG, "getJsonData", e)
            ""
        }
    }

    /** The JSON read as the class; null for empty or unreadable JSON. */
    @JvmStatic
    fun <T> readValue(json: String?, cls: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            mapper.readValue(json, cls)
        } catch (e: Exception) {
            Log.w(TAG, "readValue ${cls.simpleName}", e)
            null
        }
    }

    /** A JSON array read as a list of the element class; empty for empty or unreadable JSON. */
    @JvmStatic
    fun <E> readCollectionValue(json: String?, collectionClass: Class<*>, elementClass: Class<E>): ArrayList<E> {
        if (json.isNullOrEmpty()) return ArrayList()
        return try {
            @Suppress("UNCHECKED_CAST")
            val type = mapper.typeFactory.constructCollectionType(
                collectionClass as Class<out Collection<*>>, elementClass
            )
            ArrayList(mapper.readValue<Collection<E>>(json, type))
        } catch (e: Exception) {
            Log.w(TAG, "readCollectionValue ${elementClass.simpleName}", e)
            ArrayList()
        }
    }
}
