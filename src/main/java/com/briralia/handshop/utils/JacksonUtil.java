package com.briralia.handshop.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** JSON to and from objects with one shared, lenient Jackson mapper. */
public final class JacksonUtil {

    private static final String TAG = "JacksonUtil";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private JacksonUtil() {
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /** The object as JSON; "" when it cannot be written. */
    public static String getJsonData(Object obj) {
        if (obj == null) return "";
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (Exception e) {
            Log.w(TAG, "getJsonData", e);
            return "";
        }
    }

    /** The JSON read as the class; null for empty or unreadable JSON. */
    public static <T> T readValue(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return MAPPER.readValue(json, cls);
        } catch (Exception e) {
            Log.w(TAG, "readValue " + cls.getSimpleName(), e);
            return null;
        }
    }

    /**
     * A JSON array read as a collection of the element class (an ArrayList for a list class); an
     * empty one for empty or unreadable JSON. The caller names the collection type it expects.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T readCollectionValue(String json, Class<?> collectionClass, Class<?> elementClass) {
        if (TextUtils.isEmpty(json)) return (T) emptyCollection(collectionClass, elementClass);
        try {
            JavaType type = MAPPER.getTypeFactory().constructCollectionType((Class<? extends Collection>) collectionClass, elementClass);
            Collection<?> c = MAPPER.readValue(json, type);
            return (T) (c == null ? emptyCollection(collectionClass, elementClass) : c);
        } catch (Exception e) {
            Log.w(TAG, "readCollectionValue " + elementClass.getSimpleName(), e);
            return (T) emptyCollection(collectionClass, elementClass);
        }
    }

    /** An empty collection of the named type; an ArrayList when that type cannot be made. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object emptyCollection(Class<?> collectionClass, Class<?> elementClass) {
        try {
            JavaType type = MAPPER.getTypeFactory().constructCollectionType((Class<? extends Collection>) collectionClass, elementClass);
            Object c = MAPPER.readValue("[]", type);
            return c == null ? new ArrayList<>() : c;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** A JSON object read as a map of the key and value classes; empty for empty or unreadable JSON. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <K, V> HashMap<K, V> readCollectionValue(String json, Class<?> mapClass, Class<K> keyClass, Class<V> valueClass) {
        if (TextUtils.isEmpty(json)) return new HashMap<>();
        try {
            JavaType type = MAPPER.getTypeFactory().constructMapType((Class<? extends Map>) mapClass, keyClass, valueClass);
            Map<K, V> m = MAPPER.readValue(json, type);
            return m == null ? new HashMap<>() : new HashMap<>(m);
        } catch (Exception e) {
            Log.w(TAG, "readCollectionValue map", e);
            return new HashMap<>();
        }
    }
}
