package com.briralia.handshop.http;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Indents JSON text for the request log; text that is not JSON is returned as it is.
 */
public final class JSONFormat {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JSONFormat() {
    }

    public static String format(String json) {
        if (json == null || json.isEmpty()) return json;
        try {
            return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(MAPPER.readTree(json));
        } catch (Exception e) {
            return json;
        }
    }
}
