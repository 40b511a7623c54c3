package com.b.a.k;

import org.json.JSONObject;

/**
 * Null-safe reads of a JSON object's values.
 */
public class JsonValues {
    private final JSONObject json;

    JsonValues(JSONObject json) {
        this.json = (json == null) ? new JSONObject() : json;
    }

    /** Null when the key is missing or null. */
    public String getString(String key) {
        // isNull guards JSON null, which optString would turn into text.
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
