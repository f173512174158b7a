package com.briralia.handshop.modle;

import android.os.Parcel;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Writes a model into a Parcel as its JSON text and reads it back, for the Java models that are
 * handed between screens as Parcelable.
 */
public final class ParcelJson {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ParcelJson() {
    }

    public static void write(Parcel dest, Object model) {
        try {
            dest.writeString(MAPPER.writeValueAsString(model));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T read(Parcel source, Class<T> type) {
        try {
            return MAPPER.readValue(source.readString(), type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
