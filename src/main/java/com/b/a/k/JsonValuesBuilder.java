/*
 * Wraps a JSONObject in JsonValues; a null object reads as empty.
 */
package com.b.a.k;

import org.json.JSONObject;

public class JsonValuesBuilder {

    public JsonValues from(JSONObject json) {
        return new JsonValues(json);
    }
}
